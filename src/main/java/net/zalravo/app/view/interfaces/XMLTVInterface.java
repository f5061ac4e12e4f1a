/*
 * The two outcomes of one guide download, only one of which is called per request.
 */
package net.zalravo.app.view.interfaces;

import net.zalravo.app.model.callback.XMLTVCallback;

/**
 * Receives the panel's EPG, or "Failed" when it could not be had.
 */
public interface XMLTVInterface {

    void epgXMLTV(XMLTVCallback xmltvCallback);

    void epgXMLTVUpdateFailed(String updateStatus);
}
