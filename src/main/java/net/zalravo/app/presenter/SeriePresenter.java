/*
 * Queues a get_series_info request for one series id with the given login and reports to a
 * SerieInterface: atStart first, then serieInfo with the parsed SerieInfo, or onFinish and
 * onFailed. Without a Retrofit from Utils nothing is sent and no callback runs.
 */
package net.zalravo.app.presenter;

import android.content.Context;

import net.zalravo.app.R;
import net.zalravo.app.miscelleneious.common.Utils;
import net.zalravo.app.model.pojo.serie.SerieInfo;
import net.zalravo.app.model.webrequest.RetrofitPost;
import net.zalravo.app.view.interfaces.SerieInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Asks the panel for one series' info and episodes (get_series_info) and hands them to
 * serieInterface.serieInfo.
 */
public class SeriePresenter {

    private final SerieInterface serieInterface;
    private final Context context;

    public SeriePresenter(SerieInterface serieInterface, Context context) {
        this.serieInterface = serieInterface;
        this.context = context;
    }

    public void serieinfo(String username, String password, int seriesId) {
        Retrofit retrofitObject = Utils.retrofitObjectIPTV();
        if (retrofitObject != null) {
            serieInterface.atStart();
            // The action name and seriesId go along with the username and password; the id is sent
            // as given, with no check that such a series exists.
            Call<SerieInfo> call = retrofitObject.create(RetrofitPost.class).serieInfo("application/x-www-form-urlencoded", username, password, "get_series_info", seriesId);
            call.enqueue(new Callback<SerieInfo>() {
                @Override
                public void onResponse(Call<SerieInfo> call, Response<SerieInfo> response) {
                    // An error status leaves body() null, as does an empty answer; both report
                    // invalid_request.
                    if (response.body() == null) {
                        serieInterface.onFinish();
                        serieInterface.onFailed(context.getResources().getString(R.string.invalid_request));
                        return;
                    }
                    serieInterface.serieInfo(response.body());
                }

                @Override
                public void onFailure(Call<SerieInfo> call, Throwable t) {
                    serieInterface.onFinish();
                    // getMessage() may be null for a Throwable without a message.
                    serieInterface.onFailed(t.getMessage());
                }
            });
        }
    }
}
