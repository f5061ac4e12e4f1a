/*
 * Callbacks a login screen implements, in the order atStart, then validateLogin or onFinish with
 * onFailed.
 */
package net.zalravo.app.view.interfaces;

import net.zalravo.app.model.callback.ValidationIPTVCallback;

/**
 * What LoginIPTVPresenter reports to the login screens.
 */
public interface LoginIPTVInterface {

    void atStart();

    void onFinish();

    void onFailed(String message);

    void validateLogin(ValidationIPTVCallback validationIPTVCallback, String callfrom);
}
