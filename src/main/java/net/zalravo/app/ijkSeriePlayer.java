/*
 * Plays one series episode full screen in an NSTPlayerVod and lets the viewer pick another episode
 * of the same season from a horizontal list. onCreate reads the stream path from the intent and
 * the series and current episode from static fields on Utils. It then fills the episode list,
 * wires the overlay panels and transport buttons, and calls playserie, which builds a player,
 * seeks to any saved recent position and starts playback. Choosing an episode rebuilds the path,
 * records a new recent row, updates Utils.epi and Utils.serieInfoFav, and calls playserie again.
 * onDestroy writes the last position back to the recent row held in Utils.serieInfoFav.
 */
package net.zalravo.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.zalravo.app.adaptorr.EpisoteAdaptorInPlayer;
import net.zalravo.app.miscelleneious.common.AppConst;
import net.zalravo.app.model.database.DatabaseHandler;
import net.zalravo.app.model.database.FavouriteDBModel;
import net.zalravo.app.model.pojo.serie.SerieEpi;
import net.zalravo.app.model.pojo.serie.SerieInfo;
import net.zalravo.app.nstplayer.NSTPlayerVod;

/**
 * Serves as its own listener for episode picks from the adapter and for transport button clicks,
 * so both routes end in methods of this activity.
 */
public class ijkSeriePlayer extends AppCompatActivity implements EpisoteAdaptorInPlayer.EpisodeAdapterListener, View.OnClickListener {
    private static final String TAG               = "SpeedActivity";

    NSTPlayerVod                player;
    private LinearLayoutManager linearLayoutManager;
    EpisoteAdaptorInPlayer      mAdapter;
    RecyclerView                myRecyclerView;
    /**
     * Episodes of the current season shown in the menu; setUpdatabaseResult swaps in a new list
     * that the adapter shares, so additions must go to that same instance.
     */
    List<SerieEpi>              epilist           = new ArrayList<>();
    SerieEpi                    epi;
    Context                          context;
    LottieAnimationView              animation1;
    LottieAnimationView              animation2;
    LinearLayout                     progresslin;
    LinearLayout                     menumovie;
    LinearLayout                     sizelin;
    LinearLayout                     full;
    LinearLayout                     returnbtn;
    String                        videoPath;
    /**
     * Time in milliseconds of the last non-back key press or size-panel open; while null, the
     * auto-hide runnable does nothing.
     */
    Long                          lastview;
    Handler                       handler           = new Handler();
    Runnable                      runnable;
    /**
     * Milliseconds between auto-hide checks.
     */
    int                           delay = 2000;
    private SharedPreferences loginPreferencesAfterLogin;
    /**
     * Preferences file from which the account name and password are read in onCreate.
     */
    public static final  String PREFS_NAME     = "loginPrefIPTV";
    SerieInfo serieInfo;
    public View playButton;
    public View pauseButton;
    public View         forwardButton;
    public View         nextButton;
    public View         rewindButton;
    public View         prevButton;
    DatabaseHandler database;
    /**
     * Null unless set elsewhere; playserie falls back to "fitParent" when it is empty.
     */
    public String scaleType;
    /**
     * Reset to 0 at the start of every playserie call before it is handed to the player.
     */
    public int currentWindowIndex   = 0;
    public boolean fullScreenOnly = true;
    public long defaultRetryTime = 5_000;
    private String userName = "";
    private String userPassword = "";
    private android.widget.TextView resolutionTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player_ijk);
        decorView = getWindow().getDecorView();
        myRecyclerView = findViewById(R.id.my_recycler_view);
        context = ijkSeriePlayer.this;
        database = new DatabaseHandler(context);
        // Account name and password default to empty strings and are used only to build episode
        // paths in onEpisodeSelected.
        loginPreferencesAfterLogin = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        userName = loginPreferencesAfterLogin.getString("usernameIPTV", "");
        userPassword = loginPreferencesAfterLogin.getString("passwordIPTV", "");
        // This snippet hides the system bars.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Detect when the visibility of the navigation bar changes to visible.
                if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                    decorView.setSystemUiVisibility(hideSystemBars());
                }
            }
        });
        resolutionTextView = new TextView(this);
        resolutionTextView =findViewById(R.id.resolution_textView);
        animation1 = findViewById(R.id.animationView1);
        animation2 = findViewById(R.id.animationView2);
        returnbtn = findViewById(R.id.returnbtn);
        sizelin = findViewById(R.id.sizelin);
        full = findViewById(R.id.full);
        progresslin = findViewById(R.id.progresslin);
        menumovie = findViewById(R.id.menumovie);
        // Runs every delay ms until 5000 ms have passed since lastview, then hides the progress
        // and size panels and stops rescheduling; when lastview is null it returns without
        // rescheduling. Example: lastview at 0, checks at 2000 and 4000 repost, and the check at
        // 6000 sees 6000 >= 5000 and hides.
        runnable = new Runnable() {
            public void run() {
                Long currentview = System.currentTimeMillis();
                if (lastview != null) {
                    if (currentview - lastview >= 5000) {

                        if (progresslin.getVisibility() == View.VISIBLE)
                            progresslin.setVisibility(View.GONE);

                        if (sizelin.getVisibility() == View.VISIBLE)
                            sizelin.setVisibility(View.GONE);

                    } else {
                        // check again after the delay
                        handler.postDelayed(runnable, delay);
                    }
                }
            }
        };
        handler.postDelayed(runnable, delay);

        returnbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // A tap anywhere on the video box brings the player controls back through showAll.
        findViewById(R.id.app_video_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                player.showAll();
            }
        });

        findViewById(R.id.showsize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stamping lastview makes the auto-hide check count its 5000 ms from this open.
                lastview = System.currentTimeMillis();

                sizelin.setVisibility(View.VISIBLE);
                // Focus moves to the full option so a remote can pick a size right away.
                full.requestFocus();

            }
        });

        // The full, origin and zoom options all go through setsize, which picks the scale from the
        // view id.
        findViewById(R.id.full).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setsize(v);

            }
        });
        findViewById(R.id.origin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setsize(v);

            }
        });
        findViewById(R.id.zoom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setsize(v);

            }
        });

        findViewById(R.id.showprogress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progresslin.setVisibility(View.VISIBLE);

            }
        });

        findViewById(R.id.returnbtn2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sizelin.setVisibility(View.GONE);

            }
        });

        findViewById(R.id.returnbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.returnbtn3).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                progresslin.setVisibility(View.GONE);
            }
        });

        // This seekbar drives window brightness through seekBarChangeListener, not playback
        // position.
        SeekBar sb = findViewById(R.id.seekBar);
        sb.setOnSeekBarChangeListener(seekBarChangeListener);
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The header line below reads serieInfo and epi, so the activity must be started with
        // extras and with Utils.serieInfo and Utils.epi already set.
        if (extras != null) {

            videoPath = (String) extras.get("fileVideoPath");

            // Series and episode come from static Utils fields, not from the intent;
            // setUpdatabaseResult needs both, so they are read first.
            serieInfo = net.zalravo.app.miscelleneious.common.Utils.serieInfo;
            epi = net.zalravo.app.miscelleneious.common.Utils.epi;
            setUpdatabaseResult();
        }
        //Header
        headerTv = findViewById(R.id.header_tv);
        // Header reads the series name, season and episode number, for example "Name S1 EP3".
        headerTv.setText(serieInfo.getInfo().getName() + " S" + epi.getSeason() + " EP" + epi.getEpisodeNum());


        // Opens the episode panel and highlights and scrolls to the current episode; findposition
        // gives -1 when the episode is not in the list, and that value goes to the adapter
        // unchanged.
        findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                menumovie.setVisibility(View.VISIBLE);
                myRecyclerView.scrollToPosition(0);
                myRecyclerView.requestFocus();
                int epipos = findposition(epilist);
                mAdapter.setCurrentposition(epipos);
                myRecyclerView.scrollToPosition(epipos);
            }
        });

        // Each transport button may be absent from the layout; those found get this activity as
        // click listener, and all but prev get focustime so that focusing them keeps the controls
        // shown.
        playButton = findViewById(R.id.exo_play);

        if (playButton != null) {
            focustime(playButton);
            playButton.setOnClickListener(this);
        }
        pauseButton = findViewById(R.id.exo_pause);

        if (pauseButton != null) {
            focustime(pauseButton);
            pauseButton.setOnClickListener(this);
        }
        forwardButton = findViewById(R.id.exo_ffwd);
        if (forwardButton != null) {
            focustime(forwardButton);
            forwardButton.setOnClickListener(this);
        }
        rewindButton = findViewById(R.id.exo_rew);
        if (rewindButton != null) {
            focustime(rewindButton);
            rewindButton.setOnClickListener(this);
        }
        prevButton = findViewById(R.id.exo_prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }
        nextButton = findViewById(R.id.exo_next);
        if (nextButton != null) {
            focustime(nextButton);
            nextButton.setOnClickListener(this);
        }
        // playserie requests focus on playButton, so the play button must exist in the layout.
        playserie();
        // dev_mode is held as a string and compared with "true"; in that mode menu_view is hidden.
        if (AppConst.dev_mode.equals("true")) {
            findViewById(R.id.menu_view).setVisibility(View.GONE);
        }
    }

    AppCompatTextView headerTv;
    private View     decorView;

    /**
     * Maps bar progress to window brightness by dividing by 100, so progress 50 gives 0.5f; a bar
     * running from 0 to 100 covers the full 0.0 to 1.0 range.
     */
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.screenBrightness = progress / 100.0f;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            Log.d("progresss", "" + progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };


    /**
     * Builds a new NSTPlayerVod on every call and sets index, retry time, full-screen flag and
     * scale before play. It then looks up the recent row for the current episode and resumes from
     * its stored time.
     */
    public void playserie() {

        // the video path carries the account credentials, so it is not logged
        Log.d("setupplayer", "starting playback");
        currentWindowIndex = 0;
        player = new NSTPlayerVod(this);
        player.setCurrentWindowIndex(currentWindowIndex);
        player.setDefaultRetryTime(defaultRetryTime);
        player.setFullScreenOnly(fullScreenOnly);
        player.setScaleType(TextUtils.isEmpty(scaleType) ? "fitParent" : scaleType);
        player.showAll();
        playButton.requestFocus();
        player.play(videoPath);
        // The recent row is keyed by the stream id in Utils.serieInfoFav and by the season of epi.
        FavouriteDBModel fav = database.checkRecentSerie(net.zalravo.app.miscelleneious.common.Utils.serieInfoFav, "serie", net.zalravo.app.miscelleneious.common.Utils.serieInfoFav.getStreamID(), epi.getSeason());
        if (fav != null && fav.getCurrenttime()!= null && fav.getCurrenttime() > 0) {
            // Only a stored time above 0 causes a seek; toIntExact throws ArithmeticException if
            // that value does not fit in an int.
            player.seekTo(Math.toIntExact(fav.getCurrenttime()), true);
        }
    }
    /**
     * Shows the size and the height as a line count; for 1920 and 1080 it shows
     * "RES:(WxH):1920X1080" with "1080p" on the next line.
     */
    public void onVideoSizeChanged(int width, int height) {
        resolutionTextView.setText("RES:(WxH):"+width+"X"+height + "\n           " + height + "p");
    }

    /**
     * Focusing the given view calls showAlltime on the player, so remote navigation across the
     * buttons keeps the controls up.
     */
    public void focustime(View view) {
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    player.showAlltime();
                }

            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!player.Isshowing())
            player.showAll();

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (sizelin.getVisibility() == View.VISIBLE) {

                sizelin.setVisibility(View.GONE);
                return true;
            }
            if (progresslin.getVisibility() == View.VISIBLE) {
                progresslin.setVisibility(View.GONE);
                return true;
            } else
                return super.onKeyDown(keyCode, event);

        } else {
            lastview = System.currentTimeMillis();
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v(TAG, "onStop()...");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.v(TAG, "onStart()...");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes pause to the player only once it exists, since playserie may not have run.
        if (player != null)
            player.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes resume to the player only once it exists.
        if (player != null)
            player.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With no player there is no position to save.
        if (player == null) return;
        long position = player == null ? 0 : player.getCurrentPosition();
        // Only a position above 0 is written, into the row matched by the stream id in
        // Utils.serieInfoFav and the season of epi; it is read before player.onDestroy releases
        // the player.
        if(player.getCurrentPosition()>0){
            database.updateRecentSerie(net.zalravo.app.miscelleneious.common.Utils.serieInfoFav, "serie", net.zalravo.app.miscelleneious.common.Utils.serieInfoFav.getStreamID(), epi.getSeason(), position);
        }
        player.onDestroy();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example after a dialog, applies the hide flags again.
        if (hasFocus) {
            decorView.setSystemUiVisibility(hideSystemBars());
        }
    }

    // This snippet hides the system bars.
    private int hideSystemBars() {
        // IMMERSIVE_STICKY lets a swipe show the bars only for a moment, and the LAYOUT flags keep
        // the content sized as if the bars were absent, so the video does not jump when they
        // appear.
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }

    /**
     * zoom maps to "16:9", full to "fitXY" and origin to "wrapContent"; any other id leaves the
     * scale as it is.
     */
    public void setsize(View view) {
        switch (view.getId()) {
            case R.id.zoom:
                player.setScaleType("16:9");
                break;
            case R.id.full:
                player.setScaleType("fitXY");
                break;
            case R.id.origin:
                player.setScaleType("wrapContent");
                break;
            default:
                break;
        }
    }

    /**
     * Sets up the horizontal list, then parses the episodes of the current season from the series
     * episodes object, keyed by the season as a string; season 2 reads key "2", which must be
     * present.
     */
    private void setUpdatabaseResult() {
        if (myRecyclerView != null && context != null) {
            myRecyclerView.setHasFixedSize(true);
            LinearLayoutManager gridLayoutManager = new LinearLayoutManager(
                    context,
                    LinearLayoutManager.HORIZONTAL, false);
            myRecyclerView.setLayoutManager(gridLayoutManager);
            myRecyclerView.setItemAnimator(new DefaultItemAnimator());
        }
        if (context != null) {
            epilist = new ArrayList<>();
            // The adapter holds epilist itself, so the addAll below followed by
            // notifyDataSetChanged is what fills the list on screen.
            mAdapter = new EpisoteAdaptorInPlayer(
                    context,
                    epilist, this);
            myRecyclerView.setAdapter(mAdapter);
            Type listType = new TypeToken<List<SerieEpi>>() {
            }.getType();
            List<SerieEpi> results = new Gson().fromJson(serieInfo.getEpisodes().getAsJsonArray(epi.getSeason() + "").toString(), listType);
            epilist.addAll(results);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onEpisodeSelected(SerieEpi episode) {
        // Path is base URL, "/series/", account name, password, episode id and extension; id 123
        // with extension mkv ends in "/123.mkv".
        videoPath = AppConst.BASE_URL + "/series/" + userName + "/" + userPassword + "/" + episode.getId() + "." + episode.getContainerExtension();
        // Utils.epi must change before findposition and the header use it; the epi field keeps the
        // episode first opened, so its season is still used for lookups.
        net.zalravo.app.miscelleneious.common.Utils.epi = episode;
        setSerieInfoFav(episode);
        // Current playback stops before playserie builds the next player.
        if (player.isPlaying())
            player.stop();
        menumovie.setVisibility(View.GONE);
        player.showAll();
        headerTv.setText(serieInfo.getInfo().getName() + " S" + net.zalravo.app.miscelleneious.common.Utils.epi.getSeason() + " EP" + net.zalravo.app.miscelleneious.common.Utils.epi.getEpisodeNum());
        playserie();
    }

    /**
     * A picked episode gets its own recent row, under the series of the row it follows, so its
     * position is saved into its own row and not into the first episode's.
     */
    private void setSerieInfoFav(SerieEpi episode) {
        // The current row is looked up only to carry its series id to the new row; when there is
        // none, 0 is passed.
        FavouriteDBModel row = database.checkRecentSerie(net.zalravo.app.miscelleneious.common.Utils.serieInfoFav, "serie", net.zalravo.app.miscelleneious.common.Utils.serieInfoFav.getStreamID(), epi.getSeason());
        FavouriteDBModel fav = new FavouriteDBModel();
        fav.setCategoryID(net.zalravo.app.miscelleneious.common.Utils.serieInfoFav.getCategoryID());
        // The episode id becomes the stream id; parseInt throws NumberFormatException on a
        // non-numeric id.
        fav.setStreamID(Integer.parseInt(episode.getId()));
        fav.setEpinum(episode.getEpisodeNum());
        database.addRecentSerie(fav, "serie", row != null ? row.getSerieId() : 0, epi.getSeason());
        // From here on playserie and onDestroy key their lookups and saves on the picked episode.
        net.zalravo.app.miscelleneious.common.Utils.serieInfoFav = fav;
    }

    @Override
    public void onBackPressed() {
        // Closes the size panel first, then the episode menu, and shows the controls again each
        // time; the activity finishes only when both are closed. The progress panel is closed in
        // onKeyDown instead.
        if (sizelin.getVisibility() == View.VISIBLE) {

            sizelin.setVisibility(View.GONE);
            player.showAll();
        } else if (menumovie.getVisibility() == View.VISIBLE) {
            menumovie.setVisibility(View.GONE);
            player.showAll();
        } else {
            super.onBackPressed();

        }
    }

    /**
     * Scans in order and returns the index of the first entry whose episode number matches
     * Utils.epi, or -1 for no match or an empty list.
     */
    public int findposition(List<SerieEpi> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getEpisodeNum() == net.zalravo.app.miscelleneious.common.Utils.epi.getEpisodeNum()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Play and pause also swap which of the two buttons is visible; prev and rewind both call
        // forward(-0.5f), and next and fast-forward both call forward(0.5f).
        if (id == R.id.exo_play) {
            if (player != null && playButton != null) {
                player.start();
                playerStartIconsUpdate();
            }
        } else if (id == R.id.exo_pause) {
            if (player != null && pauseButton != null) {
                player.pause();
                playerPauseIconsUpdate();
            }
        } else if (id == R.id.exo_prev) {
            if (player != null) {
                player.forward(-0.5f);
            }
        } else if (id == R.id.exo_rew) {
            if (player != null) {
                player.forward(-0.5f);
            }
        } else if (id == R.id.exo_next) {
            if (player != null) {
                player.forward(0.5f);
            }
        } else if (id == R.id.exo_ffwd) {
            if (player != null) {
                player.forward(0.5f);
            }
        }
    }

    private void playerStartIconsUpdate() {
        // Only the action that now applies stays visible: once playing, pause is shown.
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
    }

    private void playerPauseIconsUpdate() {
        // Once paused, play is shown again.
        pauseButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
    }
}
