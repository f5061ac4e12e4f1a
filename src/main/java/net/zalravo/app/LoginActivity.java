/*
 * Login screen that fills in the last accepted pseudo and password and validates them through
 * LoginIPTVPresenter. Validation runs automatically on open and again whenever the login button is
 * pressed. The response is handled in validateLogin. For an authenticated account it replaces the
 * stored playlist row. When the account is also Active, it saves the account and server details to
 * "loginPrefIPTV" and seeds default format, time and EPG preferences once. It then opens the home
 * screen if channels are already stored, or the import screen if not. executeCodeIfNeeded limits
 * Utils.loadChannelsAndVod to one run per six hours by keeping a timestamp in the default
 * preferences. atStart and onFinish show and hide the progress dialog.
 */
package net.zalravo.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.zalravo.app.miscelleneious.common.AppConst;
import net.zalravo.app.miscelleneious.common.Utils;
import net.zalravo.app.model.callback.ValidationIPTVCallback;
import net.zalravo.app.model.database.LiveStreamDBHandler;
import net.zalravo.app.model.pojo.Playlist;
import net.zalravo.app.presenter.LoginIPTVPresenter;
import net.zalravo.app.view.AppPref;
import net.zalravo.app.view.DatabaseManager;
import net.zalravo.app.view.interfaces.LoginIPTVInterface;

public class LoginActivity extends AppCompatActivity implements LoginIPTVInterface {

    /**
     * 6 × 60 × 60 × 1000 = 21,600,000. executeCodeIfNeeded compares the elapsed time against this
     * value.
     */
    private static final long SIX_HOURS_IN_MILLIS = 6 * 60 * 60 * 1000; // 6 hours in milliseconds
    private SharedPreferences loginPreferencesSharedPref_allowed_format;
    private SharedPreferences loginPreferencesSharedPref_time_format;
    private SharedPreferences loginPreferencesSharedPref_epg_channel_update;

    private SharedPreferences.Editor loginPrefsEditor_epgchannelupdate;
    private SharedPreferences.Editor loginPrefsEditor_fomat;
    private SharedPreferences.Editor loginPrefsEditor_timefomat;

    private LiveStreamDBHandler liveStreamDBHandler;

    TextView change_edt;
    /**
     * change_type toggles between 1 (password row visible) and 0 (password row hidden).
     * showpassword is 0 while the password is masked and 1 while it shows as plain text.
     */
    int change_type = 1, showpassword = 0;
    RelativeLayout password;
    EditText password_edt;

    RelativeLayout pseudo;
    EditText pseudo_edt;
    private View decorView;

    private Context context;
    private LoginIPTVPresenter loginPresenter;
    private ProgressDialog progressDialog;
    private Timer timer;
    private DatabaseManager databaseManager;
    /**
     * Each authenticated validation appends one Playlist here. The list is not cleared, so every
     * entry added during this activity's lifetime is passed to insertusers.
     */
    public List<Playlist> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Set immersive mode
        decorView = getWindow().getDecorView();
        // Whenever the system bars come back into view, the immersive flags are applied again.
        // They are only ever applied from this listener.
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
            if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                decorView.setSystemUiVisibility(hideSystemBars());
            }
        });
        context = getApplicationContext();
        loginPresenter = new LoginIPTVPresenter(this, this);

        // validateLogin writes "pseudo" and "password" into this same file after an active login.
        // On a first launch both keys are missing and the fields start empty.
        SharedPreferences sharedPreferencesLogin = context.getSharedPreferences("loginPrefIPTV", Context.MODE_PRIVATE);

        String Abon_SHARED_PREFERENCE_IPTV_PSEUDO = sharedPreferencesLogin.getString("pseudo", "");
        String Abon_SHARED_PREFERENCE_IPTV_PASSWORD = sharedPreferencesLogin.getString("password", "");

        change_edt = findViewById(R.id.change_edt);

        password_edt = findViewById(R.id.password_edt);
        password = findViewById(R.id.password);
        password_edt.setText(Abon_SHARED_PREFERENCE_IPTV_PASSWORD);
        pseudo = findViewById(R.id.pseudo);
        pseudo_edt = findViewById(R.id.pseudo_edt);
        pseudo_edt.setText(Abon_SHARED_PREFERENCE_IPTV_PSEUDO);

        if (context != null) {
            liveStreamDBHandler = new LiveStreamDBHandler(context);
            // The dialog is built on the activity rather than the application context, because a
            // dialog needs an activity window to attach to.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
            progressDialog.setCancelable(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }

        String username1 = pseudo_edt.getText().toString();
        String password1 = password_edt.getText().toString();

        // Auto-login runs only when a base URL is configured and a saved pseudo exists; an empty
        // password is still sent. With an empty pseudo nothing is sent, and the user must press
        // login.
        if (!AppConst.BASE_URL.equals("") && !username1.equals("")) {
            loginPresenter.validateLogin(username1, password1);
            // onFinish, called at the top of validateLogin, dismisses this dialog when the
            // response arrives.
            progressDialog.show();
        }



         findViewById(R.id.change).setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {

                 if (change_type == 1){
                     change_type = 0;
                     change_edt.setText(getResources().getString(R.string.change_passw));
                     // In mode 0 only the row is hidden. The login button always reads
                     // password_edt, so any text left in it is still sent.
                     password.setVisibility(View.GONE);
                 } else {
                     change_type = 1;
                     change_edt.setText(getResources().getString(R.string.change_active_code));
                     password.setVisibility(View.VISIBLE);
                 }
             }
         });

        findViewById(R.id.show).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (showpassword == 0){
                    showpassword = 1;
                    // Removing the transformation and setting plain-text input reveals the
                    // characters. Masking again only restores the transformation; the input type
                    // stays plain text.
                    password_edt.setTransformationMethod(null);
                    password_edt.setInputType( InputType.TYPE_CLASS_TEXT );

                } else if (showpassword == 1){
                    showpassword = 0;
                    password_edt.setTransformationMethod(new PasswordTransformationMethod());
                }
            }
        });

        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String username = pseudo_edt.getText().toString();
                String password = password_edt.getText().toString();

                loginPresenter.validateLogin(username, password);
            }
        });



        timer = new Timer();
    }

    /**
     * The layout flags lay the content out as if the bars were absent, and the hide flags remove
     * the status and navigation bars. IMMERSIVE_STICKY makes bars revealed by a swipe appear
     * briefly and then hide again.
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
    public void atStart() {
        if (progressDialog != null)
            progressDialog.show();

    }

    @Override
    public void onFinish() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public void onFailed(String failedMessage) {
        // Every message is logged, with null logged as "null". A toast appears only for a
        // non-null, non-empty message.
        Log.d("failderetro", String.valueOf(failedMessage));

        if (context != null && failedMessage != null && !failedMessage.isEmpty()) {
            Utils.showToast(context, failedMessage);
        }
    }

    /**
     * The timestamp lives in the default SharedPreferences, which is a separate file from
     * "loginPrefIPTV". Example: with a last run of 0, the first call always loads. With a last run
     * at T and a call at T+5h, 18,000,000 < 21,600,000, so the call is skipped. If the clock moves
     * backwards, the difference is negative and loads are skipped until enough time has passed
     * again.
     */
    public static void executeCodeIfNeeded(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        long lastExecutionTime = preferences.getLong("last_execution_time", 0);
        long currentTime = Calendar.getInstance().getTimeInMillis();

        if (currentTime - lastExecutionTime >= SIX_HOURS_IN_MILLIS) {
            Utils.loadChannelsAndVod(context);

            // Update the last execution time
            SharedPreferences.Editor editor = preferences.edit();
            // The timestamp is saved only after loadChannelsAndVod returns. If it throws, nothing
            // is saved and the next call tries again.
            editor.putLong("last_execution_time", currentTime);
            editor.apply();
        }
    }
    @Override
    public void validateLogin(ValidationIPTVCallback validationIPTVCallback, String callfrom) {
        // Dismissing first closes the dialog on every path, including a null callback.
        onFinish();
        if (validationIPTVCallback == null || context == null) {
            return;
        }

        // auth is an Integer, and the comparison below unboxes it, so a null auth throws a
        // NullPointerException.
        Integer auth = validationIPTVCallback.getUserLoginInfo().getAuth();

        // This runs on every non-null response before auth is checked, so a rejected login can
        // still start the six-hourly load.
        executeCodeIfNeeded(context);

        if (auth == 1) {
            String status = validationIPTVCallback.getUserLoginInfo().getStatus();

            databaseManager  = new DatabaseManager(context);
            // Stored users are removed before the list is inserted. The playlist, with id 0, the
            // typed credentials and AppConst.BASE_URL, is saved whenever auth is 1, even if the
            // status is not Active.
            databaseManager.remove();
            Playlist playlist = new Playlist();
            playlist.setId(0);
            playlist.setPassword(password_edt.getText().toString());
            playlist.setUsername(pseudo_edt.getText().toString());
            playlist.setHost(AppConst.BASE_URL);
            list.add(playlist);
            databaseManager.insertusers(list);
            databaseManager.close();

            AppPref.getInstance(context).setplaylist(playlist);

            if (status.equals("Active")) {
                String usernameIPTV = validationIPTVCallback.getUserLoginInfo().getUsername();
                String passwordIPTV = validationIPTVCallback.getUserLoginInfo().getPassword();
                String serverPort = validationIPTVCallback.getServerInfo().getPort();
                String serverUrl = validationIPTVCallback.getServerInfo().getUrl();
                String expDate = validationIPTVCallback.getUserLoginInfo().getExpDate();
                String isTrial = validationIPTVCallback.getUserLoginInfo().getIsTrial();
                String activeCons = validationIPTVCallback.getUserLoginInfo().getActiveCons();
                String createdAt = validationIPTVCallback.getUserLoginInfo().getCreatedAt();
                String maxConnections = validationIPTVCallback.getUserLoginInfo().getMaxConnections();

                List<String> allowedOutputFormats = validationIPTVCallback.getUserLoginInfo().getAllowedOutputFormats();
                // An empty format list gives "" instead of an index error. A null list would
                // throw.
                String allowedOutputFormatsString = allowedOutputFormats.size() != 0 ? allowedOutputFormats.get(0) : "";

                SharedPreferences loginPreferences = context.getSharedPreferences("loginPrefIPTV", Context.MODE_PRIVATE);
                SharedPreferences.Editor loginPrefsEditor = loginPreferences.edit();

                loginPrefsEditor.putString("usernameIPTV", usernameIPTV);
                loginPrefsEditor.putString("passwordIPTV", passwordIPTV);
                loginPrefsEditor.putString("allowedFormat", AppConst.ALLOWED_FORMAT);
                loginPrefsEditor.putString("serverPort", serverPort);
                loginPrefsEditor.putString("serverUrl", serverUrl);
                loginPrefsEditor.putString("expDate", expDate);
                loginPrefsEditor.putString("isTrial", isTrial);
                loginPrefsEditor.putString("activeCons", activeCons);
                loginPrefsEditor.putString("createdAt", createdAt);
                loginPrefsEditor.putString("maxConnections", maxConnections);
                // The typed values are stored next to the server-returned ones. onCreate fills the
                // fields from "pseudo" and "password", while LoadChannelServices reads
                // "usernameIPTV" and "passwordIPTV".
                loginPrefsEditor.putString("pseudo", pseudo_edt.getText().toString());
                loginPrefsEditor.putString("password", password_edt.getText().toString());
                // commit writes synchronously, so the credentials are on disk before the next
                // screen or service reads them.
                loginPrefsEditor.commit();

                loginPreferencesSharedPref_allowed_format = context.getSharedPreferences("allowedFormat", Context.MODE_PRIVATE);
                loginPreferencesSharedPref_time_format = context.getSharedPreferences("timeFormat", Context.MODE_PRIVATE);
                loginPreferencesSharedPref_epg_channel_update = context.getSharedPreferences("epgchannelupdate", Context.MODE_PRIVATE);
                loginPrefsEditor_fomat = loginPreferencesSharedPref_allowed_format.edit();
                loginPrefsEditor_timefomat = loginPreferencesSharedPref_time_format.edit();
                loginPrefsEditor_epgchannelupdate = loginPreferencesSharedPref_epg_channel_update.edit();

                // Each of the three defaults ("ts", "HH:mm", "withepg") is written only while its
                // key is missing or empty, so a value that is already set is kept on later logins.
                String allowed_format = loginPreferencesSharedPref_allowed_format.getString("allowedFormat", "");
                if (allowed_format != null && allowed_format.equals("")) {
                    loginPrefsEditor_fomat.putString("allowedFormat", "ts");
                    loginPrefsEditor_fomat.commit();
                }

                String time_format = loginPreferencesSharedPref_time_format.getString("timeFormat", "");
                if (time_format != null && time_format.equals("")) {
                    loginPrefsEditor_timefomat.putString("timeFormat", "HH:mm");
                    loginPrefsEditor_timefomat.commit();
                }

                String channel_update = loginPreferencesSharedPref_epg_channel_update.getString("epgchannelupdate", "");
                if (channel_update != null && channel_update.equals("")) {
                    loginPrefsEditor_epgchannelupdate.putString("epgchannelupdate", "withepg");
                    loginPrefsEditor_epgchannelupdate.commit();
                }

                // If channels are already stored, the app goes to Mainhome. Otherwise it goes to
                // ImportStreamsActivity to fill the database. finish() removes the login screen,
                // so Back does not return to it.
                if (context != null && liveStreamDBHandler != null && liveStreamDBHandler.getAvailableChannelsCount() > 0) {
                    Intent refresh = new Intent(context, Mainhome.class);
                    refresh.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(refresh);
                    finish();
                } else if (context != null) {
                    Intent refresh = new Intent(context, ImportStreamsActivity.class);
                    refresh.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(refresh);
                    finish();
                }
            } else {
                // The server's status text is added directly after the invalid-status message.
                Toast.makeText(context, context.getResources().getString(R.string.invalid_status) + status, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (context != null) {
                if (callfrom == "activatihttp://iptv-server.example:25461\tonCode") {
                    Toast.makeText(context, context.getResources().getString(R.string.invalid_activation_code), Toast.LENGTH_SHORT).show();
                }
                if (callfrom == "getIPTVDetails") {
                    Toast.makeText(context, context.getResources().getString(R.string.invalid_details), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private class MyTimerTask extends TimerTask {
        public void run() {
            String username = pseudo_edt.getText().toString();
            String password = password_edt.getText().toString();
            if (!AppConst.BASE_URL.equals("")) {
                loginPresenter.validateLogin(username, password);
                 timer.cancel();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A java.util.Timer runs its own background thread, which is stopped when the activity is
        // destroyed.
        timer.cancel();
    }
}
