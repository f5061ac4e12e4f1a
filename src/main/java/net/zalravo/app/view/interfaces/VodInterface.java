/*
 * Callbacks a movie screen implements: atStart, then vodInfo or onFinish followed by onFailed.
 */
package net.zalravo.app.view.interfaces;

import net.zalravo.app.model.callback.VodInfoCallback;

/**
 * What VodPresenter reports to the movie screens.
 */
public interface VodInterface {

    void atStart();

    void onFinish();

    void onFailed(String message);

    void vodInfo(VodInfoCallback vodInfoCallback);
}
