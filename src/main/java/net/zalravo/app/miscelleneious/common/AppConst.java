/*
 * Holds mutable static settings that are read across the app. Changing BASE_URL redirects every
 * panel client that Utils creates afterwards.
 */
package net.zalravo.app.miscelleneious.common;

/**
 * Values shared by the screens. BASE_URL is the chosen playlist's panel, set at login, without a
 * trailing "/". ACTIVATION_URL is the activation service that Utils.retrofitObjectWHMCS asks; by
 * default the local stand-in.
 */
public class AppConst {

    public static String BASE_URL = "";
    public static String ACTIVATION_URL = "http://localhost:8091/";
    public static final String ALLOWED_FORMAT = "ts";
    public static final String STREAM_ID = "streamID";
    /**
     * Pattern for hours and minutes on a 24-hour clock.
     */
    public static String TIME_24 = "HH:mm";
    public static String dev_mode = "false";
    public static int LIVE_FLAG = 0;
}
