/*
 * Stores one Playlist as JSON in private shared preferences and reads it back with Gson, creating
 * a new wrapper on each getInstance call.
 */
package net.zalravo.app.view;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import net.zalravo.app.model.pojo.Playlist;

/**
 * The playlist in use, kept as JSON in the "app_pref" preferences so that it survives a restart.
 * Favourites and recents in DatabaseHandler are filed under its id.
 */
public class AppPref {

    /**
     * The VPN server list as JSON, set by Mainhome.getljistserver and read by VipServersFragment.
     */
    public static String PREMIUM_SERVERS;

    private final SharedPreferences preferences;

    private AppPref(Context context) {
        // The application context's preferences are used, so every caller in the app sees the same
        // file whatever context it passes.
        preferences = context.getApplicationContext().getSharedPreferences("app_pref", Context.MODE_PRIVATE);
    }

    /**
     * Reads the preferences of the given context's application each time, so nothing is cached
     * across applications.
     */
    public static AppPref getInstance(Context context) {
        return new AppPref(context);
    }

    /**
     * Null until a playlist has been chosen.
     */
    public Playlist getplaylist() {
        return new Gson().fromJson(preferences.getString("playlist", null), Playlist.class);
    }

    public void setplaylist(Playlist playlist) {
        // commit writes synchronously and its success result is ignored; setplaylist(null) stores
        // the text null, which Gson reads back as null.
        preferences.edit().putString("playlist", new Gson().toJson(playlist)).commit();
    }
}
