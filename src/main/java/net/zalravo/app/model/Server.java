/*
 * Gson fills only the "country" key, so a Server holds and serializes nothing but that one string,
 * which is null when the key is missing.
 */
package net.zalravo.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One VPN server of ListServerVpn. Serializable because VipServersFragment hands the chosen one
 * back in the "server" extra.
 */
public class Server implements Serializable {

    @SerializedName("country")
    @Expose
    private String country;

    public String getCountry() {
        return country;
    }
}
