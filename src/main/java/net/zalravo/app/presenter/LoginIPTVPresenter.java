/*
 * Queues the same login request as ClientDetailPresenter but reports to a LoginIPTVInterface.
 * atStart precedes the call, and each outcome ends in exactly one of validateLogin or onFinish
 * followed by onFailed.
 */
package net.zalravo.app.presenter;

import android.content.Context;

import net.zalravo.app.R;
import net.zalravo.app.miscelleneious.common.Utils;
import net.zalravo.app.model.callback.ValidationIPTVCallback;
import net.zalravo.app.model.webrequest.RetrofitPost;
import net.zalravo.app.view.interfaces.LoginIPTVInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Logs in to the panel at AppConst.BASE_URL. Every answer with a body goes to
 * loginIPTVInterface.validateLogin, refused ones too (auth 0, or a status other than "Active"):
 * the screen decides. callfrom is "getIPTVDetails", so that the screens show invalid_details for
 * auth 0.
 */
public class LoginIPTVPresenter {

    private final LoginIPTVInterface loginIPTVInterface;
    private final Context context;

    public LoginIPTVPresenter(LoginIPTVInterface loginIPTVInterface, Context context) {
        this.loginIPTVInterface = loginIPTVInterface;
        this.context = context;
    }

    public void validateLogin(String username, String password) {
        // Null while no panel is chosen: nothing is sent and no callback fires.
        Retrofit retrofitObject = Utils.retrofitObjectIPTV();
        if (retrofitObject != null) {
            // atStart runs synchronously before enqueue, so the screen enters its waiting state
            // before any callback can arrive; Retrofit delivers the callbacks later on Android's
            // main thread.
            loginIPTVInterface.atStart();
            Call<ValidationIPTVCallback> call = retrofitObject.create(RetrofitPost.class).validateLogin("application/x-www-form-urlencoded", username, password);
            call.enqueue(new Callback<ValidationIPTVCallback>() {
                @Override
                public void onResponse(Call<ValidationIPTVCallback> call, Response<ValidationIPTVCallback> response) {
                    // A null body means an error status or an empty answer; a refused login still
                    // has a body and goes past this check.
                    if (response.body() == null) {
                        loginIPTVInterface.onFinish();
                        // onFinish precedes onFailed on both failure paths, so the waiting state
                        // ends before the message is handed over.
                        loginIPTVInterface.onFailed(context.getResources().getString(R.string.invalid_request));
                        return;
                    }
                    loginIPTVInterface.validateLogin(response.body(), "getIPTVDetails");
                }

                @Override
                public void onFailure(Call<ValidationIPTVCallback> call, Throwable t) {
                    loginIPTVInterface.onFinish();
                    // The message comes from the network or parsing error and may be null.
                    loginIPTVInterface.onFailed(t.getMessage());
                }
            });
        }
    }
}
