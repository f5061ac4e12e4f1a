/*
 * Plays one video-on-demand stream full screen and lets the viewer switch movies, browse movie
 * categories, toggle a favourite, change the picture scale and set screen brightness without
 * leaving the screen. onCreate reads the stream id, name, category, poster and path from the
 * launching intent, fills the in-player movie list for that category, then calls setupplayer,
 * which builds an NSTPlayerVod, starts playback and seeks to any position saved in the recent
 * table. Picking a movie rebuilds the player in place on a new URL, and picking a category in the
 * grid refills the movie list. The shared Utils.movieInfoFav model names the stream whose position
 * is saved, and onDestroy writes the final position when it is above zero.
 */
package net.zalravo.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;

import net.zalravo.app.adaptorr.VodAdapterInplayer;
import net.zalravo.app.adaptorr.VodAdapterNewFlowInplayer;
import net.zalravo.app.miscelleneious.common.AppConst;
import net.zalravo.app.miscelleneious.common.Utils;
import net.zalravo.app.model.callback.VodInfoCallback;
import net.zalravo.app.model.database.DatabaseHandler;
import net.zalravo.app.model.database.FavouriteDBModel;
import net.zalravo.app.model.database.LiveStreamCategoryIdDBModel;
import net.zalravo.app.model.database.LiveStreamDBHandler;
import net.zalravo.app.model.database.LiveStreamsDBModel;
import net.zalravo.app.nstplayer.NSTPlayerVod;
import net.zalravo.app.view.interfaces.VodInterface;

/**
 * Full-screen player activity. It is its own click listener for the transport buttons, and the
 * VodInterface callbacks it implements are left empty.
 */
public class ijkVideoPlayer extends AppCompatActivity implements VodInterface, View.OnClickListener {
    /**
     * Used only by the onStart and onStop log lines.
     */
    private static final String TAG = "SpeedActivity";

    private Context context;
    private DatabaseHandler database;
    private LiveStreamDBHandler liveStreamDBHandler;
    /**
     * Adapter for the horizontal movie list in myRecyclerView. It is rebuilt each time
     * setUpdatabaseResult finds streams for a category.
     */
    private VodAdapterInplayer vodAdapter;
    /**
     * Adapter for the category grid in myRecyclerView2. It is rebuilt each time the grid is
     * opened.
     */
    private VodAdapterNewFlowInplayer mAdapter;
    private LinearLayoutManager linearLayoutManager;
    private SharedPreferences loginPreferencesSharedPref;
    private TextView resolutionTextView;
    RecyclerView myRecyclerView;
    RecyclerView myRecyclerView2;
    LinearLayout menumovie;
    LinearLayout returnbtn;
    LinearLayout sizelin;
    LinearLayout progresslin;
    NSTPlayerVod player;
    ImageView icon;
    ArrayList<LiveStreamCategoryIdDBModel> categoriesList;
    /**
     * This value, fullScreenOnly and defaultRetryTime are passed to each new player in
     * setupplayer, and currentWindowIndex is reset to 0 there first.
     */
    public int currentWindowIndex = 0;
    public boolean fullScreenOnly = true;
    public long defaultRetryTime = 5000;
    /**
     * Set from the "fileVideoPath" extra, and rebuilt from AppConst.BASE_URL when another movie is
     * picked from the list.
     */
    String videoPath;

    private View decorView;
    String password;

    String username;

    public View playButton;
    public View pauseButton;
    public View forwardButton;
    public View rewindButton;
    public View prevButton;
    public View nextButton;

    ImageView like;

    /**
     * setupplayer falls back to "fitParent" when this is null or empty.
     */
    public String scaleType;

    /**
     * Drives window brightness from the seek bar in the progress panel.
     */
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Progress is divided by 100, so a progress of 35 gives a brightness of 0.35f.
            lp.screenBrightness = progresValue / 100.0f;
            // Apply the attribute change to the window.
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            Log.d("progresss", "" + progresValue);

        }


        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }


        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    private String movieImage = "";
    private String movieName = "";
    /**
     * Stays -1 until onCreate parses the intent's streamId.
     */
    private int streamId = -1;
    private String categoryId = "";
    /**
     * An empty value makes setUpdatabaseResult use categoryId. "-1" is the Favourites entry of the
     * grid, for which no movie list is loaded.
     */
    private String categoryIdSelected = "";
    AppCompatTextView headerTv;
    /**
     * Order matters here. Views are looked up before listeners are attached, the intent is read
     * before the movie list and poster load use its values, and setupplayer runs only after the
     * transport buttons are found, because it calls playButton.requestFocus without a null check.
     */
    @Override
        protected void onCreate (Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_video_player_ijk);
            like = findViewById(R.id.like);
            decorView = getWindow().getDecorView();
            // Works with onWindowFocusChanged to keep the activity immersive when the system bars
            // come back.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Hide the system bars again as soon as they become visible.
                    if (visibility == View.SYSTEM_UI_FLAG_VISIBLE)
                    {
                        decorView.setSystemUiVisibility(hideSystemBars());
                    }
                }
            });
            myRecyclerView = findViewById(R.id.my_recycler_view);
            myRecyclerView2 = findViewById(R.id.my_recycler_view2);
            menumovie = findViewById(R.id.menumovie);
            returnbtn = findViewById(R.id.returnbtn);
            sizelin = findViewById(R.id.sizelin);
            progresslin = findViewById(R.id.progresslin);
            icon=findViewById(R.id.icon);
            returnbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            context = this;
            database = new DatabaseHandler(context);
            resolutionTextView = new TextView(this);
            resolutionTextView = findViewById(R.id.resolution_textView);
            // The group button swaps the movie list for the category grid and fills the grid.
            findViewById(R.id.group).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myRecyclerView.setVisibility(View.GONE);
                    myRecyclerView2.setVisibility(View.VISIBLE);
                    setUpDatabaseResultscat();
                }
            });
            // Touching the video area brings the player controls back.
            findViewById(R.id.app_video_box).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    player.showAll();
                }
            });
            // Opens the scale panel and moves focus to its first option, so a remote's D-pad lands
            // inside the panel.
            findViewById(R.id.showsize).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sizelin.setVisibility(View.VISIBLE);
                    findViewById(R.id.full).requestFocus();
                }
            });
            focustime(findViewById(R.id.showsize));
            // The full, origin and zoom options all go through setsize, which picks the scale from
            // the clicked view's id.
            findViewById(R.id.full).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setsize(view);
                }
            });

            findViewById(R.id.origin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setsize(view);
                }
            });

            findViewById(R.id.zoom).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setsize(view);
                }
            });
            findViewById(R.id.showprogress).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    progresslin.setVisibility(View.VISIBLE);
                }
            });
            findViewById(R.id.returnbtn2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sizelin.setVisibility(View.GONE);
                }
            });
            findViewById(R.id.returnbtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            focustime(findViewById(R.id.returnbtn));
            findViewById(R.id.returnbtn3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    progresslin.setVisibility(View.GONE);

                }
            });
            findViewById(R.id.likelin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    veriffav();
                }
            });
            focustime(findViewById(R.id.likelin));
            focustime(findViewById(R.id.menu));
            // On devices whose model name contains this text, the group icon is swapped for the
            // menu_circle drawable.
            if (Build.MODEL.contains("AFT")){
                ImageView imageView = findViewById(R.id.groupicon);
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.menu_circle));
            }

            SeekBar seekBar = findViewById(R.id.seekBar);
            seekBar.setOnSeekBarChangeListener(seekBarChangeListener);

            // Keeps the display awake for as long as this window is shown.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


            Intent intent = getIntent();

            Bundle extras = intent.getExtras();
            // With no extras, videoPath stays null until a movie is picked from the list.
            if (extras != null) {
                videoPath = (String) extras.get("fileVideoPath");
            }
        Intent intetGetIntent = getIntent();
        if (intetGetIntent != null) {

            // Integer.parseInt throws NumberFormatException when the streamId extra is missing or
            // not numeric, so callers must always send it as a numeric string.
            streamId = Integer.parseInt(intetGetIntent.getStringExtra("streamId"));
            movieName = intetGetIntent.getStringExtra("movieName");
            categoryId = intetGetIntent.getStringExtra("categoryId");
            movieImage = intetGetIntent.getStringExtra("icon");
            // Fills the movie list for the intent's category. The list only touches the player
            // when an item is pressed, so it may be built before setupplayer runs.
            setUpdatabaseResult();

        }

        // Loads the poster through the URL that Utils.Generateurl builds into the icon view.
        // Nothing is done when the load is cleared.
        Glide.with(this)
                .asBitmap()
                .load(Utils.Generateurl(movieImage))
                .dontAnimate()
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        icon.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
        headerTv = findViewById(R.id.header_tv);
        headerTv.setText(movieName);
        // Opens the movie panel scrolled to its first item and gives the list focus for remote
        // navigation.
        findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menumovie.setVisibility(View.VISIBLE);
                myRecyclerView.scrollToPosition(0);
                myRecyclerView.smoothScrollToPosition(0);
                myRecyclerView.requestFocus();
            }
        });

        findViewById(R.id.returnbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // Each transport button is optional in the layout and is wired only if found. Most also
        // get focustime, so the controls stay up while they are focused.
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
        // Sets the heart from whether any favourite row exists for this stream and category under
        // "vod".
        ArrayList<FavouriteDBModel> movie=database.checkFavourite(streamId,categoryId,"vod");
        if (movie.size()>0){
            like.setImageDrawable(getResources().getDrawable(R.drawable.likered));
        }
        else {
            like.setImageDrawable(getResources().getDrawable(R.drawable.like));
        }
        setupplayer();
        // When AppConst.dev_mode is the string "true", the menu view is hidden.
        if (AppConst.dev_mode.equals("true")){findViewById(R.id.menu_view).setVisibility(View.GONE);}

    }

    /**
     * Creates a fresh player on each call, both from onCreate and when a movie is picked. It
     * configures the player, shows the controls, focuses play, starts videoPath, then looks for a
     * saved position to resume.
     */
    private void setupplayer() {
        Uri.parse(videoPath);
        Log.d("setupplayer",videoPath);


        currentWindowIndex = 0;
        player = new NSTPlayerVod(this);

        player.setCurrentWindowIndex(currentWindowIndex);
        player.setDefaultRetryTime(defaultRetryTime);
        player.setFullScreenOnly(fullScreenOnly);
        // For example, a null or "" scaleType becomes "fitParent", and "16:9" is passed through
        // unchanged.
        player.setScaleType(TextUtils.isEmpty(scaleType) ? "fitParent" : scaleType);
        player.showAll();
        playButton.requestFocus();
        player.play(videoPath);
        // Resume from the last saved position of this stream, if any. Utils.movieInfoFav is set to
        // it first, so neither the movie left last time nor the one played before a switch is
        // looked up.
        Utils.movieInfoFav = new FavouriteDBModel();
        Utils.movieInfoFav.setCategoryID(categoryId);
        Utils.movieInfoFav.setStreamID(streamId);
        FavouriteDBModel movie = database.checkRecent(Utils.movieInfoFav, "vod");
        // Only a stored time above zero seeks. A null or 0 time starts at the beginning.
        if (movie != null && movie.getCurrenttime() != null && movie.getCurrenttime() > 0){
            // Math.toIntExact throws ArithmeticException above Integer.MAX_VALUE ms, about 24.8
            // days, so stored times must stay in int range.
            player.seekTo(Math.toIntExact(movie.getCurrenttime()), true);

        }


    }


    /**
     * For example, 1920 by 1080 shows "RES:(WxH):1920X1080" and, on the next line, "1080p". It is
     * public so code outside this class can report size changes.
     */
    public void onVideoSizeChanged(int width, int height){
        resolutionTextView.setText("RES:(WxH):"+width + "X" + height+"\n           "+ height+"p");
    }

    // Keeps the player controls visible while the given view has focus.
    public void focustime(View view){
        // Reacts only when the view gains focus. Losing focus leaves the player's own hiding in
        // charge.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                if (b) {
                    player.showAlltime();
                }
            }
        });
    }
    /**
     * Toggles the favourite. If any row exists for this stream, category and "vod", it is deleted;
     * otherwise one is added. Both paths update the heart icon.
     */
    public void veriffav(){
        ArrayList<FavouriteDBModel> movie=database.checkFavourite(streamId,categoryId,"vod");
        if (movie.size()>0){
            removeFromFavourite();
        }
        else {
            addToFavourite();
        }
    }

    /**
     * Any key first brings the controls back if they are hidden. The event is still handed to
     * super, so back and other default keys keep working.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!player.Isshowing()) {
            player.showAll();
        }
        // The menu key or the blue remote key switches from the movie list to the category grid,
        // but only while the movie list is showing.
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_PROG_BLUE) {
            if (myRecyclerView.getVisibility() == View.VISIBLE) {
                myRecyclerView.setVisibility(View.GONE);
                myRecyclerView2.setVisibility(View.VISIBLE);
                myRecyclerView2.requestFocus();
                setUpDatabaseResultscat();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stores the current stream and category as a "vod" favourite and shows the red heart.
     */
    private void addToFavourite() {
        FavouriteDBModel LiveStreamsFavourite = new FavouriteDBModel();
        LiveStreamsFavourite.setCategoryID(categoryId);
        LiveStreamsFavourite.setStreamID(streamId);

        database.addToFavourite(LiveStreamsFavourite, "vod");
        like.setImageDrawable(getResources().getDrawable(R.drawable.likered));
    }

    /**
     * Deletes the favourite for the current stream and category, then shows the plain heart.
     */
    private void removeFromFavourite() {
        database.deleteFavourite(streamId, categoryId, "vod");
        like.setImageDrawable(getResources().getDrawable(R.drawable.like));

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

    /**
     * The player is null until setupplayer runs, hence the checks here and in onResume and
     * onDestroy.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.onResume();
        }
    }


    /**
     * Saves where playback stopped so setupplayer can resume there next time, then releases the
     * player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            FavouriteDBModel movie = new FavouriteDBModel();
            movie.setCategoryID(categoryId);
            movie.setStreamID(streamId);
            // The shared model stays on the stream that was playing.
            Utils.movieInfoFav = movie;
            // A position of zero is not written, so any time saved earlier for this stream is
            // kept.
            if (player.getCurrentPosition() > 0) {
                database.updateRecent(movie, "vod", player.getCurrentPosition());
                database.checkRecent(movie, "vod");

            }
            player.onDestroy();


        }
    }



    /**
     * Back closes the innermost open panel first: the scale panel, then the movie panel. Only when
     * neither is visible does the activity finish. Closing a panel also brings the controls back.
     */
    @Override
    public void onBackPressed() {

        if (sizelin.getVisibility() == View.VISIBLE) {
            sizelin.setVisibility(View.GONE);
            player.showAll();
        } else {
            if (menumovie.getVisibility() == View.VISIBLE) {
                menumovie.setVisibility(View.GONE);
                player.showAll();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Builds the horizontal movie list for one category. It also reads the saved login name and
     * password, which buttonPressed needs later to build a stream URL.
     */
    private void setUpdatabaseResult() {
        liveStreamDBHandler = new LiveStreamDBHandler(context);
        if (myRecyclerView != null) {
            if (context != null) {
                myRecyclerView.setHasFixedSize(true);
                Utils.getNumberOfColumns(context);
                linearLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
                myRecyclerView.setLayoutManager(linearLayoutManager);
                myRecyclerView.setItemAnimator(new DefaultItemAnimator());
                loginPreferencesSharedPref = context.getSharedPreferences("loginPrefIPTV", Context.MODE_PRIVATE);
                username = loginPreferencesSharedPref.getString("usernameIPTV", "");
                password = loginPreferencesSharedPref.getString("passwordIPTV", "");
            }
        }

        if (context != null) {
            LiveStreamDBHandler liveStreamDBHandler = new LiveStreamDBHandler(context);
            // For example, with categoryIdSelected "" and categoryId "12", the streams of category
            // "12" with type "movie" are loaded. With "-1", nothing is loaded and the list keeps
            // its previous adapter.
            if (!categoryIdSelected.equals("-1")) {
                ArrayList<LiveStreamsDBModel> channelAvailable = null;
                channelAvailable = liveStreamDBHandler.getAllLiveStreasWithCategoryId(!categoryIdSelected.equals("") ? categoryIdSelected : categoryId, "movie");

                if (channelAvailable != null) {
                    // An empty result also leaves the previous adapter in place, so the list never
                    // shows an empty category.
                    if ((myRecyclerView != null) && (channelAvailable.size() != 0)) {
                        // The current streamId is passed to the adapter. buttonPressed receives an
                        // intent describing the picked movie.
                        vodAdapter = new VodAdapterInplayer(channelAvailable, myRecyclerView, context, streamId, new VodAdapterInplayer.AdapterInterface() {
                            @Override
                            public void buttonPressed(Intent viewDetailsActivityIntent) {
                                // The stream left is saved first, as onDestroy saves the last one.
                                if (player.getCurrentPosition() > 0) {
                                    database.updateRecent(Utils.movieInfoFav, "vod", player.getCurrentPosition());
                                }
                                // Like the intent in onCreate, a missing or non-numeric STREAM_ID
                                // extra makes parseInt throw.
                                streamId = Integer.parseInt(viewDetailsActivityIntent.getStringExtra(AppConst.STREAM_ID));
                                movieName = viewDetailsActivityIntent.getStringExtra("movieName");
                                // For example, with user "u", password "p", stream 42 and
                                // extension "mkv", the path becomes BASE_URL +
                                // "/movie/u/p/42.mkv".
                                videoPath = AppConst.BASE_URL + "/movie/" + username + "/" + password + "/" + streamId + "." + viewDetailsActivityIntent.getStringExtra("containerExtension");
                                headerTv.setText(movieName);
                                // Runs before categoryId is updated: the resume lookup goes by the
                                // stream id alone, and the heart is set below once the category is
                                // known.
                                setupplayer();
                                Log.d("url_video", videoPath);
                                // Clears the grid choice so that the next list refresh falls back
                                // to the new categoryId.
                                categoryIdSelected = "";
                                categoryId = viewDetailsActivityIntent.getStringExtra("categoryID");
                                // The heart is recomputed for the new stream and category pair.
                                like.setImageDrawable(getResources().getDrawable(database.checkFavourite(streamId, categoryId, "vod").size() > 0 ? R.drawable.likered : R.drawable.like));
                                menumovie.setVisibility(View.GONE);

                            }
                        });
                        myRecyclerView.setAdapter(vodAdapter);
                    }
                }
            }
        }
    }
    /**
     * The four VodInterface callbacks do nothing in this activity.
     */
    @Override
    public void vodInfo(VodInfoCallback vodInfoCallback) {

    }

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
     * Rebuilds the category grid each time it is opened. The top-level movie categories from the
     * database get "All" (id "0") placed first and "Favourites" (id "-1") placed second. For
     * example, a result of [A, B] becomes [All, Favourites, A, B]. The inserts go into the list
     * the handler returned.
     */
    private void setUpDatabaseResultscat() {
        categoriesList = new ArrayList<>();
        liveStreamDBHandler = new LiveStreamDBHandler(context);
        myRecyclerView2.setHasFixedSize(true);
        // A span count of 2 with horizontal orientation lays the grid out in two rows that scroll
        // sideways.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, RecyclerView.HORIZONTAL, false);
        myRecyclerView2.setLayoutManager(gridLayoutManager);
        myRecyclerView2.setHasFixedSize(true);
        myRecyclerView2.setVisibility(View.VISIBLE);
        if (context != null) {
            liveStreamDBHandler = new LiveStreamDBHandler(context);
            ArrayList<LiveStreamCategoryIdDBModel> moviesCategory = liveStreamDBHandler.getAllMovieCategoriesHavingParentIdZero();
            ArrayList<LiveStreamCategoryIdDBModel> moviesCategoryFinal = new ArrayList<>();
            LiveStreamCategoryIdDBModel liveStream = new LiveStreamCategoryIdDBModel();
            moviesCategoryFinal.size();
            LiveStreamCategoryIdDBModel liveStream1 = new LiveStreamCategoryIdDBModel();
            liveStream1.setLiveStreamCategoryID("-1");


            liveStream1.setLiveStreamCategoryName(getResources().getString(R.string.favourites));

            liveStream.setLiveStreamCategoryID("0");
            liveStream.setLiveStreamCategoryName(getResources().getString(R.string.all));

            moviesCategory.add(0, liveStream);
            moviesCategory.add(1, liveStream1);

            mAdapter = new VodAdapterNewFlowInplayer(moviesCategory, context, new VodAdapterNewFlowInplayer.CategoryInterface() {
                @Override
                public void CategoryPressed(Intent viewDetailsActivityIntent) {
                    // Stores the picked id and reloads the movie list from it before swapping the
                    // grid back out. Picking Favourites ("-1") shows the list as it already was.
                    categoryIdSelected = viewDetailsActivityIntent.getStringExtra("category_id");
                    setUpdatabaseResult();
                    myRecyclerView.setVisibility(View.VISIBLE);
                    myRecyclerView2.setVisibility(View.GONE);



                }
            });
            myRecyclerView2.setItemAnimator(new DefaultItemAnimator());

            myRecyclerView2.setAdapter(mAdapter);


        }
    }

    /**
     * Re-applies immersive mode whenever the window regains focus, for example after a dialog or
     * another window closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            decorView.setSystemUiVisibility(hideSystemBars());
        }
    }

    /**
     * Hides both bars and lays the content out behind them. The sticky immersive flag lets a swipe
     * show the bars briefly without leaving immersive mode.
     */
    private int hideSystemBars() {
        return View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
    }
    /**
     * Maps the three scale options to the player's scale names. Any other view id leaves the scale
     * unchanged.
     */
    public void setsize(View view){
        switch(view.getId()) {
            case R.id.full:
                player.setScaleType("fitXY");
                break;
            case R.id.origin:
                player.setScaleType("wrapContent");
                break;
            case R.id.zoom:
                player.setScaleType("16:9");
                break;

        }

    }
    /**
     * Play and pause swap which of the two buttons is visible. Fast-forward and next both call
     * forward(0.5f), while rewind and previous both call forward(-0.5f).
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.exo_play:
                if (player != null) {
                    if (playButton != null) {
                        player.start();
                        playerStartIconsUpdate();
                    }
                }
                break;
            case R.id.exo_pause:
                if (player != null) {
                    if (pauseButton != null) {
                        player.pause();
                        playerPauseIconsUpdate();
                    }
                }
                break;
            case R.id.exo_ffwd:
                if (player != null) {
                    player.forward(0.5f);
                }
                break;
            case R.id.exo_rew:
                if (player != null) {
                    player.forward(-0.5f);
                }
                break;
            case R.id.exo_prev:
                if (player != null) {
                    player.forward(-0.5f);
                }
                break;
            case R.id.exo_next:
                if (player != null) {
                    player.forward(0.5f);
                }
                break;
            default:
                break;
        }
    }



    /**
     * Once playback starts, only pause is shown, and playerPauseIconsUpdate does the reverse.
     */
    private void playerStartIconsUpdate() {
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
    }

    private void playerPauseIconsUpdate() {
        pauseButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
    }
}
