/*
 * Retrofit turns each method into an HTTP call. The base URL comes from whichever Retrofit
 * instance creates the interface, so the same interface serves both the activation service and a
 * panel. The panel methods differ only in their fields and in the type Gson parses the answer
 * into. The caller picks the action string, and an action whose answer does not match the return
 * type fails in parsing. Each method returns a Call that sends nothing until it is executed or
 * enqueued.
 */
package net.zalravo.app.model.webrequest;

import java.util.List;

import net.zalravo.app.model.ListServerVpn;
import net.zalravo.app.model.callback.ValidationIPTVCallback;
import net.zalravo.app.model.callback.VodInfoCallback;
import net.zalravo.app.model.callback.XtreamPanelAPICallback;
import net.zalravo.app.model.pojo.PanelAvailableChannelsPojo;
import net.zalravo.app.model.pojo.PanelLivePojo;
import net.zalravo.app.model.pojo.PanelMoviePojo;
import net.zalravo.app.model.pojo.PanelSeriePojo;
import net.zalravo.app.model.pojo.Serie;
import net.zalravo.app.model.pojo.SerieInfo1;
import net.zalravo.app.model.pojo.UserInfo;
import net.zalravo.app.model.pojo.UserSend;
import net.zalravo.app.model.pojo.VodInfo;
import net.zalravo.app.model.pojo.serie.SerieInfo;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The requests of the app. getuserinfo and getvpnserver go to the activation service
 * (Utils.retrofitObjectWHMCS); the others are form POSTs to the panel's player_api.php with
 * username, password and, except for the login, an action. The first argument is the
 * Content-Type header. EPGXMLTV GETs the panel's XMLTV guide: xmltv.php with username and
 * password in the query.
 */
public interface RetrofitPost {

    /**
     * Gson serializes UserSend as the body, and the contentType argument sets the request's
     * Content-Type header.
     */
    @POST("getuserinfo")
    Call<UserInfo> getuserinfo(@Header("Content-Type") String contentType, @Body UserSend userSend);

    /**
     * Takes no arguments, so it depends only on the base URL of the instance that creates it.
     */
    @GET("getvpnserver")
    Call<ListServerVpn> getvpnserver();

    /**
     * Sends the same fields as panelAPI, so the panel gets the same request; only the type the
     * answer is parsed into differs.
     */
    @FormUrlEncoded
    @POST("player_api.php")
    Call<ValidationIPTVCallback> validateLogin(@Header("Content-Type") String contentType, @Field("username") String username, @Field("password") String password);

    @FormUrlEncoded
    @POST("player_api.php")
    Call<XtreamPanelAPICallback> panelAPI(@Header("Content-Type") String contentType, @Field("username") String username, @Field("password") String password);

    /**
     * The answer is a JSON array, so the Gson converter parses it straight into a list; the action
     * passed decides which kind of categories the panel sends.
     */
    @FormUrlEncoded
    @POST("player_api.php")
    Call<List<PanelLivePojo>> CatLiveAPI(@Header("Content-Type") String contentType, @Field("username") String username, @Field("password") String password, @Field("action") String action);

    /**
     * Same request shape as CatLiveAPI; only the list type tells Gson to build PanelMoviePojo
     * items.
     */
    @FormUrlEncoded
    @POST("player_api.php")
    Call<List<PanelMoviePojo>> CatMovieAPI(@Header("Content-Type") String contentType, @Field("username") String username, @Field("password") String password, @Field("action") String action);

    /**
     * Same request shape again, with PanelSeriePojo items.
     */
    @FormUrlEncoded
    @POST("player_api.php")
    Call<List<PanelSeriePojo>> CatSerieAPI(@Header("Content-Type") String contentType, @Field("username") String username, @Field("password") String password, @Field("action") String action);

    /**
     * One method serves live and movie streams, with the action choosing which. The items carry no
     * kind marker, so the caller sets PanelAvailableChannelsPojo.live afterwards.
     */
    @FormUrlEncoded
    @POST("player_api.php")
    Call<List<PanelAvailableChannelsPojo>> ChannelAPI(@Header("Content-Type") String contentType, @Field("username") String username, @Field("password") String password, @Field("action") String action);

    @FormUrlEncoded
    @POST("player_api.php")
    Call<List<Serie>> serieAPI(@Header("Content-Type") String contentType, @Field("username") String username, @Field("password") String password, @Field("action") String action);

    @FormUrlEncoded
    @POST("player_api.php")
    Call<List<VodInfo>> CategoriesVod(@Header("Content-Type") String contentType, @Field("username") String username, @Field("password") String password, @Field("action") String action);

    /**
     * Same as CategoriesVod plus the category_id field, which is sent as text.
     */
    @FormUrlEncoded
    @POST("player_api.php")
    Call<List<VodInfo>> CategoriesVodById(@Header("Content-Type") String contentType, @Field("username") String username, @Field("password") String password, @Field("category_id") String categoryId, @Field("action") String action);

    @FormUrlEncoded
    @POST("player_api.php")
    Call<List<SerieInfo1>> CategoriesSerie(@Header("Content-Type") String contentType, @Field("username") String username, @Field("password") String password, @Field("action") String action);

    /**
     * Mirrors CategoriesVodById for series, with the items parsed as SerieInfo1.
     */
    @FormUrlEncoded
    @POST("player_api.php")
    Call<List<SerieInfo1>> CategoriesSerieById(@Header("Content-Type") String contentType, @Field("username") String username, @Field("password") String password, @Field("category_id") String categoryId, @Field("action") String action);

    /**
     * vod_id is an int, so a String stream id must be converted first, for example "123" to 123
     * with Integer.parseInt, and a non-numeric id fails before any request.
     */
    @FormUrlEncoded
    @POST("player_api.php")
    Call<VodInfoCallback> vodInfo(@Header("Content-Type") String contentType, @Field("username") String username, @Field("password") String password, @Field("action") String action, @Field("vod_id") int vodId);

    /**
     * series_id is an int, so passing Serie.getSeriesId() unboxes it, and a series without an id
     * throws before any request is built.
     */
    @FormUrlEncoded
    @POST("player_api.php")
    Call<SerieInfo> serieInfo(@Header("Content-Type") String contentType, @Field("username") String username, @Field("password") String password, @Field("action") String action, @Field("series_id") int seriesId);

    /**
     * A GET with the credentials in the query, unlike the form posts. The answer is kept as a raw
     * ResponseBody that Gson never converts; per OkHttp, the body must be closed after it is read.
     */
    @GET("xmltv.php")
    Call<ResponseBody> EPGXMLTV(@Query("username") String username, @Query("password") String password);
}
