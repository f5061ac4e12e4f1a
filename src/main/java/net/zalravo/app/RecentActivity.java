/*
 * Screen that pages through recent-item tabs with a ViewPager, shows today's date and a clock
 * updated every second, and moves between pages with D-pad left and right keys. The Timer started
 * in settime runs off the main thread and is cancelled in onDestroy.
 */
package net.zalravo.app;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import net.zalravo.app.miscelleneious.common.AppConst;
import net.zalravo.app.miscelleneious.common.Utils;
import net.zalravo.app.ui.main.SectionsPagerAdapterRecent;

public class RecentActivity extends AppCompatActivity {
    ViewPager viewPager;
    View reload, swip, userinfo, setting;
    /**
     * Created in settime and cancelled in onDestroy.
     */
    private Timer t;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        SectionsPagerAdapterRecent sectionsPagerAdapter = new SectionsPagerAdapterRecent(this, getSupportFragmentManager());
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(sectionsPagerAdapter);
        TabLayout tabs = findViewById(R.id.tabs);

        tabs.setTabGravity(TabLayout.GRAVITY_START);
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);

        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Tabs block focus on their children, so D-pad moves are handled in onKeyDown instead of
        // by tab focus.
        tabs.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        tabs.setupWithViewPager(viewPager);
        reload = findViewById(R.id.reload);
        swip = findViewById(R.id.swip);
        setting = findViewById(R.id.setting);
        userinfo = findViewById(R.id.userinfo);

        settime();

        // In dev mode the bottom bar is hidden.
        if (AppConst.dev_mode .equals("true")){
            findViewById(R.id.bottom).setVisibility(View.GONE);
        }
    }

    public void settime() {

        t = new Timer();
        TextView timer = findViewById(R.id.timer);
        TextView date = findViewById(R.id.date);


        // The date label is set once when the screen opens; only the clock label is refreshed.
        DateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
        date.setText(outputFormat.format(new Date()));
        // First tick after one second, then every second; TimerTask runs on a background thread,
        // so the label is set through runOnUiThread.
        t.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                SimpleDateFormat dateFormat = new SimpleDateFormat(AppConst.TIME_24);
                String formattedDate = dateFormat.format(new Date());

                runOnUiThread(new Runnable() {
                    public void run() {
                        timer.setText(formattedDate);
                    }
                });

            }
        }, 1000, 1000);

        Utils.setlistener(findViewById(android.R.id.content).getRootView(), this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            int pos = viewPager.getCurrentItem();
            // Paging applies only while none of reload, swip or setting has focus.
            if (!reload.isFocused() && !swip.isFocused() && !setting.isFocused()) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // pos is read before the page changes, so pressing right on page 2 moves to
                    // page 3 and also gives focus to reload.
                    if (pos < 3)
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    if (pos == 2)
                        reload.requestFocus();
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (pos > 0)
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
            } else {
                // From reload, left returns focus to the pager.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && reload.isFocused()) {
                    viewPager.requestFocus();
                }
            }
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            }
        }
        // Returning false leaves the key to the default handling as well.
        return false;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the clock ticks so nothing is posted to a destroyed activity.
        t.cancel();
    }
}
