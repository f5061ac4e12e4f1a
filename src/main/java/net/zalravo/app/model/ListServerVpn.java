/*
 * Gson fills the "server" array into this holder; getServer returns that list as parsed, or null
 * when the key is absent.
 */
package net.zalravo.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The VPN server list that the activation service's getvpnserver returns.
 */
public class ListServerVpn {

    @SerializedName("server")
    @Expose
    private List<Server> server;

    public List<Server> getServer() {
        return server;
    }
}
