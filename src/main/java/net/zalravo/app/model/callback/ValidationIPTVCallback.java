/*
 * Gson maps the answer's two top-level objects onto the nested UserLoginInfo and ServerInfo
 * classes. Nothing here is derived or checked, and every getter returns exactly what was parsed,
 * or null for a missing key.
 */
package net.zalravo.app.model.callback;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The panel's answer to a login (player_api.php with user name and password only): the account
 * under "user_info" and the server under "server_info". An unknown account comes back with auth 0
 * and no server_info.
 */
public class ValidationIPTVCallback {

    @SerializedName("user_info")
    @Expose
    private UserLoginInfo userLoginInfo;
    @SerializedName("server_info")
    @Expose
    private ServerInfo serverInfo;

    public UserLoginInfo getUserLoginInfo() {
        return userLoginInfo;
    }

    /**
     * This is null for an unknown account, since no server_info arrives then, so check it before
     * building an address from it.
     */
    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    public static class UserLoginInfo {

        @SerializedName("username")
        @Expose
        private String username;
        @SerializedName("password")
        @Expose
        private String password;
        /**
         * auth is a boxed Integer, so a missing "auth" key leaves null, and unboxing it (for
         * example in auth == 1) throws a NullPointerException.
         */
        @SerializedName("auth")
        @Expose
        private Integer auth;
        @SerializedName("status")
        @Expose
        private String status;
        /**
         * Dates and counts here are kept as text; Gson also reads a JSON number into a String
         * field, so the panel may send either form.
         */
        @SerializedName("exp_date")
        @Expose
        private String expDate;
        @SerializedName("is_trial")
        @Expose
        private String isTrial;
        @SerializedName("active_cons")
        @Expose
        private String activeCons;
        @SerializedName("created_at")
        @Expose
        private String createdAt;
        @SerializedName("max_connections")
        @Expose
        private String maxConnections;
        /**
         * Without the key this is null, not an empty list.
         */
        @SerializedName("allowed_output_formats")
        @Expose
        private List<String> allowedOutputFormats;

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }

        public Integer getAuth() {
            return auth;
        }

        public String getStatus() {
            return status;
        }

        public String getExpDate() {
            return expDate;
        }

        public String getIsTrial() {
            return isTrial;
        }

        public String getActiveCons() {
            return activeCons;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getMaxConnections() {
            return maxConnections;
        }

        public List<String> getAllowedOutputFormats() {
            return allowedOutputFormats;
        }
    }

    public static class ServerInfo {

        @SerializedName("url")
        @Expose
        private String url;
        /**
         * The port is a String too, so "8080" and 8080 both arrive as the text 8080; joining url
         * and port is left to the caller.
         */
        @SerializedName("port")
        @Expose
        private String port;

        public String getUrl() {
            return url;
        }

        public String getPort() {
            return port;
        }
    }
}
