/*
 * Shows the home screen of a remote-driven app. It fills horizontal rows with top-level movie and
 * series categories and with up to fifty recent series and movies, all read from the local
 * database, and routes tile clicks to other screens. It runs a clock that a Timer updates every
 * second, shows or hides a VPN animation from local "connectionState" broadcasts, and on each
 * resume fetches a VPN server list into AppPref.PREMIUM_SERVERS. onKeyDown moves D-pad focus
 * through the two recent rows, choosing the active row from focusable flags that the rows' scroll
 * listeners switch. onCreate creates the timer and receiver, and onDestroy releases both.
 */
package net.zalravo.app;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import net.zalravo.app.adaptorr.HomeCategoriesAdaptor;
import net.zalravo.app.adaptorr.SerieAdapter;
import net.zalravo.app.adaptorr.VodAdapter;
import net.zalravo.app.fragments.ClockDialog;
import net.zalravo.app.miscelleneious.common.AppConst;
import net.zalravo.app.miscelleneious.common.Utils;
import net.zalravo.app.model.ListServerVpn;
import net.zalravo.app.model.Server;
import net.zalravo.app.model.database.LiveStreamCategoryIdDBModel;
import net.zalravo.app.model.database.LiveStreamDBHandler;
import net.zalravo.app.model.database.LiveStreamsDBModel;
import net.zalravo.app.model.pojo.Serie;
import net.zalravo.app.model.webrequest.RetrofitPost;
import net.zalravo.app.view.AppPref;
import net.zalravo.stubs.DeviceVpn;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Implements HomeCategoriesAdaptor.ClickListener so that both category rows built in
 * InitialiserCategories send their item clicks to onItemClick.
 */
public class Mainhome extends AppCompatActivity implements HomeCategoriesAdaptor.ClickListener {
    /**
     * Filled once in onCreate with every live category from the database handler.
     */
    ArrayList<LiveStreamCategoryIdDBModel> liveListDetail = new ArrayList<LiveStreamCategoryIdDBModel>();
    private View decorView;
    /**
     * Both lists are replaced in InitialiserCategories with categories whose parent id is zero,
     * and each is handed to its row's adapter.
     */
    ArrayList<LiveStreamCategoryIdDBModel> serieCategory = new ArrayList<LiveStreamCategoryIdDBModel>();
    ArrayList<LiveStreamCategoryIdDBModel> moviesCategory = new ArrayList<LiveStreamCategoryIdDBModel>();
    /**
     * Cleared and refilled by getRecentSerie and getRecentMovies with at most 50 entries each.
     * onKeyDown compares adapter positions against their sizes.
     */
    ArrayList<Serie> seriesAvailables = new ArrayList<Serie>();
    ArrayList<LiveStreamsDBModel> moviesAvailables = new ArrayList<LiveStreamsDBModel>();
    RecyclerView recycler_catvod,recyclerserie,recyclermovies,recycler_catser;
    HomeCategoriesAdaptor mAdapter,mAdapterserie;

    LottieAnimationView vpnanim;
    /**
     * The seven home tiles. onKeyDown leaves key handling to the default path whenever any one of
     * them has focus.
     */
    LinearLayout carte1 ,carte2 ,carte3,carte4 , carte5 ,carte6,carte7;

    /**
     * Created in onCreate before getRecentSerie, getRecentMovies and InitialiserCategories, which
     * all query it; startvod and startserie query it again on every click.
     */
    LiveStreamDBHandler liveStreamDBHandler;
    VodAdapter vodAdapter;
    SerieAdapter serieAdapter;
    /**
     * Registered with LocalBroadcastManager in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver broadcastReceiver;
    /**
     * Drives the once-per-second clock update; onDestroy cancels it so the task stops touching the
     * view.
     */
    private Timer timer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainhome);
        // Kept so onWindowFocusChanged can reapply the immersive flags without looking the view up
        // again.
        decorView = getWindow().getDecorView();
        vpnanim = findViewById(R.id.vpnlottire);


        carte1 = findViewById(R.id.carte1);
        carte2 = findViewById(R.id.carte2);
        carte3 = findViewById(R.id.carte3);
        carte4 = findViewById(R.id.carte4);
        carte5 = findViewById(R.id.carte5);
        carte6 = findViewById(R.id.carte6);
        carte7 = findViewById(R.id.carte7);

        recycler_catser = findViewById(R.id.recycler_catser);
        recycler_catvod = findViewById(R.id.recycler_catvod);
         liveStreamDBHandler = new LiveStreamDBHandler(this);
        liveListDetail  = liveStreamDBHandler.getAllliveCategories();
        recyclerserie = findViewById(R.id.recyclerserie);
        recyclermovies = findViewById(R.id.recyclermovies);
        ImageView reloadView = findViewById(R.id.reload);
        ImageView settingsView = findViewById(R.id.settings);

        // These calls need liveStreamDBHandler and the four RecyclerViews assigned above, or they
        // would hit null fields.
        getRecentSerie();
        getRecentMovies();
        InitialiserCategories();


        // Posting waits until the view is attached and laid out. The first requestFocus can fail
        // while the tile is not yet focusable, so the tile is made focusable and focus is
        // requested again.
        carte1.post(new Runnable() {
            @Override public void run() {
            carte1.requestFocus();
            carte1.setFocusable(true);
            carte1.requestFocus();
            }
        });



        // Reads the "state" extra: "CONNECTED" shows and plays the animation, and any other value
        // hides and pauses it. A missing extra makes equals throw NullPointerException, which the
        // catch absorbs, so the animation keeps its previous state.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {


                    if(intent.getStringExtra("state").equals("CONNECTED")){
                        vpnanim.setVisibility(View.VISIBLE);
                        vpnanim.playAnimation();
                    }else{
                        vpnanim.setVisibility(View.INVISIBLE);
                        vpnanim.pauseAnimation();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Only intents sent through LocalBroadcastManager with action "connectionState" reach this
        // receiver. System-wide broadcasts do not. onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("connectionState"));


        // A short press opens the live channel screen chosen by the player setting in start.
        carte1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(v);
            }
        });
        // A long press on the Live tile opens the live categories grid.
        carte1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startActivity(new Intent(Mainhome.this, MainActivityCategory.class));
                return true;
            }
        });
        // Opens the VOD category screen, but only when startvod finds at least one top-level movie
        // category.
        carte2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startvod(v);
            }
        });


        // Opens VpnActivity for a result; onActivityResult then connects with the server it
        // returns.
        findViewById(R.id.vpn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startvpn(v);
            }
        });

        // Opens the series category screen, under the same non-empty rule as startvod.
        findViewById(R.id.carte3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startserie(v);
            }
        });

        findViewById(R.id.carte3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startserie(v);
            }
        });

        // Opens the favorites screen unconditionally.
        findViewById(R.id.carte5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startfavorite(v);
            }
        });

        // Opens the radio screen with the same "0", "All" and 0 extras that start passes to the
        // live screens.
        findViewById(R.id.carte7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRadio(v);
            }
        });

        // Opens the settings screen; this activity stays in the back stack underneath.
        findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Mainhome.this, NewSettings.class));

            }
        });

        // A second focus request on the main thread 100 ms later returns focus to the Live tile if
        // another view took it after the first post.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                carte1.requestFocus();
            }
        }, 100);




        timer = new Timer();
        // Tapping the clock text opens a ClockDialog over this screen.
        TextView timerView = findViewById(R.id.timer);
        timerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ClockDialog(Mainhome.this).show();
            }
        });

        TextView date = findViewById(R.id.date);
        // Set once here; the pattern gives a two-digit day, a short month name in the default
        // locale, and a four-digit year.
        DateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
        date.setText(outputFormat.format(new Date()));
        // With delay 0 and period 1000 ms, the first tick runs at once and then about every
        // second. TimerTask runs on the Timer's own thread, so the time is formatted there and
        // setText is sent to the UI thread, the only thread allowed to touch views.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                String formattedTime = new SimpleDateFormat(AppConst.TIME_24).format(new Date());
                runOnUiThread(new Runnable() {
                    public void run() {
                        timerView.setText(formattedTime);
                    }
                });
            }
        }, 0, 1000);
        Utils.settitle(getResources().getString(R.string.app_name),findViewById(R.id.title));
        Utils.setlistener(findViewById(android.R.id.content).getRootView(),Mainhome.this);

        // While one row scrolls, the other row is kept from taking focus
        recyclerserie.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                // DRAGGING and SETTLING both make the movies row unfocusable, and IDLE restores
                // it. While the series row scrolls, onKeyDown's check (series focusable and movies
                // not) therefore selects the series row.
                switch (scrollState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        recyclermovies.setFocusable(true);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:

                        recyclermovies.setFocusable(false);
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        recyclermovies.setFocusable(false);
                        break;

                }
                super.onScrollStateChanged(view, scrollState);
            }
        });

        // The mirror of the listener above: while the movies row scrolls, the series row is
        // unfocusable, so onKeyDown treats the movies row as the active one.
        recyclermovies.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                switch (scrollState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        recyclerserie.setFocusable(true);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:

                        recyclerserie.setFocusable(false);
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        recyclerserie.setFocusable(false);
                        break;

                }
                super.onScrollStateChanged(view, scrollState);
            }
        });




    }


    /**
     * Builds the movie and series category rows as horizontal lists. The third adapter argument
     * differs per row, and onItemClick opens the VOD screen only for type "movie" and the series
     * screen for any other value.
     */
    public void InitialiserCategories() {
        moviesCategory = liveStreamDBHandler.getAllMovieCategoriesHavingParentIdZero();
        serieCategory = liveStreamDBHandler.getAllSerieCategoriesHavingParentIdZero();

        mAdapter = new HomeCategoriesAdaptor(moviesCategory,Mainhome.this,"movie");
        mAdapter.setOnItemClickListener(Mainhome.this);
        // Each RecyclerView gets its own LayoutManager instance, because one LayoutManager cannot
        // be attached to two RecyclerViews.
        RecyclerView.LayoutManager LayoutManager = new LinearLayoutManager(Mainhome.this, LinearLayoutManager.HORIZONTAL, false);
        recycler_catvod.setLayoutManager(LayoutManager);
        recycler_catvod.setAdapter(mAdapter);



        mAdapterserie = new HomeCategoriesAdaptor(serieCategory,Mainhome.this,"serie");
        mAdapterserie.setOnItemClickListener(Mainhome.this);
        RecyclerView.LayoutManager gridLayoutManager1 = new LinearLayoutManager(Mainhome.this, LinearLayoutManager.HORIZONTAL, false);
        recycler_catser.setLayoutManager(gridLayoutManager1);
        recycler_catser.setAdapter(mAdapterserie);
    }





    /**
     * Opens the radio screen starting from category "0", named "All", at position 0.
     */
    private void startRadio(View v){
        Intent intent = new Intent(this, RadioChanal.class);
        intent.putExtra("category_id", "0");
        intent.putExtra("category_name", "All");
        intent.putExtra("position", 0);
        startActivity(intent);
    }


    /**
     * Runs on every return to the foreground, so the server list in AppPref is fetched again each
     * time, not only at launch.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getljistserver();

    }

    /**
     * Request code 1 is passed, but onActivityResult checks only the result code.
     */
    public void startvpn(View view) {
        startActivityForResult(new Intent(Mainhome.this, VpnActivity.class), 1);
    }

    /**
     * On RESULT_OK the returned intent's "server" extra is cast to Server and passed to
     * DeviceVpn.connect; any other result does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
            DeviceVpn.connect(this, (Server) data.getSerializableExtra("server"));
    }

    /**
     * Reads "selectedPlayer_LIVE", which defaults to the exo_player string. Only an exact match
     * with the vlc_player string picks LiveChanalIJK, and every other value, including an unknown
     * one, picks LiveChanal.
     */
    public void start(View view) {
        SharedPreferences settingsPrefs = getSharedPreferences("settingsPrefs", MODE_PRIVATE);
        String savedSelectedPlayer =  settingsPrefs.getString("selectedPlayer_LIVE", getResources().getString(R.string.exo_player));
        Intent intent;
        if (savedSelectedPlayer.equals(getResources().getString(R.string.vlc_player))) {
            intent = new Intent(this, LiveChanalIJK.class);
        } else {
            intent = new Intent(this, LiveChanal.class);
        }

        intent.putExtra("category_id", "0");
        intent.putExtra("category_name", "All");
        intent.putExtra("position", 0);
        startActivity(intent);


    }

    /**
     * Queries the database again on each click into a local list that hides the field. When no
     * top-level movie category exists, the click does nothing.
     */
    public void startvod(View view)
    {
         ArrayList<LiveStreamCategoryIdDBModel> moviesCategory = liveStreamDBHandler.getAllMovieCategoriesHavingParentIdZero();

        if (moviesCategory.size() > 0)
        {
            startActivity(new Intent(Mainhome.this, MainVodCategory.class));

        }
    }

    /**
     * Same rule as startvod for series: with zero top-level series categories, nothing opens.
     */
    public void startserie(View view)
    {
        ArrayList<LiveStreamCategoryIdDBModel> serieCategory = liveStreamDBHandler.getAllSerieCategoriesHavingParentIdZero();
        if (serieCategory.size() > 0)
        {
            startActivity(new Intent(Mainhome.this, MainSerieCategory.class));

        }
    }

    public void startfavorite(View view)
    {
        startActivity(new Intent(Mainhome.this, FavoriteActivity.class));
    }

    public void startRecent(View view)
    {
        startActivity(new Intent(Mainhome.this, RecentActivity.class));
    }

    /**
     * IMMERSIVE_STICKY lets a swipe bring the hidden bars back for a moment, after which they hide
     * again without clearing the other flags. The LAYOUT flags keep the content laid out as though
     * the bars were absent, so it does not jump when they show.
     */
    private int hideSystemBars() {
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }
    /**
     * The flags are reapplied each time the window regains focus, for example when the exit dialog
     * closes or another activity returns, because the system can clear them while the window is
     * unfocused.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            decorView.setSystemUiVisibility(hideSystemBars());
        }
    }
    /**
     * super is never called, so Back never closes the activity directly; it only shows the exit
     * dialog, whose buttons decide.
     */
    @Override
    public void onBackPressed() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER ;
        // Clears the blur flag, so content behind the dialog is not blurred.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        Button Ok =   dialog.findViewById(R.id.bt_close);
        // Focus goes to the close button before the dialog is shown, so a remote's OK key hits it
        // first.
        Ok.requestFocus();
        window.setAttributes(wlp);
        // A full-screen window with a transparent background, so only the exit layout's own
        // drawing shows over the home screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity finishes this activity and all activities below it in the task
                // that share its affinity, which leaves the app.
                finishAffinity();
            }

        });
        dialog.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();
    }


    /**
     * Runs asynchronously through enqueue; on Android, Retrofit delivers the callbacks on the main
     * thread. On a response the body is serialized with Gson into the static
     * AppPref.PREMIUM_SERVERS; a null body, as on an HTTP error, becomes the text "null". A
     * failure leaves the previous value as it was.
     */
    public void getljistserver(){
        Retrofit retrofitObject = Utils.retrofitObjectWHMCS();
        RetrofitPost service = retrofitObject.create(RetrofitPost.class);
        Call<ListServerVpn> call  = service.getvpnserver();

        call.enqueue(new Callback<ListServerVpn>() {
            @Override
            public void onResponse(Call<ListServerVpn> call, Response<ListServerVpn> response) {
                Log.d("infoserver", new Gson().toJson(response.body()));
                AppPref.PREMIUM_SERVERS = new Gson().toJson(response.body());

            }
            @Override
            public void onFailure(Call<ListServerVpn> call, Throwable t) {

            }
        });

    }

    /**
     * Sorts all series from category "0" by series id, highest first, so ids 3, 10 and 7 come out
     * as 10, 7, 3. It then keeps the first 50.
     */
    public void getRecentSerie() {
        seriesAvailables.clear();

        ArrayList<Serie> serieArrayList = liveStreamDBHandler.getAllSerieStreasWithCategoryId("0");
        Collections.sort(serieArrayList, new Comparator<Serie>() {
            @Override
            public int compare(Serie obj1, Serie obj2) {

                return Integer.valueOf(obj2.getSeriesId()).compareTo(obj1.getSeriesId());

            }
        });
        // The bound is min(size, 50): 120 series give 50 items, 12 give 12, and an empty result
        // leaves an empty row.
        for (int i = 0; i <(serieArrayList.size() > 50 ? 50 : serieArrayList.size()); i++) {
            seriesAvailables.add(serieArrayList.get(i));
        }


         serieAdapter = new SerieAdapter(seriesAvailables,this,null);
        RecyclerView.LayoutManager gridLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        recyclerserie.setLayoutManager(gridLayoutManager);
        recyclerserie.setAdapter(serieAdapter);

    }

    /**
     * Sorts movies from category "0" by the numeric value of getAdded, largest first, so added
     * values 900 and 1200 order as 1200, 900. It then keeps at most 50, like getRecentSerie.
     */
    public void getRecentMovies() {
        moviesAvailables.clear();

        ArrayList<LiveStreamsDBModel> movieArrayList = liveStreamDBHandler.getAllLiveStreasWithCategoryId("0","movie");
        Collections.sort(movieArrayList, new Comparator<LiveStreamsDBModel>() {
            @Override
            public int compare(LiveStreamsDBModel obj1, LiveStreamsDBModel obj2) {

                return Integer.valueOf(obj2.getAdded()).compareTo(Integer.valueOf(obj1.getAdded()));

            }
        });
        for (int i = 0; i <(movieArrayList.size() > 50 ? 50 : movieArrayList.size()); i++) {
            moviesAvailables.add(movieArrayList.get(i));
        }

        vodAdapter = new VodAdapter(moviesAvailables,this,null);
        RecyclerView.LayoutManager gridLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        recyclermovies.setLayoutManager(gridLayoutManager);
        recyclermovies.setAdapter(vodAdapter);
    }

    /**
     * Both branches pass the same category id and name extras; only the target screen differs.
     */
    @Override
    public void onItemClick(String finalCategoryId, String name, int listPosition, String type) {
        if(type.equals("movie"))
        {
            Intent intent = new Intent(this, MainActivityVod.class);
            intent.putExtra("category_id", finalCategoryId);
            intent.putExtra("category_name", name);
            startActivity(intent);
        }else{
            Intent intent = new Intent(this, MainActivitySerie.class);
            intent.putExtra("category_id", finalCategoryId);
            intent.putExtra("category_name", name);
            startActivity(intent);
        }
    }

    /**
     * Acts only when none of the seven tiles has focus. The active row is taken from the focusable
     * flags set by the scroll listeners. When both rows are focusable or neither is, neither
     * branch runs and the key goes straight to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(!carte1.isFocused() && !carte2.isFocused() && !carte3.isFocused() && !carte4.isFocused() && !carte5.isFocused() && !carte6.isFocused() && !carte7.isFocused()){
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {


                // RIGHT on the movies row: from adapter position 4 with 50 items, it scrolls to 5
                // and, after a post, focuses item 5's view. Posting lets the row lay out the new
                // position before findViewByPosition looks for it.
                if (recyclermovies.isFocusable() && !recyclerserie.isFocusable()) {

                    if (vodAdapter.getItemPosition() < moviesAvailables.size()) {
                        // scrollToPosition jumps so the target is bound at once, and
                        // smoothScrollToPosition then animates toward it.
                        recyclermovies.scrollToPosition(vodAdapter.getItemPosition() +1);
                        recyclermovies.smoothScrollToPosition(vodAdapter.getItemPosition() + 1);
                        recyclermovies.post(new Runnable() {
                            @Override
                            public void run() {
                                // The item at that adapter position, wherever the row has scrolled.
                                // The null check skips the focus change when that item has no
                                // attached view.
                                if (recyclermovies.getLayoutManager().findViewByPosition(vodAdapter.getItemPosition() + 1) != null)
                                {
                                    recyclermovies.getLayoutManager().findViewByPosition(vodAdapter.getItemPosition() + 1).setFocusable(true);
                                    recyclermovies.getLayoutManager().findViewByPosition(vodAdapter.getItemPosition() + 1).setFocusableInTouchMode(true);
                                    recyclermovies.getLayoutManager().findViewByPosition(vodAdapter.getItemPosition() + 1).requestFocus();
                                }
                            }
                        });

                    }
                }
                else if (recyclerserie.isFocusable() && !recyclermovies.isFocusable())
                {
                    // On the series row the key is consumed with true once the position reaches
                    // the list size, so no default focus search runs. The movies row has no such
                    // branch and falls through to super.
                    if (serieAdapter.getItemPosition() < seriesAvailables.size()) {
                        recyclerserie.scrollToPosition(serieAdapter.getItemPosition() +1);
                        recyclerserie.smoothScrollToPosition(serieAdapter.getItemPosition() + 1);

                        recyclerserie.post(new Runnable() {
                            @Override
                            public void run() {
                                if (recyclerserie.getLayoutManager().findViewByPosition(serieAdapter.getItemPosition() +1) != null)
                                {
                                    recyclerserie.getLayoutManager().findViewByPosition(serieAdapter.getItemPosition() +1).setFocusable(true);
                                    recyclerserie.getLayoutManager().findViewByPosition(serieAdapter.getItemPosition() +1).setFocusableInTouchMode(true);
                                    recyclerserie.getLayoutManager().findViewByPosition(serieAdapter.getItemPosition() +1).requestFocus();
                                }
                            }
                        });


                    }else{
                        return true;
                    }
                }

            }

            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // LEFT moves to position minus 1 when the position is above 0. On the movies row
                // at position 0 nothing happens here and the key falls through to super.
                if (recyclermovies.isFocusable() && !recyclerserie.isFocusable()) {


                    if (vodAdapter.getItemPosition() > 0) {

                        recyclermovies.scrollToPosition(vodAdapter.getItemPosition() - 1);
                        recyclermovies.smoothScrollToPosition(vodAdapter.getItemPosition() - 1);
                        recyclermovies.post(new Runnable() {
                            @Override
                            public void run() {
                                if (recyclermovies.getLayoutManager().findViewByPosition(vodAdapter.getItemPosition() - 1) != null)
                                {
                                    recyclermovies.getLayoutManager().findViewByPosition(vodAdapter.getItemPosition() - 1).setFocusable(true);
                                    recyclermovies.getLayoutManager().findViewByPosition(vodAdapter.getItemPosition() - 1).setFocusableInTouchMode(true);
                                    recyclermovies.getLayoutManager().findViewByPosition(vodAdapter.getItemPosition() - 1).requestFocus();
                                }
                            }
                        });


                    }

                }
                else if (recyclerserie.isFocusable() && !recyclermovies.isFocusable())
                {
                    if (serieAdapter.getItemPosition() > 0) {
                        recyclerserie.scrollToPosition(serieAdapter.getItemPosition() - 1);
                        recyclerserie.smoothScrollToPosition(serieAdapter.getItemPosition() - 1);
                        recyclerserie.post(new Runnable() {
                            @Override
                            public void run() {
                                if (recyclerserie.getLayoutManager().findViewByPosition(serieAdapter.getItemPosition() - 1) != null)
                                {
                                    recyclerserie.getLayoutManager().findViewByPosition(serieAdapter.getItemPosition() - 1).setFocusable(true);
                                    recyclerserie.getLayoutManager().findViewByPosition(serieAdapter.getItemPosition() -1).setFocusableInTouchMode(true);
                                    recyclerserie.getLayoutManager().findViewByPosition(serieAdapter.getItemPosition() -1).requestFocus();
                                }
                            }
                        });

                    } else {
                        recyclerserie.scrollToPosition(0);
                        recyclerserie.smoothScrollToPosition(0);
                        recyclerserie.post(new Runnable() {
                            @Override
                            public void run() {
                                if (recyclerserie.getLayoutManager().findViewByPosition(0) != null)
                                {
                                    recyclerserie.getLayoutManager().findViewByPosition(0).setFocusable(true);
                                    recyclerserie.getLayoutManager().findViewByPosition(0).setFocusableInTouchMode(true);
                                    recyclerserie.getLayoutManager().findViewByPosition(0).requestFocus();
                                }
                            }
                        });

                    }
                }

            }


        }
        // Every path except the consumed RIGHT at the end of the series row reaches here, so
        // default D-pad focus handling also runs after the scroll and focus work above.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Cancelling the timer stops the per-second task, and unregistering matches the
     * registerReceiver call made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }
}
