/*
 * Fetches category and stream listings from a panel server with Retrofit form posts and reports
 * each outcome to an XtreamPanelAPIInterface view. panelAPIcat requests the account's
 * XtreamPanelAPICallback object and hands it to the view with type "live". panelAPI takes such a
 * callback and one type string, sends the matching request, and stores the result inside that same
 * callback object: the categories object for category lists, or a map passed to
 * addAvailableChannels for streams. It then calls the view's panelAPI with the same callback,
 * username and type. serieAPI fetches the series list separately. Every failing request ends with
 * a failed call, onFinish, and onFailed where a message is available.
 */
package net.zalravo.app.presenter;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalravo.app.R;
import net.zalravo.app.miscelleneious.common.Utils;
import net.zalravo.app.model.callback.XtreamPanelAPICallback;
import net.zalravo.app.model.pojo.PanelAvailableChannelsPojo;
import net.zalravo.app.model.pojo.PanelCategoriesPojo;
import net.zalravo.app.model.pojo.PanelLivePojo;
import net.zalravo.app.model.pojo.PanelMoviePojo;
import net.zalravo.app.model.pojo.PanelSeriePojo;
import net.zalravo.app.model.pojo.Serie;
import net.zalravo.app.model.webrequest.RetrofitPost;
import net.zalravo.app.view.interfaces.XtreamPanelAPIInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class XtreamPanelAPIPresenter {

    /**
     * Receives every success and failure notification from the asynchronous Retrofit callbacks;
     * set by both constructors and never replaced.
     */
    private final XtreamPanelAPIInterface xtreamPanelAPIInterface;
    /**
     * Read only to resolve the invalid_request string when a response arrives with no body. The
     * one-argument constructor leaves it null, and then those failures report only the failed call
     * and onFinish, with no onFailed message.
     */
    private Context context;

    /**
     * Creates a presenter without a Context, so empty-body failures carry no localized onFailed
     * message.
     */
    public XtreamPanelAPIPresenter(XtreamPanelAPIInterface xtreamPanelAPIInterface) {
        this.xtreamPanelAPIInterface = xtreamPanelAPIInterface;
    }

    public XtreamPanelAPIPresenter(XtreamPanelAPIInterface xtreamPanelAPIInterface, Context context) {
        this.xtreamPanelAPIInterface = xtreamPanelAPIInterface;
        this.context=context;
    }

    /**
     * The type string picks one of five requests: "live", "movie", "serie", "channel" or "vod".
     * The branches are separate if statements, but the strings differ, so at most one runs. Any
     * other value sends nothing and no callback fires, and a null type throws NullPointerException
     * at the first equals. If the Retrofit factory returns null, the method also returns without
     * notifying the view. The callback argument must already hold a categories object for the
     * three category types, since their success paths write into it.
     */
    public void panelAPI(final XtreamPanelAPICallback xtreamPanelAPICallback , final String type, final String username, String password) {
        Retrofit retrofitObject = Utils.retrofitObjectIPTV();
        if (type.equals("live")) {
            if (retrofitObject != null) {
                // The credentials and the action name "get_live_categories" are sent as a
                // form-encoded post; only the action differs between the category branches.
                Call<List<PanelLivePojo>> call = retrofitObject.create(RetrofitPost.class).CatLiveAPI("application/x-www-form-urlencoded", username, password, "get_live_categories");
                call.enqueue(new Callback<List<PanelLivePojo>>() {
                    @Override
                    public void onResponse(Call<List<PanelLivePojo>> call, Response<List<PanelLivePojo>> response) {

                        // A missing body counts as a failure: the view gets
                        // panelApiFailed("Failed"), onFinish, and the invalid_request text when a
                        // Context is present. The handler then returns before the categories
                        // object is touched.
                        if (response == null || response.body() == null || !response.isSuccessful()) {
                            if (response.body() == null) {
                                xtreamPanelAPIInterface.panelApiFailed("Failed");
                                xtreamPanelAPIInterface.onFinish();
                                if (context != null) {
                                    xtreamPanelAPIInterface.onFailed(context.getResources().getString(R.string.invalid_request));
                                }
                            }
                            return;
                        }
                        // The categories object belongs to the caller's callback and is changed in
                        // place. The body is copied into a fresh ArrayList, so the stored list is
                        // not the same list object as the response body.
                        PanelCategoriesPojo cattegorie = xtreamPanelAPICallback.getCategories();
                        ArrayList<PanelLivePojo> myList = new ArrayList<>();
                        myList.addAll(response.body());
                        cattegorie.setLive(myList);
                        // Passes back the same callback, now holding the live categories, together
                        // with the type. That lets the view tell which step just finished.
                        xtreamPanelAPIInterface.panelAPI(xtreamPanelAPICallback , username , type);
                    }

                    // Covers transport errors such as no connection or a parse failure.
                    // t.getMessage() can be null, and it is passed to onFailed unchanged.
                    @Override
                    public void onFailure(Call<List<PanelLivePojo>> call, Throwable t) {
                        xtreamPanelAPIInterface.panelApiFailed("Failed");
                        xtreamPanelAPIInterface.onFinish();
                        xtreamPanelAPIInterface.onFailed(t.getMessage());

                    }
                });
            }
        }
        // Mirrors the live branch but asks for "get_vod_categories" and stores the result through
        // setMovie.
        if (type.equals("movie")) {
            if (retrofitObject != null) {
                Call<List<PanelMoviePojo>> call = retrofitObject.create(RetrofitPost.class).CatMovieAPI("application/x-www-form-urlencoded", username, password, "get_vod_categories");
                call.enqueue(new Callback<List<PanelMoviePojo>>() {
                    @Override
                    public void onResponse(Call<List<PanelMoviePojo>> call, Response<List<PanelMoviePojo>> response) {
                        if (response == null || response.body() == null || !response.isSuccessful()) {
                            if (response.body() == null) {
                                xtreamPanelAPIInterface.panelApiFailed("Failed");
                                xtreamPanelAPIInterface.onFinish();
                                if (context != null) {
                                    xtreamPanelAPIInterface.onFailed(context.getResources().getString(R.string.invalid_request));
                                }
                            }
                            return;
                        }
                        PanelCategoriesPojo cattegorie = xtreamPanelAPICallback.getCategories();
                        ArrayList<PanelMoviePojo> myList = new ArrayList<>();
                        myList.addAll(response.body());
                        cattegorie.setMovie(myList);
                        xtreamPanelAPIInterface.panelAPI(xtreamPanelAPICallback , username , type);
                    }

                    @Override
                    public void onFailure(Call<List<PanelMoviePojo>> call, Throwable t) {
                        xtreamPanelAPIInterface.panelApiFailed("Failed");
                        xtreamPanelAPIInterface.onFinish();
                        xtreamPanelAPIInterface.onFailed(t.getMessage());
                    }
                });
            }
        }
        // Same pattern for series categories via "get_series_categories", stored through setSerie.
        if (type.equals("serie")) {
            if (retrofitObject != null) {
                Call<List<PanelSeriePojo>> call = retrofitObject.create(RetrofitPost.class).CatSerieAPI("application/x-www-form-urlencoded", username, password, "get_series_categories");
                call.enqueue(new Callback<List<PanelSeriePojo>>() {
                    @Override
                    public void onResponse(Call<List<PanelSeriePojo>> call, Response<List<PanelSeriePojo>> response) {

                        if (response == null || response.body() == null || !response.isSuccessful()) {
                            if (response.body() == null) {
                                xtreamPanelAPIInterface.panelApiFailed("Failed");
                                xtreamPanelAPIInterface.onFinish();
                                if (context != null) {
                                    xtreamPanelAPIInterface.onFailed(context.getResources().getString(R.string.invalid_request));
                                }
                            }
                            return;
                        }
                        PanelCategoriesPojo cattegorie = xtreamPanelAPICallback.getCategories();
                        ArrayList<PanelSeriePojo> myList = new ArrayList<>();
                        myList.addAll(response.body());
                        cattegorie.setSerie(myList);
                        xtreamPanelAPIInterface.panelAPI(xtreamPanelAPICallback , username , type);
                    }

                    @Override
                    public void onFailure(Call<List<PanelSeriePojo>> call, Throwable t) {
                        xtreamPanelAPIInterface.panelApiFailed("Failed");
                        xtreamPanelAPIInterface.onFinish();
                        xtreamPanelAPIInterface.onFailed(t.getMessage());
                    }
                });
            }
        }
        // Requests every live stream and collects them into a map handed to the callback instead
        // of the categories object.
        if (type.equals("channel")) {
            if (retrofitObject != null) {
                Call<List<PanelAvailableChannelsPojo>> call = retrofitObject.create(RetrofitPost.class).ChannelAPI("application/x-www-form-urlencoded", username,password, "get_live_streams");
                call.enqueue(new Callback<List<PanelAvailableChannelsPojo>>() {
                    @Override
                    public void onResponse(Call<List<PanelAvailableChannelsPojo>> call, final Response<List<PanelAvailableChannelsPojo>> response) {

                        if (response == null || response.body() == null || !response.isSuccessful()) {
                            if (response.body() == null) {
                                xtreamPanelAPIInterface.panelApiFailed("Failed");
                                xtreamPanelAPIInterface.onFinish();
                                if (context != null) {
                                    xtreamPanelAPIInterface.onFailed(context.getResources().getString(R.string.invalid_request));
                                }
                            }
                            return;
                        }

                        // Keys the map by stream id, so a repeated id keeps only the last entry.
                        // For example, streams with ids "7", "9", "7" yield a map of two entries
                        // in which "7" holds the third stream.
                        Map<String, PanelAvailableChannelsPojo> availableChannels = new HashMap<>();
                        List<PanelAvailableChannelsPojo> channel = response.body();
                        for (int i = 0; i < channel.size(); i++) {
                            // Each stream is marked "1" before it is stored; the vod branch marks
                            // its entries "0". Entries from both requests therefore carry a flag
                            // that tells them apart.
                            channel.get(i).setLive("1");
                            availableChannels.put(channel.get(i).getStreamId(), channel.get(i));
                        }

                        // The map is built fresh on each response and given to the callback before
                        // the view is told that this step finished.
                        xtreamPanelAPICallback.addAvailableChannels(availableChannels);
                        xtreamPanelAPIInterface.panelAPI(xtreamPanelAPICallback , username , type);
                    }

                    @Override
                    public void onFailure(Call<List<PanelAvailableChannelsPojo>> call, Throwable t) {
                        xtreamPanelAPIInterface.panelApiFailed("Failed");
                        xtreamPanelAPIInterface.onFinish();
                        xtreamPanelAPIInterface.onFailed(t.getMessage());
                    }
                });
            }
        }
        // Uses the same ChannelAPI request and response type as the channel branch, changing only
        // the action to "get_vod_streams".
        if (type.equals("vod")) {
            if (retrofitObject != null) {
                Call<List<PanelAvailableChannelsPojo>> call = retrofitObject.create(RetrofitPost.class).ChannelAPI("application/x-www-form-urlencoded", username,password, "get_vod_streams");
                call.enqueue(new Callback<List<PanelAvailableChannelsPojo>>() {
                    @Override
                    public void onResponse(Call<List<PanelAvailableChannelsPojo>> call, final Response<List<PanelAvailableChannelsPojo>> response) {

                        if (response == null || response.body() == null || !response.isSuccessful()) {
                            if (response.body() == null) {
                                xtreamPanelAPIInterface.panelApiFailed("Failed");
                                xtreamPanelAPIInterface.onFinish();
                                if (context != null) {
                                    xtreamPanelAPIInterface.onFailed(context.getResources().getString(R.string.invalid_request));
                                }
                            }
                            return;
                        }

                        Map<String, PanelAvailableChannelsPojo> availableChannels = new HashMap<>();
                        List<PanelAvailableChannelsPojo> channel = response.body();
                        for (int i = 0; i < channel.size(); i++) {
                            // Flags every VOD entry as not live, the counterpart of the "1" set in
                            // the channel branch.
                            channel.get(i).setLive("0");
                            availableChannels.put(channel.get(i).getStreamId(), channel.get(i));
                        }

                        xtreamPanelAPICallback.addAvailableChannels(availableChannels);
                        xtreamPanelAPIInterface.panelAPI(xtreamPanelAPICallback , username , type);
                    }

                    @Override
                    public void onFailure(Call<List<PanelAvailableChannelsPojo>> call, Throwable t) {
                        xtreamPanelAPIInterface.panelApiFailed("Failed");
                        xtreamPanelAPIInterface.onFinish();
                        xtreamPanelAPIInterface.onFailed(t.getMessage());
                    }
                });
            }
        }
    }

    public void panelAPIcat(final String username, String password) {
        // Builds its Retrofit instance from a different Utils factory than panelAPI uses; nothing
        // is sent when that factory returns null.
        Retrofit retrofitObject = Utils.retrofitObjectIPTVWithTimeRaise();
        if (retrofitObject != null) {
            // Sends only the credentials with no action field, and the whole response body is
            // deserialized into an XtreamPanelAPICallback. That object is what panelAPI later
            // fills in.
            Call<XtreamPanelAPICallback> call = retrofitObject.create(RetrofitPost.class).panelAPI("application/x-www-form-urlencoded", username, password);
            call.enqueue(new Callback<XtreamPanelAPICallback>() {
                @Override
                public void onResponse(final Call<XtreamPanelAPICallback> call, Response<XtreamPanelAPICallback> response) {
                    // Uses the same empty-body handling as panelAPI: panelApiFailed, onFinish, and
                    // the invalid_request text only when a Context exists.
                    if (response == null || response.body() == null || !response.isSuccessful()) {
                        if (response.body() == null) {
                            xtreamPanelAPIInterface.panelApiFailed("Failed");
                            xtreamPanelAPIInterface.onFinish();

                            if (context != null) {
                                xtreamPanelAPIInterface.onFailed(context.getResources().getString(R.string.invalid_request));
                            }
                        }
                        return;
                    }

                    // Always reports with type "live", whatever the panel returned, and passes
                    // along the freshly parsed callback object.
                    xtreamPanelAPIInterface.panelAPI(response.body() , username , "live");
                }

                @Override
                public void onFailure(Call<XtreamPanelAPICallback> call, Throwable t) {
                    xtreamPanelAPIInterface.panelApiFailed("Failed");
                    xtreamPanelAPIInterface.onFinish();
                    xtreamPanelAPIInterface.onFailed(t.getMessage());
                }
            });
        }
    }

    /**
     * Fetches the full series list with the "get_series" action and returns it directly to the
     * view instead of storing it in a callback object. Its failures go to serieApiFailed rather
     * than panelApiFailed.
     */
    public void serieAPI(final String username, String password) {
        Retrofit retrofitObject = Utils.retrofitObjectIPTVWithTimeRaise();
        if (retrofitObject != null) {
            Call<List<Serie>> call = retrofitObject.create(RetrofitPost.class).serieAPI("application/x-www-form-urlencoded", username, password, "get_series");
            call.enqueue(new Callback<List<Serie>>() {
                @Override
                public void onResponse(Call<List<Serie>> call, Response<List<Serie>> response) {
                    // Empty-body handling matches the other requests, but it reports through
                    // serieApiFailed.
                    if (response == null || response.body() == null || !response.isSuccessful()) {
                        if (response.body() == null) {
                            xtreamPanelAPIInterface.serieApiFailed("Failed");
                            xtreamPanelAPIInterface.onFinish();
                            if (context != null) {
                                xtreamPanelAPIInterface.onFailed(context.getResources().getString(R.string.invalid_request));
                            }
                        }
                        return;
                    }
                    // Hands the parsed series list straight to the view along with the username.
                    xtreamPanelAPIInterface.serieAPI(response.body() , username);
                }

                @Override
                public void onFailure(Call<List<Serie>> call, Throwable t) {
                    xtreamPanelAPIInterface.serieApiFailed("Failed");
                    xtreamPanelAPIInterface.onFinish();
                    xtreamPanelAPIInterface.onFailed(t.getMessage());
                    // String.valueOf turns a null exception message into the text "null", so the
                    // log call always receives a non-null string.
                    Log.e("error", String.valueOf(t.getMessage()));
                }
            });
        }
    }

}
