/*
 * Declares the callbacks an account screen implements; ClientDetailPresenter calls only atStart,
 * onFinish, onFailed and getIPTVDetails, the last with the tag "getIPTVDetails".
 */
package net.zalravo.app.view.interfaces;

import net.zalravo.app.model.callback.GetIPTVCredentialsCallback;
import net.zalravo.app.model.callback.MyDetailsCallback;
import net.zalravo.app.model.callback.ValidationIPTVCallback;

/**
 * What ClientDetailPresenter reports to the account screens.
 */
public interface ClientDetailInterface {

    void atStart();

    void onFinish();

    /**
     * The message may be null when a request failed without one.
     */
    void onFailed(String message);

    void getClientDetails(MyDetailsCallback myDetailsCallback);

    void getIPTVCredentials(GetIPTVCredentialsCallback getIPTVCredentialsCallback);

    void getIPTVDetails(ValidationIPTVCallback validationIPTVCallback, String validateLogin);
}
