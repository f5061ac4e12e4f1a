/*
 * Callbacks a series screen implements: atStart, then serieInfo or onFinish followed by onFailed.
 */
package net.zalravo.app.view.interfaces;

import net.zalravo.app.model.pojo.serie.SerieInfo;

/**
 * What SeriePresenter reports to the series screen.
 */
public interface SerieInterface {

    void atStart();

    void onFinish();

    void onFailed(String message);

    void serieInfo(SerieInfo serieInfo);
}
