/*
 * Both collections are final and created with the object, so the getters never return null and
 * callers fill them in place rather than replacing them.
 */
package net.zalravo.app.model.callback;

import java.util.HashMap;
import java.util.Map;

import net.zalravo.app.model.pojo.PanelAvailableChannelsPojo;
import net.zalravo.app.model.pojo.PanelCategoriesPojo;

/**
 * What the catalogue import collects: each XtreamPanelAPIPresenter.panelAPI step fills one list of
 * categories or adds its streams, keyed by stream id. Both start empty, also when panelAPIcat makes
 * it from the panel's login answer, which carries neither.
 */
public class XtreamPanelAPICallback {

    private final PanelCategoriesPojo categories = new PanelCategoriesPojo();
    private final Map<String, PanelAvailableChannelsPojo> availableChannels = new HashMap<>();

    public PanelCategoriesPojo getCategories() {
        return categories;
    }

    public Map<String, PanelAvailableChannelsPojo> getAvailableChannels() {
        return availableChannels;
    }

    /**
     * putAll lets a later batch overwrite an earlier entry with the same stream id: if two batches
     * both carry "42", the second one's channel is kept.
     */
    public void addAvailableChannels(Map<String, PanelAvailableChannelsPojo> availableChannels) {
        this.availableChannels.putAll(availableChannels);
    }
}
