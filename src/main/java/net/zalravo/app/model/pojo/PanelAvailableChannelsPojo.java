/*
 * Gson binds each element of the panel's stream array onto the annotated fields by their JSON
 * names. Those fields have getters only, so only Gson writes them. live, with no annotation and
 * with a setter, is the one field the app fills itself.
 */
package net.zalravo.app.model.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One stream of the panel's get_live_streams or get_vod_streams answer. live is not sent by the
 * panel: XtreamPanelAPIPresenter sets it to "1" for live streams and "0" for movies.
 */
public class PanelAvailableChannelsPojo {

    /**
     * A JSON number here, so it is an Integer that stays null when the panel omits num.
     */
    @SerializedName("num")
    @Expose
    private Integer num;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("stream_type")
    @Expose
    private String streamType;
    /**
     * Bound as a String, so a numeric stream_id in the JSON arrives as text.
     */
    @SerializedName("stream_id")
    @Expose
    private String streamId;
    @SerializedName("stream_icon")
    @Expose
    private String streamIcon;
    @SerializedName("epg_channel_id")
    @Expose
    private String epgChannelId;
    @SerializedName("added")
    @Expose
    private String added;
    @SerializedName("category_id")
    @Expose
    private String categoryId;
    @SerializedName("container_extension")
    @Expose
    private String containerExtension;
    private String live;

    public Integer getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public String getStreamType() {
        return streamType;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getStreamIcon() {
        return streamIcon;
    }

    public String getEpgChannelId() {
        return epgChannelId;
    }

    public String getAdded() {
        return added;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getContainerExtension() {
        return containerExtension;
    }

    public String getLive() {
        return live;
    }

    public void setLive(String live) {
        this.live = live;
    }
}
