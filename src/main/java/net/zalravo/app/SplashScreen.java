/*
 * Launch screen that identifies the device and asks the server which screen to open next. onCreate
 * applies the saved locale, forces a right-to-left layout and clears the local database;
 * checkinternet then either shows a retry panel or calls getsevice. getsevice sends an identifier
 * from getMacAddr, that identifier's first six hex digits as a decimal number, a device-type code
 * from isTV and the app version. The response leads to MainActivity, after the playlist is stored
 * in the database, or to RegistrationActivity. The identifier is cached in the activity's
 * preferences under the key mac, so later calls return the same string.
 */
package net.zalravo.app;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.zalravo.app.model.pojo.UserInfo;
import net.zalravo.app.model.pojo.UserSend;
import net.zalravo.app.model.webrequest.RetrofitPost;
import net.zalravo.app.view.DatabaseManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SplashScreen extends AppCompatActivity {

    ProgressBar progressBar;
    LinearLayout nointernet;
    Button tryagain;
    Context context;
    private DatabaseManager databaseManager;
    private View decorView;



    /**
     * Reads the digits left to right, multiplying the running total by 16 and adding each digit's
     * index in the digit string. The input is upper-cased first, so lower-case digits work too.
     * For "1F": 0*16+1 = 1, then 1*16+15 = 31. An empty string gives 0.
     */
    public static Long hexToDecimal(String hexnum) {

        String hstring = "0123456789ABCDEF";
        String s = hexnum.toUpperCase();
        Long num = 0l;


        char ch;
        int n;
        for (int i = 0; i < s.length(); i++) {
            ch = s.charAt(i);
            n = hstring.indexOf(ch);
            num = 16 * num + n;
        }
        return num;
}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The locale saved through Pref becomes both the JVM default and the resource
        // configuration before the layout is inflated, so strings load in that language.
        Locale locale = Pref.getLocale(this);

        Locale.setDefault(locale);

        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config,
                getResources().getDisplayMetrics());

        setContentView(R.layout.activity_splash_screen);
         decorView = getWindow().getDecorView();

// Hide the system bars again whenever they become visible.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int i) {
                if (i == View.VISIBLE) {
                    decorView.setSystemUiVisibility(hideSystemBars());
                }
            }
        });

        Configuration configuration = getResources().getConfiguration();
        // The layout direction is taken from an Arabic locale, which lays the screen out
        // right-to-left whatever language was applied above.
        configuration.setLayoutDirection(new Locale("ar"));

        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        progressBar=(ProgressBar)findViewById(R.id.progress);
        nointernet=(LinearLayout)findViewById(R.id.nointernet);
        tryagain=(Button)findViewById(R.id.tryagain);
        context = this;


        // Connect to database
        databaseManager = new DatabaseManager(context);
        // This runs before any request is made, so it comes before the inserts done on a
        // successful response.
        databaseManager.remove();
        checkinternet();
        // The retry button restores the spinner and hides the offline panel, undoing what
        // checkinternet does when offline, and then checks again.
        tryagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                nointernet.setVisibility(View.GONE);
                checkinternet();
            }
        });

        }

    public void checkinternet(){
        // When offline, the spinner is hidden and the retry panel shown; nothing is sent until the
        // retry button is pressed.
        if (NetWorkUtils.getNetState(context)==false){
            progressBar.setVisibility(View.GONE);
            nointernet.setVisibility(View.VISIBLE);

        }else{
            getsevice();
        }
    }
    public  void getsevice(){
        Retrofit retrofitObject = net.zalravo.app.miscelleneious.common.Utils.retrofitObjectWHMCS();
        // If the Retrofit object is null, no request is made and the spinner stays visible.
        if (retrofitObject != null) {
            RetrofitPost service = retrofitObject.create(RetrofitPost.class);

            String version = "";
            // If the package name is not found, version stays the empty string and is still sent.
            try {
                PackageInfo pInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
                version = pInfo.versionName;
            }
            catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // getMacAddr is called twice; the first call stores its result in preferences, so the
            // second call returns the same cached string. The colons are stripped and the first
            // six hex digits converted: for example, "00:1A:2B:3C:4D:5E" gives "001A2B", which is
            // sent as "6699".
            UserSend usersend = new UserSend(getMacAddr(), "" + hexToDecimal(getMacAddr().replaceAll(":","").substring(0,6)),isTV(), version);
            Log.d("UserSend",usersend.toString()); 
            Call<UserInfo> call = service.getuserinfo("application/json",usersend);
            call.enqueue(new Callback<UserInfo>() {
                @Override
                public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                    if (response.body() != null ) {
                        // Both conditions must hold to go to MainActivity: status 1 and at least
                        // one playlist entry. The response and its playlist are stored in the
                        // database first, and the expiry value is passed as the expired extra.
                        if (response.body().getStatus() == 1 && response.body().getPlaylist().size() > 0) {
                            databaseManager.insertScore(response.body());
                            databaseManager.insertusers(response.body().getPlaylist());
                            Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                            intent.putExtra("expired", response.body().getExipiredAt());
                            startActivity(intent);
                            finish();
                            databaseManager.close();
                        } else  {
                            Intent intent = new Intent(SplashScreen.this, RegistrationActivity.class);
                            intent.putExtra("expired", response.body().getStatus());
                            intent.putExtra("hasplay", (response.body().getPlaylist() != null) ? response.body().getPlaylist().size() > 0 : false);
                            startActivity(intent);
                            finish();
                        }
                    } else  {
                        // A null body also leads to registration, with hasplay set to false and no
                        // expired extra.
                        Intent intent = new Intent(SplashScreen.this, RegistrationActivity.class);
                        intent.putExtra("hasplay", false);
                        startActivity(intent);
                        finish();
                    }
                }
                @Override
                public void onFailure(Call<UserInfo> call, Throwable t) {
                    // On a network failure only a log line is written; the spinner stays and the
                    // retry panel is not shown.
                    Log.e("reto_error" ,t.getMessage());
                }
            });
        }
    }
    /**
     * Returns the cached identifier when one is stored. Otherwise it formats the hardware address
     * of the interface named wlan0 as upper-case hex pairs joined by colons; for example, the
     * bytes 0x0A and 0xFF become "0A:FF". If there is no wlan0, the address is null or any
     * exception occurs, it falls back to getmac.
     */
    public String getMacAddr() {
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        String macaddress = sharedPref.getString("mac", "");
        if (!macaddress.equals("")) {
            return macaddress;
        }
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes==null){return getmac();}
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    res1.append(String.format("%02X:",b));
                }

                // Removes the trailing colon left by the per-byte format.
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                // Caching the result here is what makes the later calls return the same value.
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
     * Fallback identifier built from Settings.Secure.ANDROID_ID, split into two-character pairs
     * joined by colons (for example, "a1b2c3" becomes "a1:b2:c3"), then cached under the same mac
     * key.
     */
    public String getmac(){
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        String s =android.provider.Settings.Secure.getString(this.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        String macc = "";
        for (int i = 0; i < s.length(); i = i+2) {
            macc = macc + s.substring(i, i+2) + ":";
        }

        if (macc.length() > 0) {
            macc=macc.substring(0, macc.length() - 1);
        }
        editor.putString("mac", macc.toString());
        editor.apply();
        return macc;
    }

    /**
     * Returns a device-type code: 5 when Build.MODEL contains "AFT", 2 for television UI mode or
     * the television or leanback features, 1 only for a touchscreen device with telephony, and 2
     * in every other case, including a touchscreen without telephony.
     */
    public int isTV(){

        if(Build.MODEL.contains("AFT")){ return 5;}
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            return 2;

        }
        else if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEVISION) || context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK)) {
            return 2;
        }
        else if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)) {
            if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY))
                return 1;
            else
                return 2;
        }

        else{ return 2;}
    }
    // This snippet hides the system bars.
    private int hideSystemBars() {
        // The immersive sticky flags hide the status and navigation bars, and the layout flags
        // keep the content sized as if the bars were absent.
        return View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied each time the window regains focus, alongside the visibility listener set in
        // onCreate.
        if (hasFocus) {
            decorView.setSystemUiVisibility(hideSystemBars());
        }
    }
}
