/*
 * Shows an account-details screen. onCreate reads the stored login credentials and asks
 * ClientDetailPresenter for the account details, and the presenter answers through the
 * ClientDetailInterface callbacks, of which only getIPTVDetails fills the views. A Timer started
 * in settime updates a clock label every second from its own background thread and posts each text
 * change to the UI thread; onDestroy cancels that Timer. A button returns to MainActivity.
 */
package net.zalravo.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import net.zalravo.app.miscelleneious.common.AppConst;
import net.zalravo.app.model.callback.GetIPTVCredentialsCallback;
import net.zalravo.app.model.callback.MyDetailsCallback;
import net.zalravo.app.model.callback.ValidationIPTVCallback;
import net.zalravo.app.presenter.ClientDetailPresenter;
import net.zalravo.app.view.interfaces.ClientDetailInterface;

public class SettingProfileLight extends AppCompatActivity implements ClientDetailInterface {

    private ClientDetailPresenter clientDetailPresenter;
    Button status;
    TextView createdat,activeconnection,name,maxconnection,istrial,expiry;
    private View decorView;
    /**
     * Created in settime and cancelled in onDestroy; it owns the background thread that drives the
     * clock label.
     */
    private Timer t;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         decorView = getWindow().getDecorView();

// Hide the system bars again whenever they become visible.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int i) {
                // The flags are compared with View.VISIBLE, so this fires only when no hiding
                // flags remain set, and the immersive flags are then applied again.
                if (i == View.VISIBLE) {
                    decorView.setSystemUiVisibility(hideSystemBars());
                }
            }
        });
        setContentView(R.layout.activity_setting_profile_light);
        // settime looks up the clock and date views, so it must run after setContentView, or
        // findViewById would return null.
        settime();
        // The view with id bottom is removed from the layout only when dev_mode is exactly the
        // string "true"; equals is case-sensitive.
        if (AppConst.dev_mode.equals("true")){
            findViewById(R.id.bottom).setVisibility(View.GONE);
        }
        status=findViewById(R.id.status);
        name=findViewById(R.id.name);
        createdat=findViewById(R.id.createdat);
        activeconnection=findViewById(R.id.activeconnection);
        maxconnection=findViewById(R.id.maxconnection);
        istrial=findViewById(R.id.istrial);
        expiry=findViewById(R.id.expiry);
        // This activity serves as both the context and the callback target, so the presenter's
        // results come back to the overridden interface methods below.
        clientDetailPresenter = new ClientDetailPresenter( SettingProfileLight.this, SettingProfileLight.this);
        getSharedPreferences("sharedPrefrence", MODE_PRIVATE);
        // Credentials come from the loginPrefIPTV file; a missing key yields an empty string,
        // which is still passed to the presenter.
        SharedPreferences settings = getSharedPreferences("loginPrefIPTV", MODE_PRIVATE);
        String username = settings.getString("usernameIPTV", "");
        String password = settings.getString("passwordIPTV", "");
        // The result does not come back as a return value; it arrives later through
        // getIPTVDetails.
        clientDetailPresenter.getIPTVDetails(username, password);

        final View switch_btn = findViewById(R.id.switch_btn);
        switch_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    Intent intent=new Intent(getApplicationContext(), MainActivity.class);
                    // With CLEAR_TOP, if MainActivity is already in the task, the activities above
                    // it, this one included, are finished.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

            }
        });
    }
    /**
     * These callbacks are left empty, so a failure reported through onFailed leaves the views
     * showing their layout text.
     */
    @Override
    public void atStart() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onFailed(String message) {

    }

    @Override
    public void getClientDetails(MyDetailsCallback myDetailsCallback) {

    }

    @Override
    public void getIPTVDetails(ValidationIPTVCallback validationIPTVCallback, String validateLogin) {
        // Any status other than exactly "Active" gets the red tint; the status text is shown
        // unchanged either way.
        if (!validationIPTVCallback.getUserLoginInfo().getStatus().equals("Active")){
            status.setBackgroundTintList(getResources().getColorStateList(R.color.live_red));
        }else{
            status.setBackgroundTintList(getResources().getColorStateList(R.color.active_green));
        }
        status.setText(validationIPTVCallback.getUserLoginInfo().getStatus());
        name.setText(validationIPTVCallback.getUserLoginInfo().getUsername());
        maxconnection.setText(validationIPTVCallback.getUserLoginInfo().getMaxConnections());
        // The creation time arrives as a seconds timestamp string and is formatted by getDate.
        createdat.setText(getDate(validationIPTVCallback.getUserLoginInfo().getCreatedAt()));
        activeconnection.setText(validationIPTVCallback.getUserLoginInfo().getActiveCons());
        istrial.setText(validationIPTVCallback.getUserLoginInfo().getIsTrial());

        // The expiry date is optional; when it is null the label keeps its existing text, because
        // getDate would throw on null.
        if (validationIPTVCallback.getUserLoginInfo().getExpDate()!= null){
            expiry.setText(getDate(validationIPTVCallback.getUserLoginInfo().getExpDate()));

        }



    }

    @Override
    public void getIPTVCredentials(GetIPTVCredentialsCallback getIPTVCredentialsCallback) {

    }
    public  void settime(){
        t = new Timer();
        final TextView timer=findViewById(R.id.timer);
        TextView date=findViewById(R.id.date);

        // The date label is set only once, here, and the timer does not refresh it.
        DateFormat outputFormat= new SimpleDateFormat("dd MMM yyyy");

        date.setText(outputFormat.format(new Date()));
        // The first tick comes after 1000 ms and then one every 1000 ms, so for the first second
        // the clock shows its layout text.
        t.scheduleAtFixedRate(
                new TimerTask() {
                    @Override
                    public void run() {
                        SimpleDateFormat dateFormat;
                        // Formatting runs on the Timer thread; only setText is posted to the UI
                        // thread, because views may be changed only from that thread.
                        dateFormat = new SimpleDateFormat(AppConst.TIME_24);
                        final String date = dateFormat.format(new Date());
                        SettingProfileLight.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                timer.setText(date);
                            }
                        });
                    }
                },
                1000,
                1000
        );
        net.zalravo.app.miscelleneious.common.Utils.setlistener(findViewById(android.R.id.content).getRootView(),SettingProfileLight.this);


    }

    /**
     * Multiplies a seconds timestamp by 1000 to get milliseconds and formats it as dd-MM-yyyy in
     * the default time zone; for example, "86400" becomes 86400000 ms, one day after the epoch. A
     * non-numeric string makes Long.parseLong throw NumberFormatException.
     */
    private String getDate(String string){
        Long timestamp=Long.parseLong(string)*1000;
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return formatter.format(calendar.getTime());
    }

    // This snippet hides the system bars.
    private int hideSystemBars() {
        // Sticky immersive mode lets a swipe show the bars only briefly, and the layout flags keep
        // the content sized as if the bars were absent, so it does not jump when they appear.
        return View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the Timer stops further ticks from posting clock updates to a destroyed
        // activity.
        t.cancel();
    }
}
