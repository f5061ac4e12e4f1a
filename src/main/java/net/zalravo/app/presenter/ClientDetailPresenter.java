/*
 * Sends the login request with the given username and password and reports the outcome to a
 * ClientDetailInterface screen. atStart comes before the call is queued, then either
 * getIPTVDetails with the parsed body or onFinish followed by onFailed. The context serves only to
 * resolve the invalid_request message.
 */
package net.zalravo.app.presenter;

import android.content.Context;

import net.zalravo.app.R;
import net.zalravo.app.miscelleneious.common.Utils;
import net.zalravo.app.model.callback.ValidationIPTVCallback;
import net.zalravo.app.model.webrequest.RetrofitPost;
import net.zalravo.app.view.interfaces.ClientDetailInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Asks the panel at AppConst.BASE_URL for the account of the stored login (the login request) and
 * hands the answer to clientDetailInterface.getIPTVDetails.
 */
public class ClientDetailPresenter {

    private final ClientDetailInterface clientDetailInterface;
    private final Context context;

    public ClientDetailPresenter(ClientDetailInterface clientDetailInterface, Context context) {
        this.clientDetailInterface = clientDetailInterface;
        this.context = context;
    }

    public void getIPTVDetails(String username, String password) {
        Retrofit retrofitObject = Utils.retrofitObjectIPTV();
        // When Utils gives no Retrofit, the method returns without calling atStart or any other
        // callback, so the screen gets no signal at all.
        if (retrofitObject != null) {
            clientDetailInterface.atStart();
            Call<ValidationIPTVCallback> call = retrofitObject.create(RetrofitPost.class).validateLogin("application/x-www-form-urlencoded", username, password);
            call.enqueue(new Callback<ValidationIPTVCallback>() {
                @Override
                public void onResponse(Call<ValidationIPTVCallback> call, Response<ValidationIPTVCallback> response) {
                    // Retrofit leaves body() null for a non-2xx status as well as for an empty
                    // answer, so both end here with invalid_request.
                    if (response.body() == null) {
                        clientDetailInterface.onFinish();
                        clientDetailInterface.onFailed(context.getResources().getString(R.string.invalid_request));
                        return;
                    }
                    // Success calls only getIPTVDetails, never onFinish; the fixed tag tells the
                    // receiver which request answered.
                    clientDetailInterface.getIPTVDetails(response.body(), "getIPTVDetails");
                }

                @Override
                public void onFailure(Call<ValidationIPTVCallback> call, Throwable t) {
                    clientDetailInterface.onFinish();
                    // Throwable.getMessage() may be null, so onFailed can receive null.
                    clientDetailInterface.onFailed(t.getMessage());
                }
            });
        }
    }
}
