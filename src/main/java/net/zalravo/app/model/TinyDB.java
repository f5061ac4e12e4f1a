/*
 * putListString joins the items with SEPARATOR into one preference string and getListString splits
 * that string back, so a list comes back intact only while no item contains SEPARATOR.
 */
package net.zalravo.app.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * String lists kept in the default shared preferences, joined with a separator no value contains.
 */
public class TinyDB {

    private static final String SEPARATOR = "‚‗‚";
    private final SharedPreferences preferences;

    public TinyDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * An empty list when nothing is stored under key.
     */
    public ArrayList<String> getListString(String key) {
        // Copying into a new ArrayList makes the result resizable, which the fixed-size list from
        // Arrays.asList is not.
        return new ArrayList<>(Arrays.asList(TextUtils.split(preferences.getString(key, ""), SEPARATOR)));
    }

    public void putListString(String key, ArrayList<String> stringList) {
        // apply updates the in-memory preferences at once and writes to disk later.
        preferences.edit().putString(key, TextUtils.join(SEPARATOR, stringList)).apply();
    }
}
