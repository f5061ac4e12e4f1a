/*
 * Stores the app language as a language code in private preferences and reads it back. getLocale
 * builds the Locale from that code alone, with no country.
 */
package net.zalravo.app;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * The language chosen in LanguageSelect, kept in the "language" preferences. Without a saved
 * choice the device language is used.
 */
public class Pref {

    public static Locale getLocale(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("language", Context.MODE_PRIVATE);
        return new Locale(preferences.getString("lang", Locale.getDefault().getLanguage()));
    }

    public static void SetLocal(Context context, String lang) {
        SharedPreferences preferences = context.getSharedPreferences("language", Context.MODE_PRIVATE);
        // commit writes synchronously, so the choice is saved before the method returns.
        preferences.edit().putString("lang", lang).commit();
    }
}
