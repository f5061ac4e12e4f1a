/*
 * Gson binds the service's answer into three fields that have getters only.
 */
package net.zalravo.app.model.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The activation service's answer for this device: status 1 active, 0 not activated, -1 trial
 * over, and the playlists uploaded for it.
 */
public class UserInfo {

    /**
     * A primitive int, so an answer without status reads as 0, the same value as not activated.
     */
    @SerializedName("status")
    @Expose
    private int status;

    @SerializedName("exipiredAt")
    @Expose
    private String exipiredAt;

    /**
     * Stays null when the answer has no playlist key, rather than becoming an empty list.
     */
    @SerializedName("playlist")
    @Expose
    private List<Playlist> playlist;

    public int getStatus() {
        return status;
    }

    public String getExipiredAt() {
        return exipiredAt;
    }

    public List<Playlist> getPlaylist() {
        return playlist;
    }
}
