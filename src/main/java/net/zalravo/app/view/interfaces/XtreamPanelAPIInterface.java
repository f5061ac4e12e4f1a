/*
 * Callbacks for importing the panel catalogue, with success and failure reported separately for
 * the panel steps and for the series.
 */
package net.zalravo.app.view.interfaces;

import java.util.List;

import net.zalravo.app.model.callback.XtreamPanelAPICallback;
import net.zalravo.app.model.pojo.Serie;

/**
 * What XtreamPanelAPIPresenter reports to the catalogue import: each finished step of panelAPI
 * with its type, the series of serieAPI, and the failures.
 */
public interface XtreamPanelAPIInterface {

    void atStart();

    void onFinish();

    void onFailed(String message);

    void panelAPI(XtreamPanelAPICallback xtreamPanelAPICallback, String username, String type);

    /**
     * The failure callbacks get a single text rather than a callback object.
     */
    void panelApiFailed(String updateDBFailed);

    void serieAPI(List<Serie> serieCallback, String username);

    void serieApiFailed(String updateDBFailed);
}
