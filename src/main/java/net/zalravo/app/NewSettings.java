/*
 * Settings screen with four panels (account info, parental, player, advanced) switched by four
 * buttons, where only one panel is visible and its button is highlighted at a time. onCreate
 * builds the views, reads the stored IPTV username and password and passes them to
 * ClientDetailPresenter, whose result arrives through the ClientDetailInterface callback
 * getIPTVDetails to fill the account fields. InitAdvenced shows a device identifier, a number
 * derived from it and the app version. InitPlayer shows the saved player choice per content type
 * and opens a SelectPlayer sheet to change it. The identifier is cached under "mac" in this
 * activity's own preferences, so later calls skip the lookup.
 */
package net.zalravo.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import net.zalravo.app.fragments.SelectPlayer;
import net.zalravo.app.model.callback.GetIPTVCredentialsCallback;
import net.zalravo.app.model.callback.MyDetailsCallback;
import net.zalravo.app.model.callback.ValidationIPTVCallback;
import net.zalravo.app.presenter.ClientDetailPresenter;
import net.zalravo.app.view.interfaces.ClientDetailInterface;

/**
 * Acts as its own ClientDetailInterface view, so the presenter built in onCreate is handed this
 * activity.
 */
public class NewSettings extends AppCompatActivity implements ClientDetailInterface {

    private View decorView;
    private ClientDetailPresenter clientDetailPresenter;

    /**
     * Panels shown one at a time by the four tab buttons.
     */
    LinearLayout info_view,parent_view,player_view,advenced_view;
    /**
     * Account fields filled by getIPTVDetails once the presenter answers.
     */
    TextView name,createdat,maxconnection,istrial,expiry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideSystemBars();

        decorView = getWindow().getDecorView();
        // Visibility value SYSTEM_UI_FLAG_VISIBLE is 0, meaning the bars came back, so the
        // immersive flags are applied again to hide them.
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        if (visibility == View.SYSTEM_UI_FLAG_VISIBLE)
                            decorView.setSystemUiVisibility(hideSystemBars());
                    }
                });
        // Layout must be set before any findViewById below, or those calls return null.
        setContentView(R.layout.activity_new_settings);


        name = findViewById(R.id.name);
        createdat = findViewById(R.id.createdat);
        maxconnection = findViewById(R.id.maxconnection);
        istrial = findViewById(R.id.istrial);
        expiry = findViewById(R.id.expiry);


        info_view = findViewById(R.id.info_view);
        parent_view = findViewById(R.id.parent_view);
        player_view = findViewById(R.id.player_view);
        advenced_view = findViewById(R.id.advenced_view);

        clientDetailPresenter = new ClientDetailPresenter(this, this);
        getSharedPreferences("sharedPrefrence",
                Context.MODE_PRIVATE);

        // Missing credentials default to empty strings, which are still sent to the presenter.
        SharedPreferences prefUsername = getSharedPreferences("loginPrefIPTV", MODE_PRIVATE);
        String username = prefUsername.getString("usernameIPTV", "");
        String password = prefUsername.getString("passwordIPTV", "");


        clientDetailPresenter.getIPTVDetails(username, password);


        // Info is the starting panel; the other panels start with the visibility set in the
        // layout, and the first highlight uses selected_setting rather than the selected_bt used
        // by the click handlers.
        findViewById(R.id.info_bt).
                setBackground(getResources().getDrawable(R.drawable.selected_setting));

        info_view.setVisibility(View.VISIBLE);

        // Each tab handler makes its own panel VISIBLE and the other three GONE, then gives its
        // own button selected_bt and the others focuble_bt; a new tab must be added to all four
        // handlers.
        findViewById(R.id.info_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                info_view.setVisibility(View.VISIBLE);
                player_view.setVisibility(View.GONE);
                parent_view.setVisibility(View.GONE);
                advenced_view.setVisibility(View.GONE);

                findViewById(R.id.info_bt).
                        setBackground(getResources().getDrawable(R.drawable.selected_bt));
                findViewById(R.id.parent).
                        setBackground(getResources().getDrawable(R.drawable.focuble_bt));
                findViewById(R.id.player_bt).
                        setBackground(getResources().getDrawable(R.drawable.focuble_bt));
                findViewById(R.id.advenced_bt).
                        setBackground(getResources().getDrawable(R.drawable.focuble_bt));

            }
        });


        findViewById(R.id.parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                parent_view.setVisibility(View.VISIBLE);
                info_view.setVisibility(View.GONE);
                player_view.setVisibility(View.GONE);
                advenced_view.setVisibility(View.GONE);

                findViewById(R.id.info_bt).
                        setBackground(getResources().getDrawable(R.drawable.focuble_bt));
                findViewById(R.id.parent).
                        setBackground(getResources().getDrawable(R.drawable.selected_bt));
                findViewById(R.id.player_bt).
                        setBackground(getResources().getDrawable(R.drawable.focuble_bt));
                findViewById(R.id.advenced_bt).
                        setBackground(getResources().getDrawable(R.drawable.focuble_bt));

            }
        });


        findViewById(R.id.player_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                player_view.setVisibility(View.VISIBLE);
                info_view.setVisibility(View.GONE);
                parent_view.setVisibility(View.GONE);
                advenced_view.setVisibility(View.GONE);

                findViewById(R.id.info_bt).
                        setBackground(getResources().getDrawable(R.drawable.focuble_bt));
                findViewById(R.id.parent).
                        setBackground(getResources().getDrawable(R.drawable.focuble_bt));
                findViewById(R.id.player_bt).
                        setBackground(getResources().getDrawable(R.drawable.selected_bt));
                findViewById(R.id.advenced_bt).
                        setBackground(getResources().getDrawable(R.drawable.focuble_bt));

            }
        });


        findViewById(R.id.advenced_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                advenced_view.setVisibility(View.VISIBLE);
                parent_view.setVisibility(View.GONE);
                info_view.setVisibility(View.GONE);
                player_view.setVisibility(View.GONE);

                findViewById(R.id.info_bt).
                        setBackground(getResources().getDrawable(R.drawable.focuble_bt));
                findViewById(R.id.parent).
                        setBackground(getResources().getDrawable(R.drawable.focuble_bt));
                findViewById(R.id.player_bt).
                        setBackground(getResources().getDrawable(R.drawable.focuble_bt));
                findViewById(R.id.advenced_bt).
                        setBackground(getResources().getDrawable(R.drawable.selected_bt));

            }
        });


        // Both run after setContentView because they look up views from the same layout.
        InitAdvenced();

        InitPlayer();
    }

    private void InitPlayer() {

        Button payer_live = findViewById(R.id.payer_live);
        Button payer_vod = findViewById(R.id.payer_vod);
        Button payer_serie = findViewById(R.id.payer_serie);


        // Each content type keeps its own key, defaulting to the exo_player string when nothing
        // was saved; the movie key pairs with the "vod" sheet below.
        SharedPreferences settingsPrefs = getSharedPreferences("settingsPrefs", MODE_PRIVATE);

        // to retrieve
        String savedSelectedPlayer = settingsPrefs.getString("selectedPlayer_LIVE", getResources().getString(R.string.exo_player));

        payer_live.setText(savedSelectedPlayer);

        String savedSelectedPlayer1 = settingsPrefs.getString("selectedPlayer_MOVIE", getResources().getString(R.string.exo_player));

        payer_vod.setText(savedSelectedPlayer1);

        String savedSelectedPlayer2 = settingsPrefs.getString("selectedPlayer_SERIE", getResources().getString(R.string.exo_player));

        payer_serie.setText(savedSelectedPlayer2);


        payer_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The string tells the sheet which content type is being set: "live", "vod" or
                // "serie".
                SelectPlayer bottomSheetFragment = new SelectPlayer("live");
                bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());

            }
        });


        payer_vod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SelectPlayer bottomSheetFragment = new SelectPlayer("vod");
                bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());

            }
        });


        payer_serie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SelectPlayer bottomSheetFragment = new SelectPlayer("serie");
                bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());

            }
        });


    }

    private void InitAdvenced() {

        TextView macadress = findViewById(R.id.macadress);
        TextView password = findViewById(R.id.password);
        TextView version = findViewById(R.id.version);


        // getMacAddr is called twice, but the first call stores the value under "mac" and apply
        // updates the in-memory preferences at once, so the second call returns the same cached
        // string.
        macadress.setText(getMacAddr());
        // Colons are removed and the first six hex digits are read as one base-16 number, e.g.
        // "A1:B2:C3:..." gives "A1B2C3" and 10597059.
        password.setText(""+hexToDecimal(getMacAddr().replaceAll(":", "").substring(0, 6)));

        try {
            // If the package lookup fails, the trace is printed and the version label keeps its
            // layout text.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version1 = pInfo.versionName;
            int verCode = pInfo.versionCode;

            version.setText(version1);


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }


    /**
     * Flag set for sticky immersive mode that hides the status and navigation bars while the
     * layout keeps its full-screen size.
     */
    private int hideSystemBars() {
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }


    @Override
    public void getClientDetails(MyDetailsCallback myDetailsCallback) {

    }

    @Override
    public void getIPTVCredentials(GetIPTVCredentialsCallback getIPTVCredentialsCallback) {

    }

    /**
     * Fills the account panel from the login info; expiry is set only when an expiry value is
     * present.
     */
    @Override
    public void getIPTVDetails(ValidationIPTVCallback validationIPTVCallback, String validateLogin) {

        name.setText(validationIPTVCallback.getUserLoginInfo().getUsername());
        maxconnection.setText(validationIPTVCallback.getUserLoginInfo().getMaxConnections());
        istrial.setText(validationIPTVCallback.getUserLoginInfo().getIsTrial());


        if (validationIPTVCallback.getUserLoginInfo().getExpDate() != null)
            expiry.setText(getDate(validationIPTVCallback.getUserLoginInfo().getExpDate()));

    }

    /**
     * Empty lifecycle callbacks, so a failed request leaves the account fields unchanged and shows
     * no message.
     */
    @Override
    public void atStart() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onFailed(String errorMessage) {

    }


    /**
     * Reads the argument as Unix seconds, scales it to milliseconds and formats it in the device
     * time zone, e.g. "86400" gives 86400000 ms, which is 02-01-1970 in UTC; a non-numeric string
     * throws NumberFormatException.
     */
    private String getDate(String seconds) {


        Long milliSeconds = Long.parseLong(seconds) * 1000;

        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }


    /**
     * Returns the cached identifier if one exists; otherwise reads the hardware address of the
     * interface named wlan0 (any case), formats each byte as two uppercase hex digits joined by
     * colons, caches it and returns it.
     */
    public String getMacAddr() {


        // getPreferences uses a file private to this activity, so the cached value is not shared
        // with other activities.
        SharedPreferences sharedPref = this.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        String mac = sharedPref.getString("mac", "");


        // An empty string means nothing has been cached yet.
        if (!mac.equals("")) {
            return mac;
        }


        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    // Without a wlan0 address, a thrown exception, or no wlan0 at all, the
                    // identifier comes from getmac instead.
                    return getmac();
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // %02X on a byte formats its unsigned value, so a byte of -1 gives "FF" and
                    // every byte adds exactly two digits plus a colon.
                    res1.append(String.format("%02X:", b));
                }
                if (res1.length() > 0) {
                    // Drops the trailing colon left by the loop.
                    res1.deleteCharAt(res1.length() - 1);
                }
                editor.putString("mac", res1.toString());
                editor.apply();
                return res1.toString();
            }

        } catch (Exception ex) {
            return getmac();
        }

        return getmac();


    }


    /**
     * Builds a colon-separated identifier from the Android ID two characters at a time, e.g.
     * "0123abcd" gives "01:23:ab:cd", and caches it under the same "mac" key.
     */
    public String getmac() {
        SharedPreferences sharedPref = this.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        String s = Settings.Secure.getString(getContentResolver(), "android_id");
        String macc = "";
        for (int i = 0; i < s.length(); i = i + 2) {
            macc = macc + s.substring(i, i + 2) + ":";
        }
        if (macc.length() > 0) {
            macc = macc.substring(0, macc.length() - 1);
        }

        editor.putString("mac", macc.toString());
        editor.apply();

        return macc;
    }


    /**
     * Accumulates left to right, multiplying the running value by 16 and adding each digit's index
     * in hstring; input is upper-cased first, so lowercase digits work.
     */
    public static Long hexToDecimal(String hexnum) {

        String hstring = "0123456789ABCDEF";

        String s = hexnum.toUpperCase();


        Long num = 0L;

        for (int i = 0; i < s.length(); i++) {


            char ch = s.charAt(i);

            int n = hstring.indexOf(ch);

            num = 16 * num + n;


        }

        return num;

    }


}
