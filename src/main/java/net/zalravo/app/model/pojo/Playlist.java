/*
 * Gson binds one element of UserInfo's playlist array onto these fields. The setters also let code
 * build or change a playlist by hand. Which of host, username and password hold the credentials
 * depends on isXS, so isXS must be checked before they are used.
 */
package net.zalravo.app.model.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A playlist uploaded for this device. When isXS is "0", host is a full URL carrying the
 * credentials in its query; otherwise host is the panel's base URL and username and password are
 * set.
 */
public class Playlist {

    /**
     * A primitive int, so an id missing from the JSON reads as 0 rather than null.
     */
    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("profileName")
    @Expose
    private String profileName;

    @SerializedName("host")
    @Expose
    private String host;

    @SerializedName("username")
    @Expose
    private String username;

    @SerializedName("password")
    @Expose
    private String password;

    /**
     * Text rather than a boolean or number, so a check compares it with the string "0"; it is null
     * when the key is absent.
     */
    @SerializedName("isXS")
    @Expose
    private String isXS;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getIsXS() {
        return isXS;
    }

    public void setIsXS(String isXS) {
        this.isXS = isXS;
    }
}
