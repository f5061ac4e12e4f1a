/*
 * Shows live TV categories from a local database as a three-column grid, under a header with a
 * ticking clock and today's date, in full-screen immersive mode. onCreate builds the header,
 * starts a one-second clock timer and calls setUpDatabaseResults. That method loads categories on
 * a background AsyncTask, then on the UI thread puts "All" (ID "0") and "Favourites" (ID "-1") at
 * the front. When parental status rows exist, it also drops every category whose password status
 * is "1". getPasswordSetCategories and getUnlockedCategories fill the fields listPassword and
 * liveListDetailUnlcked, so they share those lists with the caller, and onDestroy stops the timer.
 */
package net.zalravo.app;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import net.zalravo.app.adaptorr.LiveAdapterNewFlow;
import net.zalravo.app.miscelleneious.common.AppConst;
import net.zalravo.app.miscelleneious.common.Utils;
import net.zalravo.app.model.database.DatabaseUpdatedStatusDBModel;
import net.zalravo.app.model.database.LiveStreamCategoryIdDBModel;
import net.zalravo.app.model.database.LiveStreamDBHandler;
import net.zalravo.app.model.database.PasswordStatusDBModel;

public class MainActivityCategory extends AppCompatActivity {
    Context context;
    private LiveStreamDBHandler liveStreamDBHandler;
    /**
     * liveListDetail holds the raw categories read from the database; liveListDetailAvailable is
     * whichever list the adapter was given.
     */
    private ArrayList<LiveStreamCategoryIdDBModel> liveListDetail, liveListDetailUnlcked, liveListDetailUnlckedDetail, liveListDetailAvailable;
    LiveAdapterNewFlow adapter;
    RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private ArrayList<PasswordStatusDBModel> categoryWithPasword;
    private final String userName = "";
    private final String userPassword = "";
    private final DatabaseUpdatedStatusDBModel databaseUpdatedStatusDBModelEPG = new DatabaseUpdatedStatusDBModel();
    /**
     * Holds the IDs of password-protected categories; getPasswordSetCategories appends to this
     * same list and returns it.
     */
    private ArrayList<String> listPassword = new ArrayList<>();
    private View decorView;
    /**
     * Drives the clock; it must be cancelled in onDestroy or its thread keeps posting to a
     * finished activity.
     */
    private Timer t;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener
                (visibility -> {
                    // The listener fires when the bars come back, for example after a swipe, and
                    // re-applies the hide flags at once.
                    if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                        decorView.setSystemUiVisibility(hideSystemBars());
                    }
                });

        setContentView(R.layout.activity_main_category);
        t = new Timer();
        TextView timer = findViewById(R.id.timer);
        TextView date = findViewById(R.id.date);
        DateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
        date.setText(outputFormat.format(new Date()));

        // The first tick runs after one second and then every second on the Timer's own thread, so
        // views cannot be touched here directly.
        t.scheduleAtFixedRate(
                new TimerTask() {

                    public void run() {

                        // Formats the current time with the AppConst.TIME_24 pattern, then hands
                        // the text to the UI thread, which owns the TextView.
                        SimpleDateFormat dateFormat = new SimpleDateFormat(AppConst.TIME_24);
                        String formattedDate = dateFormat.format(new java.util.Date());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                timer.setText(formattedDate);
                            }
                        });
                    }
                },
                1000,
                1000);
        Utils.settitle(getResources().getString(R.string.live_tv), findViewById(R.id.title));
        Utils.setlistener(findViewById(android.R.id.content).getRootView(), this);
        context = MainActivityCategory.this;
        recyclerView = findViewById(R.id.rvNumbers);
        // Needs context and recyclerView set first, because the method returns without loading
        // when context is null and its callback writes into recyclerView.
        setUpDatabaseResults();
        // In dev mode the bottom view is hidden.
        if (AppConst.dev_mode.equals("true")) {
            findViewById(R.id.bottom).setVisibility(View.GONE);
        }
    }

    private void setUpDatabaseResults() {
        if (context != null) {
            liveStreamDBHandler = new LiveStreamDBHandler(context);
            categoryWithPasword = new ArrayList<>();
            liveListDetailUnlcked = new ArrayList<>();
            liveListDetailUnlckedDetail = new ArrayList<>();
            liveListDetailAvailable = new ArrayList<>();
            liveListDetail = new ArrayList<>();

            new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] objects) {
                    // Only the database read runs off the UI thread; every view change waits for
                    // onPostExecute.
                    liveListDetail = liveStreamDBHandler.getAllliveCategories();
                    return null;
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    findViewById(R.id.progress).setVisibility(View.GONE);
                    // This local copy shadows the field, so inserting All and Favourites below
                    // leaves the field's list unchanged.
                    ArrayList<LiveStreamCategoryIdDBModel> liveListDetail = new ArrayList<>();
                    liveListDetail.addAll(MainActivityCategory.this.liveListDetail);

                    LiveStreamCategoryIdDBModel liveAll = new LiveStreamCategoryIdDBModel();
                    LiveStreamCategoryIdDBModel liveFav = new LiveStreamCategoryIdDBModel();
                    LiveStreamCategoryIdDBModel liveFavTemp = new LiveStreamCategoryIdDBModel();

                    liveAll.setLiveStreamCategoryID("0");
                    liveAll.setLiveStreamCategoryName(getResources().getString(R.string.all));
                    liveFav.setLiveStreamCategoryID("-1");
                    liveFav.setLiveStreamCategoryName(getResources().getString(R.string.favourites));

                    if (liveStreamDBHandler.getParentalStatusCount() > 0) {
                        listPassword = getPasswordSetCategories();
                        // getUnlockedCategories returns liveListDetailUnlcked itself, so the two
                        // inserts that follow go into the same list. Example: with categories "5",
                        // "7" and "9" and "7" locked, the list becomes [5, 9], then [All, 5, 9],
                        // then [All, Favourites, 5, 9].
                        liveListDetailUnlckedDetail = getUnlockedCategories(liveListDetail, listPassword);
                        liveListDetailUnlcked.add(0, liveAll);
                        liveListDetailUnlcked.add(1, liveFav);
                        liveListDetailAvailable = liveListDetailUnlckedDetail;
                    } else {
                        liveListDetail.add(0, liveAll);
                        liveListDetail.add(1, liveFav);
                        liveListDetailAvailable = liveListDetail;
                    }


                    adapter = new LiveAdapterNewFlow(liveListDetailAvailable, context);
                    adapter.setHasStableIds(true);
                    // Lays the categories out three per row.
                    gridLayoutManager = new GridLayoutManager(MainActivityCategory.this, 3);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setAdapter(adapter);
                    // Posting waits until the RecyclerView has laid out its children, so
                    // getChildAt(0), the first visible cell, exists when focus is requested.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (liveListDetailAvailable.size() > 0) {
                                recyclerView.getChildAt(0).setFocusable(true);
                                recyclerView.getChildAt(0).setFocusableInTouchMode(true);
                                recyclerView.getChildAt(0).requestFocus();
                            }

                        }
                    });

                }
            }.execute();

        }
    }

    /**
     * Keeps only rows whose status equals "1", and collects each such row's category ID. If the
     * handler returns null, the list is returned as it was.
     */
    private ArrayList<String> getPasswordSetCategories() {
        categoryWithPasword = liveStreamDBHandler.getAllPasswordStatus();
        if (categoryWithPasword != null) {
            for (PasswordStatusDBModel listItemLocked : categoryWithPasword) {
                if (listItemLocked.getPasswordStatus().equals("1")) {
                    listPassword.add(listItemLocked.getPasswordStatusCategoryId());
                }
            }
        }
        return listPassword;
    }

    /**
     * Adds each category whose ID matches no locked ID to liveListDetailUnlcked, so the matching
     * is exact string equality and input order is kept.
     */
    private ArrayList<LiveStreamCategoryIdDBModel> getUnlockedCategories(ArrayList<LiveStreamCategoryIdDBModel> liveListDetail, ArrayList<String> listPassword) {
        for (LiveStreamCategoryIdDBModel item : liveListDetail) {
            boolean flag = false;
            for (String listPasswordId : listPassword) {
                if (item.getLiveStreamCategoryID().equals(listPasswordId)) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                liveListDetailUnlcked.add(item);
            }
        }
        return liveListDetailUnlcked;
    }

    /**
     * Combines the flags that hide both the status and navigation bars, while the layout stays
     * full-size. The sticky immersive flag lets a swipe show the bars briefly before they hide
     * again.
     */
    private int hideSystemBars() {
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
        // Re-applies immersive mode each time the window gains focus, since a dialog or another
        // app can bring the bars back.
        if (hasFocus) {
            decorView.setSystemUiVisibility(hideSystemBars());
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            // Rebinds the cells at positions 1 and 2 on return to the screen, position 1 being the
            // Favourites entry. Nothing happens before the background load has created the
            // adapter.
            adapter.notifyItemChanged(1);
            adapter.notifyItemChanged(2);
            Log.d("onResume", "notifyItemChanged");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        t.cancel();
    }
}
