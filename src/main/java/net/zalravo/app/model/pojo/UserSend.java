/*
 * Built once through the constructor and serialized by Gson as the request body of
 * RetrofitPost.getuserinfo. It has no getters or setters, so its four values are fixed at
 * construction.
 */
package net.zalravo.app.model.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * What the app posts to the activation service: the device address, the password derived from
 * it, the device kind (isTV) and the app version.
 */
public class UserSend {

    @SerializedName("mac")
    @Expose
    private String mac;

    @SerializedName("password")
    @Expose
    private String password;

    /**
     * An int rather than a boolean, so it goes out as a JSON number.
     */
    @SerializedName("isTV")
    @Expose
    private int isTV;

    @SerializedName("version")
    @Expose
    private String version;

    public UserSend(String mac, String password, int isTV, String version) {
        this.mac = mac;
        this.password = password;
        this.isTV = isTV;
        this.version = version;
    }
}
