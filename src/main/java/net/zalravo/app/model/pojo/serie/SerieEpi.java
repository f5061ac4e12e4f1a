/*
 * Gson binds each episode object of one season's array into fields that have getters only.
 */
package net.zalravo.app.model.pojo.serie;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One episode of a season in get_series_info. id is the stream id used in the /series/ URL.
 */
public class SerieEpi {

    @SerializedName("id")
    @Expose
    private String id;
    /**
     * A primitive int, so a missing episode_num reads as 0.
     */
    @SerializedName("episode_num")
    @Expose
    private int episodeNum;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("container_extension")
    @Expose
    private String containerExtension;
    /**
     * Also a primitive int, so a missing season reads as 0 and cannot be told apart from a real
     * season 0.
     */
    @SerializedName("season")
    @Expose
    private int season;

    public String getId() {
        return id;
    }

    public int getEpisodeNum() {
        return episodeNum;
    }

    public String getTitle() {
        return title;
    }

    public String getContainerExtension() {
        return containerExtension;
    }

    public int getSeason() {
        return season;
    }
}
