/*
 * Gathers static helpers that the screens share: Retrofit clients for the panel and the activation
 * service, small view and Glide helpers, and the top-bar wiring. Its static fields hand the
 * current movie, series and episode from one screen to the next. The Retrofit builders read
 * AppConst when called, so a client built before login keeps the old address, and each call builds
 * a new client. Callers must check for null, since an unparseable base address yields no client.
 */
package net.zalravo.app.miscelleneious.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.concurrent.TimeUnit;

import net.zalravo.app.ImportStreamsActivity;
import net.zalravo.app.LoadChannelServices;
import net.zalravo.app.MainActivity;
import net.zalravo.app.R;
import net.zalravo.app.SettingFlat;
import net.zalravo.app.SettingProfileLight;
import net.zalravo.app.model.database.FavouriteDBModel;
import net.zalravo.app.model.database.LiveStreamDBHandler;
import net.zalravo.app.model.pojo.serie.SerieEpi;
import net.zalravo.app.model.pojo.serie.SerieInfo;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Utils {

    /** The movie whose position the movie players resume and save. */
    public static FavouriteDBModel movieInfoFav;
    /** The series, its recent row and the episode that SerieDetailsActivity hands to the series players. */
    public static SerieInfo serieInfo;
    public static FavouriteDBModel serieInfoFav;
    public static SerieEpi epi;

    /**
     * The activation service at AppConst.ACTIVATION_URL, or null when that is no http(s) URL.
     */
    public static Retrofit retrofitObjectWHMCS() {
        return retrofit(AppConst.ACTIVATION_URL, new OkHttpClient());
    }

    /**
     * The panel at AppConst.BASE_URL, or null while no panel is chosen (BASE_URL empty).
     */
    public static Retrofit retrofitObjectIPTV() {
        // The appended "/" gives Retrofit the trailing slash it requires on a base URL.
        return retrofit(AppConst.BASE_URL + "/", new OkHttpClient());
    }

    /**
     * The same panel with a minute to connect and to read, for the long catalogue lists.
     */
    public static Retrofit retrofitObjectIPTVWithTimeRaise() {
        // Both timeouts are raised to 60 seconds, and OkHttp's other settings keep their defaults.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        return retrofit(AppConst.BASE_URL + "/", client);
    }

    /**
     * Returns the same client as retrofitObjectIPTV, whatever the context.
     */
    public static Retrofit retrofitObject(Context context) {
        return retrofitObjectIPTV();
    }

    // Answers are handed to the callbacks on the main thread, where the screens use them.
    private static Retrofit retrofit(String url, OkHttpClient client) {
        HttpUrl baseUrl = HttpUrl.parse(url);
        // HttpUrl.parse returns null for text that is not an http or https URL, and that null is
        // passed on instead of an exception from Retrofit.
        if (baseUrl == null) {
            return null;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .callbackExecutor(handler::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void settitle(String title, TextView textView) {
        textView.setText(title);
    }

    /** The panel's image URLs are loaded as they come. */
    public static String Generateurl(String url) {
        return url;
    }

    /** How many 180dp wide posters fit across the screen. */
    public static int getNumberOfColumns(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        // For example, a screen 1920 pixels wide at density 2 is 960dp, which gives 5 columns with
        // the remainder dropped; a screen under 180dp gives 0.
        return (int) (dpWidth / 180);
    }

    /** Glide may not load into an activity that is finishing or destroyed. */
    public static boolean isValidContextForGlide(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // An Activity counts as usable only while it is neither destroyed nor finishing; any
            // other non-null context, such as the application, passes.
            return !activity.isDestroyed() && !activity.isFinishing();
        }
        return context != null;
    }

    /** Refreshes the stored catalogue in the background through LoadChannelServices. */
    public static void loadChannelsAndVod(Context context) {
        // startService only requests the service; the refresh itself then runs under
        // LoadChannelServices, not in this call.
        context.startService(new Intent(context, LoadChannelServices.class));
    }

    /**
     * Wires the top bar that the screens share, for the views the layout has: reload empties the
     * channels and movies and imports the catalogue again, swip goes back to the playlists,
     * setting opens SettingFlat and userinfo SettingProfileLight.
     */
    public static void setlistener(View view, final Activity activity) {
        View reload = view.findViewById(R.id.reload);
        if (reload != null) {
            reload.setOnClickListener(v -> {
                // The tables are emptied before ImportStreamsActivity starts, so the import begins
                // from an empty catalogue.
                new LiveStreamDBHandler(activity).makeEmptyAllChannelsVODTablesRecords();
                activity.startActivity(new Intent(activity, ImportStreamsActivity.class));
            });
        }
        View swip = view.findViewById(R.id.swip);
        if (swip != null) {
            // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing MainActivity in
            // the task and returns to it.
            swip.setOnClickListener(v -> activity.startActivity(new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
        }
        View setting = view.findViewById(R.id.setting);
        if (setting != null) {
            setting.setOnClickListener(v -> activity.startActivity(new Intent(activity, SettingFlat.class)));
        }
        View userinfo = view.findViewById(R.id.userinfo);
        if (userinfo != null) {
            userinfo.setOnClickListener(v -> activity.startActivity(new Intent(activity, SettingProfileLight.class)));
        }
    }
}
