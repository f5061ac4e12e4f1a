/*
 * Shows three pages of favourites in a ViewPager with scrollable tabs, with a clock and a date in
 * the header. onCreate wires the pager to its tabs and then calls settime, which starts a clock
 * that updates every second. onKeyDown turns left and right D-pad presses into page changes while
 * none of the reload, swip and setting views has focus. At the edges it moves focus between the
 * pager and those views.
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
import net.zalravo.app.ui.main.SectionsPagerAdapter;

/**
 * The favourite channels, movies and series, one page each, laid out as RecentActivity.
 */
public class FavoriteActivity extends AppCompatActivity {
    ViewPager viewPager;
    View reload, swip, setting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(sectionsPagerAdapter);
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The tab strip's children cannot take focus, so D-pad presses are not caught by the tabs
        // and pages change only through onKeyDown.
        tabs.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        tabs.setupWithViewPager(viewPager);
        reload = findViewById(R.id.reload);
        swip = findViewById(R.id.swip);
        setting = findViewById(R.id.setting);

        settime();

        // dev_mode is compared as the string "true"; any other value keeps the bottom bar visible.
        if (AppConst.dev_mode.equals("true")) {
            findViewById(R.id.bottom).setVisibility(View.GONE);
        }
    }

    public void settime() {
        Timer t = new Timer();
        TextView timer = findViewById(R.id.timer);
        TextView date = findViewById(R.id.date);
        // The date is formatted once, when the screen opens, and is not refreshed afterwards.
        DateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
        date.setText(outputFormat.format(new Date()));
        // The first tick comes after one second and then one comes every second. The task runs on
        // the Timer's own thread, so the text is set through runOnUiThread.
        t.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                String formattedDate = new SimpleDateFormat(AppConst.TIME_24).format(new Date());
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
            // Paging applies only while none of the three views has focus, and it assumes pages 0
            // to 2. Right on page 2 sends focus to reload instead of paging, and left on page 0
            // does nothing.
            if (!reload.isFocused() && !swip.isFocused() && !setting.isFocused()) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (pos < 2)
                        viewPager.setCurrentItem(pos + 1);
                    if (pos == 2)
                        reload.requestFocus();
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (pos > 0)
                        viewPager.setCurrentItem(pos - 1);
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && reload.isFocused()) {
                // From reload, left hands focus back to the pager.
                viewPager.requestFocus();
            }
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            }
        }
        // Always false, so every key, back included, still goes on to the default handling after
        // this.
        return false;
    }
}
