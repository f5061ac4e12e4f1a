/*
 * Gson binds info as a typed SerieInfo1 but leaves episodes as a raw JsonObject. Its keys are
 * season numbers that vary from series to series, so callers walk its entries and turn each array
 * into SerieEpi themselves.
 */
package net.zalravo.app.model.pojo.serie;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import net.zalravo.app.model.pojo.SerieInfo1;

/**
 * The panel's get_series_info answer. episodes maps each season number, as text, to the array of
 * that season's episodes (SerieEpi).
 */
public class SerieInfo {

    @SerializedName("info")
    @Expose
    private SerieInfo1 info;
    @SerializedName("episodes")
    @Expose
    private JsonObject episodes;

    public SerieInfo1 getInfo() {
        return info;
    }

    public JsonObject getEpisodes() {
        return episodes;
    }
}
