/*
 * Full-screen live TV player: it loads one category's channels from the local database, plays the
 * chosen one with ExoPlayer and overlays a channel list, a category grid, a picture-size panel and
 * a brightness panel. onCreate wires views and listeners, then initialize1 and setUpdatabaseResult
 * read channels in the background and, on the UI thread, fill liveListDetailAvailable, start the
 * first channel through playvideo and attach the adapter. That list is shared with the adapters
 * and only changed in place, while liveListglobal keeps the unfiltered copy that search filters
 * from. Key presses, scrolls, typing and seek-bar moves stamp lastview, which Handler polls
 * compare against idle limits to hide overlays.
 */
package net.zalravo.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import net.zalravo.app.adaptorr.LiveAdapterNewFlowShow;
import net.zalravo.app.adaptorr.LiveStreamsAdapterInplayer;
import net.zalravo.app.miscelleneious.common.AppConst;
import net.zalravo.app.model.database.DatabaseHandler;
import net.zalravo.app.model.database.FavouriteDBModel;
import net.zalravo.app.model.database.LiveStreamCategoryIdDBModel;
import net.zalravo.app.model.database.LiveStreamDBHandler;
import net.zalravo.app.model.database.LiveStreamsDBModel;
import net.zalravo.app.model.database.PasswordStatusDBModel;

/**
 * Each new player gets this activity as its AnalyticsListener, so onSurfaceSizeChanged below logs
 * every surface resize of whichever player is current.
 */
public class MainActivityLiveSingle extends AppCompatActivity implements AnalyticsListener {
    /**
     * Index into liveListDetailAvailable of the row the list points at. Key handlers read it back
     * from the adapter's getposition before stepping, and scrollToPosition calls use it to bring
     * that row into view.
     */
    public int position = 0;

    private static final String TAG = "FullscreenFragment";
    private PlayerView simpleExoPlayerView;
    private ExoPlayer player;
    private View decorView;

    Boolean isfullscreen = true;
    Context context;
    private final ArrayList<LiveStreamsDBModel> favouriteStreams;
    /**
     * Wait in milliseconds before a failed stream is prepared again in onPlayerError.
     */
    final int delay1 = 1000; //milliseconds
    LiveStreamsAdapterInplayer liveStreamsAdapter;
    private ArrayList<PasswordStatusDBModel> categoryWithPasword;
    private ArrayList<PasswordStatusDBModel> categoryWithPaswordGroup;
    private LiveStreamDBHandler liveStreamDBHandler;
    private ArrayList<String> listPassword = new ArrayList<>();
    /**
     * Rows the channel adapter displays. The adapter keeps this same object, so every refresh
     * clears and refills it instead of replacing it, followed by a notify call.
     */
    private final ArrayList<LiveStreamsDBModel> liveListDetailAvailable;
    /**
     * Unfiltered copy of the current channel set, refreshed after each load and by findFav. The
     * search TextWatcher rebuilds liveListDetailAvailable from it, and an empty query copies it
     * back whole.
     */
    private final ArrayList<LiveStreamsDBModel> liveListglobal;
    private ArrayList<LiveStreamsDBModel> liveListDetailAvailableNew;
    private final boolean isBig = false;
    /**
     * Whether togglelist last opened the channel list. A repeat click on the playing channel
     * resets it, and DPAD_CENTER reads it to decide whether to open the list.
     */
    private boolean isVisible = false;
    private ArrayList<LiveStreamsDBModel> liveListDetailUnlcked;
    private ArrayList<LiveStreamsDBModel> liveListDetailUnlckedDetail;
    private SharedPreferences SharedPreferencesSort;
    private SharedPreferences.Editor SharedPreferencesSortEditor;
    DefaultDataSourceFactory defdataSourceFactory;
    RecyclerView recyclerView;
    int height;
    /**
     * Time in milliseconds of the last user interaction. It stays null until the first stamp;
     * toggle's poll checks for null, while showp and showsize stamp it themselves before they
     * start polling.
     */
    Long lastview;
    private GridLayoutManager gridLayoutManager;
    EditText edittext;
    private ArrayList<LiveStreamsDBModel> liveListDetail;
    private LinearLayoutManager layoutManager;
    ImageView search;
    LinearLayout sizelin;
    TextView channelname;
    TextView channelnamehome;
    ImageView channelimg;
    LinearLayout channelinfo;
    /**
     * Shared by toggle, showp and showsize: each stores its own polling Runnable here, and each
     * poll re-posts or removes whatever this field holds at that moment.
     */
    Runnable runnable;
    LinearLayout viewclicked;
    LinearLayout group;
    private SharedPreferences.Editor editor;
    private SharedPreferences loginPreferencesSharedPref;
    private SharedPreferences settingsPrefs;
    TextView tv_movie_category_name;
    TextView tv_sub_cat_count;
    RecyclerView recyclerViewgroup;
    private ArrayList<LiveStreamCategoryIdDBModel> liveListDetailGroup;
    private ArrayList<LiveStreamCategoryIdDBModel> liveListDetailUnlckedGroup;
    private final ArrayList<LiveStreamCategoryIdDBModel> liveListDetailAvailableGroup = new ArrayList<>();
    private ArrayList<LiveStreamCategoryIdDBModel> liveListDetailUnlckedDetailGroup;
    LiveAdapterNewFlowShow adapter;
    LiveStreamsDBModel liveStreamsDBModel;
    DatabaseHandler database;
    LinearLayout linlike;
    ImageView like;
    LinearLayout mCLayout;
    LinearLayout showprogress;
    LinearLayout zoom;
    private PopupWindow changeSortPopUp;
    LinearLayout listchannelview;
    LinearLayout listchannel;
    TextView time;
    int id_channel = -1;
    RelativeLayout parent;
    TextView resolution;
    int height_1 = 0;
    LinearLayout progresslin;
    SeekBar seekBar;
    TextView resolutionTextView;
    /**
     * Stream id of the channel picked last. Item clicks compare against it to tell a repeat click
     * on the playing channel from a switch.
     */
    int streamId = 0;
    int cat_pos = 0;
    private SharedPreferences pref;
    /**
     * Created with the activity on the main thread, so the polls that showp, showsize and
     * onPlayerError post here run on the UI thread and may touch views.
     */
    Handler handler = new Handler();
    /**
     * Interval in milliseconds between the idle checks of the overlay polls.
     */
    int delay = 2000;
    /**
     * Whether the current channel is a favourite. playvideo sets it from the database and
     * addToFavourite and removeFromFavourite flip it; it decides which of those two the like
     * button and the red key call.
     */
    Boolean isliked = false;
    /**
     * Clock timer started in onCreate and cancelled in onDestroy.
     */
    private Timer t;

    /**
     * Sets or clears the given bits in the window's layout flags, then writes the attributes back,
     * because changing the fetched LayoutParams alone does not reach the window. Example: flags
     * 0b0110 with bits 0b0010 and on false gives 0b0100.
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Creates the three final lists once. The adapters keep references to liveListDetailAvailable,
     * so it is never reassigned, only cleared and refilled.
     */
    public MainActivityLiveSingle() {
        favouriteStreams = new ArrayList();
        liveListDetailAvailable = new ArrayList();
        liveListglobal = new ArrayList<>();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_live_single);
        decorView = getWindow().getDecorView();
        // Whenever the system bars reappear (visibility reported as SYSTEM_UI_FLAG_VISIBLE, which
        // is 0), they are hidden again with the immersive flags from hideSystemBars, keeping the
        // player full screen.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int i) {
                if (i == View.SYSTEM_UI_FLAG_VISIBLE)
                    decorView.setSystemUiVisibility(hideSystemBars());
            }
        });
        mCLayout = findViewById(R.id.linear);
        channelnamehome = findViewById(R.id.channelnamehome);
        t = new Timer();
        time = findViewById(R.id.time);
        resolution = findViewById(R.id.resolution);
        // The timer task below reuses this formatter. The first text is set here so the clock
        // shows at once instead of after the first tick one second later.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat outputFormat = new SimpleDateFormat("EEEE MMMM dd,yyyy hh:mm a");
        time.setText(outputFormat.format(new Date()));
        // Fires every second on the Timer's own thread. Only the formatting happens there; the
        // TextView update is handed to the UI thread with runOnUiThread because views may only be
        // changed from it.
        t.scheduleAtFixedRate(
                new TimerTask() {
                    public void run() {
                        String formattedDate = outputFormat.format(new Date());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                time.setText(formattedDate);
                            }
                        });
                    }
                },
                1000, //Set the delay
                1000//Set the interval
        );
        context = this;
        settingsPrefs = getSharedPreferences("settingsPrefs", MODE_PRIVATE);
        settingsPrefs.getString("selectedPlayer", getResources().getString(R.string.exo_player));
        TextView timerTextView = findViewById(R.id.timer);
        SharedPreferencesSort = getSharedPreferences("sort", MODE_PRIVATE);
        SharedPreferencesSortEditor = SharedPreferencesSort.edit();
        // An empty value means the key was never written, so the sort order defaults to "0". That
        // is the same code showSortPopup writes for its normal choice.
        String sort_string = SharedPreferencesSort.getString("sort", "");
        if (sort_string.equals("")) {
            SharedPreferencesSortEditor.putString("sort", "0");
            SharedPreferencesSortEditor.commit();
        }
        // Category id and name decide which channels setUpdatabaseResult loads. The position extra
        // is read here and read again by findFav to choose the first channel to play.
        Intent intent = getIntent();
        if (intent != null) {
            getActiveLiveStreamCategoryId = intent.getStringExtra("category_id");
            getActiveLiveStreamCategoryName = intent.getStringExtra("category_name");
            cat_pos = intent.getIntExtra("position", 0);
        }
        context = this;
        liveStreamDBHandler = new LiveStreamDBHandler(context);
        // AppConst.LIVE_FLAG mirrors the stored list/grid choice and defaults to 0.
        pref = getSharedPreferences("listgridview", MODE_PRIVATE);
        editor = pref.edit();
        AppConst.LIVE_FLAG = pref.getInt("livestream", 0);
        context = this;
        // Holds the login values that playvideo turns into the stream URL.
        loginPreferencesSharedPref = context.getSharedPreferences("loginPrefIPTV", MODE_PRIVATE);
        listchannelview = findViewById(R.id.list);
        tv_movie_category_name = findViewById(R.id.tv_movie_category_name);
        tv_sub_cat_count = findViewById(R.id.tv_sub_cat_count);
        viewclicked = findViewById(R.id.viewclicked);
        channelinfo = findViewById(R.id.channelinfo);
        channelimg = findViewById(R.id.channelimg);
        channelname = findViewById(R.id.channelname);
        sizelin = findViewById(R.id.sizelin);
        progresslin = findViewById(R.id.progresslin);
        linlike = findViewById(R.id.likelin);
        zoom = findViewById(R.id.zoom);
        like = findViewById(R.id.like);
        recyclerView = findViewById(R.id.rvNumbers);
        recyclerViewgroup = findViewById(R.id.rvNumbersgroupe);
        group = findViewById(R.id.group);
        Settings.System.canWrite(this);
        // Swaps the channel list for the category grid.
        group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerViewgroup.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
        search = findViewById(R.id.search);
        edittext = findViewById(R.id.edittext);
        edittext.setImeOptions(EditorInfo.IME_ACTION_DONE);
        findViewById(R.id.sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortPopup(MainActivityLiveSingle.this);
            }
        });
        search.setVisibility(View.GONE);
        // Shows the search field, focuses it and asks for the soft keyboard. Typing then filters
        // through the TextWatcher below.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edittext.setVisibility(View.VISIBLE);
                edittext.setFocusableInTouchMode(true);
                edittext.requestFocus();
                edittext.setImeOptions(EditorInfo.IME_ACTION_DONE);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        // Every change stamps lastview so the list's idle poll does not hide it while typing. A
        // non-empty query rebuilds liveListDetailAvailable from liveListglobal, keeping names that
        // contain the query case-insensitively: "news" keeps "World NEWS HD". An empty query
        // restores the full copy. The adapter is told of each inserted row and reset to position
        // 0, so selection starts at the first match.
        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                lastview = System.currentTimeMillis();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                lastview = System.currentTimeMillis();
                if (edittext.getText().toString().equals("")) {
                    liveListDetailAvailable.clear();
                    liveListDetailAvailable.addAll(liveListglobal);
                    liveStreamsAdapter.notifyDataSetChanged();
                } else {
                    liveListDetailAvailable.clear();
                    liveStreamsAdapter.notifyDataSetChanged();
                    liveStreamsAdapter.Setrequestfocus(false);
                    for (LiveStreamsDBModel item : liveListglobal) {
                        if (item.getName().toLowerCase().contains(edittext.getText().toString().toLowerCase())) {
                            liveListDetailAvailable.add(item);
                            liveStreamsAdapter.setposition(0);
                            liveStreamsAdapter.notifyItemInserted(liveListDetailAvailable.size() - 1);
                        }
                    }
                }


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The Done action hides the keyboard and calls Setrequestfocus(true) on the adapter, the
        // counterpart of the false set when filtering starts. Returning false lets the default
        // Done handling run as well.
        edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    liveStreamsAdapter.Setrequestfocus(true);
                }
                return false;
            }
        });

        SharedPreferencesSort = getSharedPreferences("sort", MODE_PRIVATE);
        SharedPreferencesSortEditor = SharedPreferencesSort.edit();
        listchannel = findViewById(R.id.listchannel);
        parent = findViewById(R.id.parent);
        seekBar = findViewById(R.id.seekBar);

        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        database = new DatabaseHandler(this);
        // The like button toggles favourites. Adding needs a current channel, so nothing is added
        // before the first playvideo has set liveStreamsDBModel.
        linlike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isliked) {
                    removeFromFavourite();
                } else if (liveStreamsDBModel != null)
                    addToFavourite();
            }
        });
        // Scrolling counts as interaction, which keeps the auto-hide poll from closing the list
        // mid-scroll.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastview = System.currentTimeMillis();
            }
        });
        // Keeps the display awake for as long as this window is shown, since playback gives no
        // touch input.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The list starts hidden; the first load that creates the channel adapter opens it through
        // togglelist.
        listchannelview.setVisibility(View.GONE);

        resolutionTextView = new TextView(this);
        resolutionTextView = findViewById(R.id.resolution_textView);
        channelinfo.setVisibility(View.GONE);
        simpleExoPlayerView = new PlayerView(this);
        simpleExoPlayerView = findViewById(R.id.player_view);
        showprogress = findViewById(R.id.showprogress);
        // Both panel buttons first close the channel list through toggle(false), which also hides
        // the search field and keyboard, then show their panel.
        showprogress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(false);
                showprogress();
            }
        });
        findViewById(R.id.showsize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(false);
                showsize();
            }
        });

        // The full, origin and zoom buttons share setsize, which picks the resize mode by the id
        // of the clicked view.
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
        tv_movie_category_name.setText(getActiveLiveStreamCategoryName);
        // Starts the channel load last. Its background task ends in playvideo and adapter setup,
        // and those use the views and listeners wired above.
        initialize1();
        // post runs after the first layout pass, when getHeight returns the laid-out height
        // instead of 0.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {

                height_1 = recyclerView.getHeight();

            }
        });


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Flags for sticky immersive mode. The layout extends under the status and navigation bars,
     * both bars are hidden, and a swipe shows them only briefly. The visibility listener in
     * onCreate re-applies these flags.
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
     * Flips the channel list. Opening stamps lastview, shows the channel list rather than the
     * grid, focuses it and scrolls to position. Closing gives focus back to the player view.
     */
    private void togglelist() {
        if (isVisible) {
            listchannelview.setVisibility(View.GONE);
            isVisible = false;
            simpleExoPlayerView.requestFocus();

        } else {
            lastview = System.currentTimeMillis();
            listchannelview.setVisibility(View.VISIBLE);
            recyclerViewgroup.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.requestFocus();
            isVisible = true;
            recyclerView.scrollToPosition(position);
        }

    }


    /**
     * Stores the current channel's category and numeric stream id as a live favourite, then shows
     * the red heart. Integer.parseInt throws NumberFormatException when the trimmed stream id is
     * not a whole number, before anything is stored.
     */
    private void addToFavourite() {
        FavouriteDBModel LiveStreamsFavourite = new FavouriteDBModel();
        LiveStreamsFavourite.setCategoryID(liveStreamsDBModel.getCategoryId());
        LiveStreamsFavourite.setStreamID(Integer.parseInt(liveStreamsDBModel.getStreamId().trim()));
        database.addToFavourite(LiveStreamsFavourite, "live");
        like.setVisibility(View.VISIBLE);
        like.setImageDrawable(getResources().getDrawable(R.drawable.likered));
        isliked = true;
    }

    /**
     * Records the channel in the recent list. playvideo calls this for every channel it starts, so
     * each switch adds an entry; how repeats are handled is up to DatabaseHandler.addRecent.
     */
    private void addToRecent() {
        FavouriteDBModel LiveStreamsFavourite = new FavouriteDBModel();
        LiveStreamsFavourite.setCategoryID(liveStreamsDBModel.getCategoryId());
        LiveStreamsFavourite.setStreamID(Integer.parseInt(liveStreamsDBModel.getStreamId().trim()));
        database.addRecent(LiveStreamsFavourite, "live");
    }

    /**
     * Deletes by the same stream id, category and "live" type that addToFavourite stored, then
     * hides the heart icon entirely rather than switching it to the outline image.
     */
    private void removeFromFavourite() {
        database.deleteFavourite(Integer.parseInt(liveStreamsDBModel.getStreamId().trim()), liveStreamsDBModel.getCategoryId(), "live");
        like.setVisibility(View.GONE);
        isliked = false;

    }

    /**
     * Shared listener for the brightness seek bar. onProgressChanged and onStartTrackingTouch both
     * stamp lastview, so the panel opened by showp stays while the user adjusts it. The remote's
     * left and right keys drive it through setProgress.
     */
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener
            = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Apply the seek bar value as screen brightness
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Progress is taken as a percentage: 40 gives 0.4. The value applies to this window
            // only, not to the system brightness setting.
            lp.screenBrightness = (float) progress / 100;
            MainActivityLiveSingle.this.getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

            Log.d("progresss", "" + progress);
            lastview = System.currentTimeMillis();

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            lastview = System.currentTimeMillis();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Switches playback to one channel. It records element as the current channel, refreshes the
     * heart and the icon, builds the stream URL from the saved login values and replaces the
     * player. It then starts playback and logs the channel as recent. Every channel change in this
     * activity, including the restart in onResume, goes through here.
     */
    public void playvideo(final int streamId, String streamType, LiveStreamsDBModel element) {
        liveStreamsDBModel = element;
        // Favourite state is looked up for each channel, so the heart and isliked match the new
        // channel, not the previous one.
        ArrayList<FavouriteDBModel> checkFavourite = database.checkFavourite(
                streamId, element.getCategoryId(), "live");
        if (checkFavourite != null && checkFavourite.size() > 0) {
            like.setImageDrawable(getResources().getDrawable(R.drawable.likered));
            like.setVisibility(View.VISIBLE);
            isliked = true;
        } else {
            like.setImageDrawable(getResources().getDrawable(R.drawable.like));
            like.setVisibility(View.GONE);
            isliked = false;
        }
        // The old icon is cleared first so it never shows under the new channel while Glide loads.
        // A null or empty icon URL falls back to the launcher icon.
        String StreamIcon = element.getStreamIcon();
        channelimg.setImageDrawable(null);
        if (StreamIcon != null && !StreamIcon.equals("")) {
            Glide.with(this).load(StreamIcon).error(R.mipmap.ic_launcher).into(channelimg);
        } else {
            Glide.with(this).load(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(channelimg);
        }


        String username = loginPreferencesSharedPref.getString("usernameIPTV", "");
        String password = loginPreferencesSharedPref.getString("passwordIPTV", "");
        String allowedFormat = loginPreferencesSharedPref.getString("allowedFormat", "");
        String serverUrl = loginPreferencesSharedPref.getString("serverUrl", "");
        String serverPort = loginPreferencesSharedPref.getString("serverPort", "");
        String mFilePath = "http://" + serverUrl + ":" + serverPort + "/live/" + username + "/" + password + "/" + streamId + "." + allowedFormat;
        // The previous player is released before a new one is built, so only one player holds
        // network and decoder resources at a time.
        if (player != null)
            player.release();

        Uri mp4VideoUri = Uri.parse(mFilePath);
        Log.d("urlvid", "stream " + streamId + "." + allowedFormat);


        DefaultBandwidthMeter.Builder bandwidthMeter = new DefaultBandwidthMeter.Builder(this);

        // A fresh player is built each time. The view is rebound to it below, and the error
        // listener compares against this instance to tell whether it is still current.
        player = new ExoPlayer.Builder(context).build();
        int h = simpleExoPlayerView.getResources().getConfiguration().screenHeightDp;
        int w = simpleExoPlayerView.getResources().getConfiguration().screenWidthDp;
        Log.v(TAG, "height : " + h + " weight: " + w);

        // No on-screen controls are shown; all control comes from the activity's keys and buttons.
        // FILL stretches the video to the view regardless of aspect ratio, the same mode that
        // setsize's full button picks.
        simpleExoPlayerView.setUseController(false);
        simpleExoPlayerView.setPlayer(player);
        simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        simpleExoPlayerView.setSoundEffectsEnabled(true);
        player.setVolume(1f);
        // Produces DataSource instances through which media data is loaded.
        defdataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "exoplayer2example"), bandwidthMeter.build());


        // Produces Extractor instances for parsing the media data.
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        // This is the MediaSource representing the media to be played.
        final MediaSource videoSource = new ProgressiveMediaSource.Factory(
                defdataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(mp4VideoUri));
        final LoopingMediaSource loopingSource = new LoopingMediaSource(videoSource);

        // ProgressiveMediaSource reads the URL as one continuous stream through the extractors.
        // prepare starts loading, and playback begins once setPlayWhenReady(true) below is set.
        player.prepare(videoSource);
        player.addListener(new Player.Listener() {
            @Override
            public void onTracksChanged(Tracks tracks) {

                Log.v(TAG, "Listener-onTracksChanged... ");

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

                Log.v(TAG, "loading = " + isLoading);

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                Log.v(TAG, "Listener-onPlayerStateChanged..." + playbackState
                        + "|||isDrawingCacheEnabled():" + simpleExoPlayerView.isDrawingCacheEnabled());
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            // The player field is captured when the error arrives. If playvideo has replaced the
            // player within the delay1 wait, the comparison fails and nothing is restarted. Each
            // new error schedules one more retry, so a stream that keeps failing is prepared again
            // about once a second.
            @Override
            public void onPlayerError(PlaybackException error) {
                Player.Listener.super.onPlayerError(error);
                // Restart the same source a second after a playback error, unless another channel plays by then
                final ExoPlayer failed = player;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (player == failed) {
                            player.stop();
                            player.prepare(videoSource);
                            player.setPlayWhenReady(true);
                        }
                    }
                }, delay1);
            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }


            @Override
            public void finalize() {
                // A listener is collected only with its released player: nothing to restart

            }
        });

        // addAnalyticsListener(this) routes surface size events to onSurfaceSizeChanged.
        // addToRecent runs once the player is set up, so the channel is recorded even if the
        // stream later fails.
        player.setPlayWhenReady(true);
        player.addAnalyticsListener(this);
        addToRecent();
        // A second listener shows the decoded video size, such as "1920x1080", in the resolution
        // label whenever the stream reports it.
        player.addListener(new Player.Listener() {


            @Override
            public void onVideoSizeChanged(VideoSize videoSize) {
                Player.Listener.super.onVideoSizeChanged(videoSize);
                resolution.setText(videoSize.width + "x" + videoSize.height);
            }
        });

    }

    /**
     * Only logs. The resolution label's text comes from the onVideoSizeChanged listener in
     * playvideo.
     */
    @Override
    public void onSurfaceSizeChanged(EventTime eventTime, int width, int height) {
        Log.v(TAG, "onVideoSizeChanged [ width: " + width + " height: " + height + "]");
    }

    /**
     * Releases the player but keeps the reference, so onResume later finds it non-null and
     * restarts the current channel.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (player != null) {
            player.release();
        }
        Log.v(TAG, "onStop()...");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.v(TAG, "onStart()...");
    }

    /**
     * A non-null player means playback existed before the pause; it is discarded, and playvideo
     * rebuilds it for liveStreamsDBModel, the channel last played. On the first resume after
     * onCreate the player is still null, because the channel load finishes in onPostExecute after
     * this returns, so nothing is restarted then.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.release();
            player.stop();
            player = null;
            playvideo(Integer.parseInt(liveStreamsDBModel.getStreamId()), liveStreamsDBModel.getStreamType(), liveStreamsDBModel);
        }

    }

    /**
     * Stops audio and video when the activity leaves the foreground. onStop releases again, and
     * onResume performs the rebuild.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.release();
        }

        Log.v(TAG, "onPause()...");

    }

    /**
     * Cancelling the Timer ends the clock updates; without it the timer thread would keep posting
     * text changes for a destroyed activity's views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "onDestroy()...");
        if (player != null) {
            player.release();
        }
        t.cancel();
    }

    /**
     * With show true it opens the channel list and starts a poll that closes it after a stretch
     * without interaction. With show false it closes the list, the grid and the search field,
     * hides the keyboard and gives focus to the player view.
     */
    private void toggle(Boolean show) {
        lastview = System.currentTimeMillis();
        if (show) {
            listchannelview.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            liveStreamsAdapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(position);
            final android.os.Handler handler = new android.os.Handler();
            // The poll re-posts itself every delay (2000 ms) on a Handler local to this call.
            // Example: with lastview at 0 and no input, checks run at 2, 4, and so on up to 20
            // seconds, and the tenth check sees 20000 ms and hides the list. Any new stamp in
            // between restarts the count.
            handler.postDelayed(runnable = new Runnable() {
                @Override
                public void run() {

                    Long currentview = System.currentTimeMillis();

                    // Hide the list after 20 seconds without interaction
                    if (lastview != null && (currentview - lastview) >= (20000)) {
                        handler.removeCallbacks(runnable);
                        listchannelview.setVisibility(View.GONE);
                        recyclerViewgroup.setVisibility(View.INVISIBLE);

                    } else {
                        handler.postDelayed(runnable, delay);
                    }

                }
            }, delay);


        } else {
            recyclerViewgroup.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.GONE);
            listchannelview.setVisibility(View.GONE);
            simpleExoPlayerView.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            liveStreamsAdapter.Setrequestfocus(true);
            edittext.setVisibility(View.GONE);
        }
    }


    /**
     * Opens the brightness panel only when the app may write system settings. Otherwise it sends
     * the user to the system screen that grants this, and a Toast reports when no activity handles
     * that intent. The user presses the button again after granting.
     */
    public void showprogress() {
        boolean settingsCanWrite = Settings.System.canWrite(this);
        if (!settingsCanWrite) {
            // If do not have then open settings menu
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this, "you don't hape Permission to Handle Screen Brightness", Toast.LENGTH_LONG).show();
            }
        } else {
            showp();
        }
    }

    /**
     * Shows the brightness panel with focus on the seek bar and hides it after 5 seconds without
     * input, checked every delay (2000 ms). Example: with no input after opening, checks run at 2,
     * 4 and 6 seconds, and the third, at 6000 ≥ 5000, hides it. Seek-bar changes stamp lastview
     * and push the hide back.
     */
    public void showp() {
        progresslin.setVisibility(View.VISIBLE);
        seekBar.requestFocus();
        lastview = System.currentTimeMillis();
        handler.postDelayed(runnable = new Runnable() {
            @Override
            public void run() {
                Long currentview = System.currentTimeMillis();
                if ((currentview - lastview) >= (5000)) {
                    handler.removeCallbacks(runnable);
                    progresslin.setVisibility(View.GONE);
                } else {
                    handler.postDelayed(runnable, delay);
                }

            }
        }, delay);
    }

    /**
     * Same idle scheme as showp, for the picture-size panel. Focus goes to the zoom button, and
     * bringToFront draws the panel above its siblings in the parent.
     */
    public void showsize() {
        lastview = System.currentTimeMillis();
        sizelin.setVisibility(View.VISIBLE);
        zoom.requestFocus();
        sizelin.bringToFront();
        handler.postDelayed(runnable = new Runnable() {
            @Override
            public void run() {
                Long currentview = System.currentTimeMillis();
                if ((currentview - lastview) >= (5000)) {
                    handler.removeCallbacks(runnable);
                    sizelin.setVisibility(View.GONE);
                } else {
                    handler.postDelayed(runnable, delay);
                }

            }
        }, delay);
    }

    /**
     * Picks the ExoPlayer resize mode by the id of the pressed button. FILL stretches to the view;
     * FIT keeps the aspect ratio inside the view with bars; ZOOM keeps the aspect ratio and crops
     * to fill. Any other id leaves the mode unchanged. The lastview stamp keeps the size panel
     * open while choosing.
     */
    public void setsize(View v) {
        lastview = System.currentTimeMillis();
        switch (v.getId()) {
            case R.id.full:
                simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                break;
            case R.id.origin:
                simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                break;
            case R.id.zoom:
                simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                break;
        }
    }


    /**
     * Prepares the channel list's layout manager and starts a load of the current category.
     * showSortPopup calls it again after saving a sort choice.
     */
    private void initialize1() {
        context = this;

        liveStreamDBHandler = new LiveStreamDBHandler(context);

        if (recyclerView != null && context != null) {
            layoutManager = new LinearLayoutManager(context);
            // Returning true from requestChildRectangleOnScreen tells the RecyclerView the request
            // is handled, so focusing a row never scrolls by itself. The list moves only through
            // the explicit scrollToPosition calls in this activity.
            recyclerView.setLayoutManager(new LinearLayoutManager(this) {
                @Override
                public boolean requestChildRectangleOnScreen(RecyclerView parent, final View child, final Rect rect, boolean immediate) {
                    // do nothing
                    return true;
                }
            });

            loginPreferencesSharedPref = context.getSharedPreferences("loginPrefIPTV", MODE_PRIVATE);
            String username = loginPreferencesSharedPref.getString("usernameIPTV", "");
            String password = loginPreferencesSharedPref.getString("passwordIPTV", "");
            setUpdatabaseResult();
        }
    }

    /**
     * Loads the channels of getActiveLiveStreamCategoryId in a background AsyncTask. Back on the
     * UI thread it publishes them, builds the category grid, plays the first channel and binds the
     * list. The helper lists are created only on the first call, because getUnlockedCategories
     * clears and refills liveListDetailUnlcked and needs it to exist.
     */
    private void setUpdatabaseResult() {
        if (context != null) {
            final LiveStreamDBHandler liveStreamDBHandler = new LiveStreamDBHandler(context);
            if (categoryWithPasword == null) {
                categoryWithPasword = new ArrayList<>();
                liveListDetailUnlcked = new ArrayList<>();
                liveListDetailUnlckedDetail = new ArrayList<>();
                liveListDetailAvailableNew = new ArrayList<>();
                liveListDetail = new ArrayList<>();
            }
            recyclerViewgroup.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);

            // The visible list is emptied and the adapter is told at once, so rows from the
            // previous category do not show while the load runs.
            liveListDetailAvailable.clear();
            if (liveStreamsAdapter != null)
                liveStreamsAdapter.notifyDataSetChanged();

            new AsyncTask() {
                // read in the background; the lists that the adapter shows change in onPostExecute only
                final ArrayList<LiveStreamsDBModel> found = new ArrayList<>();

                @Override
                protected Object doInBackground(Object[] objects) {
                    // When any category has a parental password (count above 0), channels whose
                    // category has password status "1" are dropped. Example: locked categories
                    // {"5"} and channels in categories 3, 5 and 7 leave the channels in 3 and 7.
                    ArrayList<LiveStreamsDBModel> channelAvailable = liveStreamDBHandler.getAllLiveStreasWithCategoryId(getActiveLiveStreamCategoryId, "live");

                    int parentalStatusCount = liveStreamDBHandler.getParentalStatusCount();
                    if (parentalStatusCount > 0 && channelAvailable != null) {
                        listPassword = getPasswordSetCategories();

                        if (listPassword != null)
                            liveListDetailUnlckedDetail = getUnlockedCategories(channelAvailable, listPassword);
                        // getUnlockedCategories returns the field liveListDetailUnlcked itself.
                        // Its rows are copied into found here, so a later call that clears that
                        // field does not change this result.
                        found.addAll(liveListDetailUnlckedDetail);

                    } else {
                        found.addAll(channelAvailable);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    // The shared list is refilled in place and then copied to liveListglobal, the
                    // source that search filters from.
                    liveListDetailAvailable.clear();
                    liveListDetailAvailable.addAll(found);
                    liveListglobal.clear();
                    liveListglobal.addAll(liveListDetailAvailable);


                    // The category grid is rebuilt from the database on every load, which replaces
                    // the grid adapter.
                    setUpDatabaseResults();

                    tv_sub_cat_count.setText("" + liveListDetailAvailable.size());

                    // Autoplay starts the first channel of the list. runOnUiThread runs the
                    // Runnable immediately here, since onPostExecute is already on the UI thread.
                    if (liveListDetailAvailable.size() > 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                playvideo(Integer.parseInt(liveListDetailAvailable.get(0).getStreamId()), liveListDetailAvailable.get(0).getStreamType(), liveListDetailAvailable.get(0));
                            }
                        });

                    }
                    // Category "-1" shows favourites and "-2" shows recent channels. findFav
                    // rebuilds the list from those tables and makes its own adapter, replacing
                    // what was loaded above.
                    if (getActiveLiveStreamCategoryId.equals("-1")) {
                        findFav();
                    } else if (getActiveLiveStreamCategoryId.equals("-2")) {
                        findFav();
                    } else {

                        if (liveListDetailAvailable != null && recyclerView != null) {

                            // The first load creates the adapter with the click handlers and opens
                            // the list through togglelist. Later loads, such as after a sort,
                            // rebind the existing adapter and reset position to 0.
                            if (liveStreamsAdapter == null) {
                                liveStreamsAdapter = new LiveStreamsAdapterInplayer(liveListDetailAvailable, context, null, new LiveStreamsAdapterInplayer.ClickListener() {
                                    @Override
                                    public void onItemClick(String selectedPlayer, int streamId, String streamType, String num, String name, String epgChannelId, String epgChannelLogo, LiveStreamsDBModel element) {

                                        // A second click on the playing channel closes the list
                                        if (MainActivityLiveSingle.this.streamId == streamId) {
                                            listchannelview.setVisibility(View.GONE);
                                            recyclerView.setVisibility(View.GONE);
                                            isVisible = false;
                                            simpleExoPlayerView.requestFocus();
                                            // The channel info overlay shows for 3 seconds after
                                            // the list closes, then focus returns to the player.
                                            channelinfo.setVisibility(View.VISIBLE);
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    channelinfo.setVisibility(View.GONE);
                                                    simpleExoPlayerView.requestFocus();

                                                }
                                            }, 3000);
                                        } else {
                                            // A different channel plays and becomes streamId, and
                                            // position is read back from the adapter, which tracks
                                            // the clicked row.
                                            playvideo(streamId, streamType, element);
                                            channelname.setText(element.getName());
                                            MainActivityLiveSingle.this.streamId = streamId;
                                            position = liveStreamsAdapter.getposition();
                                            channelname.setText(element.getName());
                                        }
                                    }

                                    @Override
                                    public void onItemLongClick() {
                                    }

                                    // The channel adapter calls this to switch to the category
                                    // grid. Focus goes to the grid's first visible cell after the
                                    // next layout pass, since its children exist only then.
                                    @Override
                                    public void showgroup() {
                                        recyclerView.setVisibility(View.GONE);
                                        recyclerViewgroup.setVisibility(View.VISIBLE);
                                        recyclerViewgroup.requestFocus();
                                        adapter.notifyDataSetChanged();
                                        recyclerViewgroup.scrollToPosition(0);
                                        recyclerViewgroup.smoothScrollToPosition(0);


                                        recyclerViewgroup.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (recyclerViewgroup.getChildAt(0) != null) {
                                                    recyclerViewgroup.getChildAt(0).setFocusable(true);
                                                    recyclerViewgroup.getChildAt(0).setFocusableInTouchMode(true);
                                                    recyclerViewgroup.getChildAt(0).requestFocus();
                                                }
                                            }
                                        });
                                    }

                                    // Opens the search field and keyboard in the same way as the
                                    // search button in onCreate.
                                    @Override
                                    public void search() {
                                        edittext.setVisibility(View.VISIBLE);
                                        edittext.setFocusableInTouchMode(true);
                                        edittext.requestFocus();
                                        edittext.setImeOptions(EditorInfo.IME_ACTION_DONE);
                                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                                    }
                                });
                                ((android.app.Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs immediately, since this is already the UI thread. A
                                        // view cache of 20 keeps recently scrolled rows bound, the
                                        // adapter is attached and marked with the playing channel,
                                        // and the list scrolls to position.
                                        recyclerView.setItemViewCacheSize(20);
                                        recyclerView.setDrawingCacheEnabled(true);
                                        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                                        recyclerView.setAdapter(liveStreamsAdapter);
                                        recyclerView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (recyclerView.getChildAt(0) != null) {
                                                    recyclerView.getChildAt(0).setFocusable(true);
                                                    recyclerView.getChildAt(0).setFocusableInTouchMode(true);
                                                    recyclerView.getChildAt(0).requestFocus();
                                                }
                                            }
                                        });
                                        // setItemPlayed receives the channel that playvideo has
                                        // just set, so the adapter can mark the playing row.
                                        liveStreamsAdapter.setItemPlayed(liveStreamsDBModel);
                                        liveStreamsAdapter.notifyDataSetChanged();
                                        recyclerView.scrollToPosition(position);
                                    }
                                });
                                recyclerView.setAdapter(liveStreamsAdapter);
                                recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (recyclerView.getChildAt(0) != null) {
                                            recyclerView.getChildAt(0).setFocusable(true);
                                            recyclerView.getChildAt(0).setFocusableInTouchMode(true);
                                            recyclerView.getChildAt(0).requestFocus();
                                        }
                                    }
                                });
                                // Opens the list on the first load only. isVisible is still false
                                // then, so togglelist shows the list.
                                togglelist();

                            } else {
                                // Detaching and re-attaching the adapter drops the row views of
                                // the previous category before NotifierChange hands the adapter
                                // the new rows.
                                recyclerView.setAdapter(null);
                                recyclerView.setAdapter(liveStreamsAdapter);
                                liveStreamsAdapter.NotifierChange(liveListDetailAvailable);
                                position = 0;
                            }
                            // After layout, the first visible row is made focusable and focused,
                            // so remote navigation starts in the list. The same post follows every
                            // list refresh in this activity, because getChildAt returns null until
                            // rows are laid out.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (recyclerView.getChildAt(0) != null) {
                                        recyclerView.getChildAt(0).setFocusable(true);
                                        recyclerView.getChildAt(0).setFocusableInTouchMode(true);
                                        recyclerView.getChildAt(0).requestFocus();
                                    }
                                }
                            });

                        }
                    }
                }
            }.execute();
        }
    }

    /**
     * Keeps the channels whose category id is not in listPassword, in their original order; an
     * empty listPassword keeps every channel. It clears and refills the field
     * liveListDetailUnlcked and returns that same object, so callers copy the result before the
     * next call.
     */
    private ArrayList<LiveStreamsDBModel> getUnlockedCategories(ArrayList<LiveStreamsDBModel> liveListDetail, ArrayList<String> listPassword) {
        liveListDetailUnlcked.clear();
        for (LiveStreamsDBModel item : liveListDetail) {

            boolean flag = false;

            for (String listPasswordId : listPassword) {
                if (item.getCategoryId().equals(listPasswordId)) {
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
     * Collects the category ids whose password status is exactly "1" into the field listPassword,
     * which is cleared first, and returns that field. It never returns null: a null status list
     * from the database yields an empty list.
     */
    private ArrayList<String> getPasswordSetCategories() {
        ArrayList<PasswordStatusDBModel> allPasswordStatus = liveStreamDBHandler.getAllPasswordStatus();
        categoryWithPasword = allPasswordStatus;
        listPassword.clear();
        if (categoryWithPasword != null) {
            for (PasswordStatusDBModel listItemLocked : allPasswordStatus) {
                if (listItemLocked.getPasswordStatus().equals("1")) {
                    listPassword.add(listItemLocked.getPasswordStatusCategoryId());
                }
            }
        }
        return listPassword;
    }


    /**
     * Set from the intent and by grid clicks. "-1" and "-2" select favourites and recent channels;
     * any other value is a database category.
     */
    private String getActiveLiveStreamCategoryId = "";
    private String getActiveLiveStreamCategoryName = "";


    /**
     * Builds the two-column category grid: all live categories, minus password-locked ones when
     * parental control is on, preceded by two added entries, "All" with id "0" and "Favourites"
     * with id "-1". A grid click loads that category into the channel list, favourites
     * synchronously and other categories in a background task.
     */
    private void setUpDatabaseResults() {
        if (context != null) {
            liveStreamDBHandler = new LiveStreamDBHandler(context);
            categoryWithPasword = new ArrayList<>();
            liveListDetailUnlckedGroup = new ArrayList<>();
            liveListDetailUnlckedDetailGroup = new ArrayList<>();
            liveListDetailAvailableGroup.clear();
            liveListDetailGroup = new ArrayList<>();
            liveListDetailGroup = liveStreamDBHandler.getAllliveCategories();
            ArrayList<LiveStreamCategoryIdDBModel> liveListDetail = liveStreamDBHandler.getAllliveCategories();
            LiveStreamCategoryIdDBModel liveStream = new LiveStreamCategoryIdDBModel();
            LiveStreamCategoryIdDBModel liveStream1 = new LiveStreamCategoryIdDBModel();
            LiveStreamCategoryIdDBModel liveStream2 = new LiveStreamCategoryIdDBModel();
            liveStream.setLiveStreamCategoryID("0");
            liveStream.setLiveStreamCategoryName(getResources().getString(R.string.all));
            liveStream1.setLiveStreamCategoryID("-1");
            liveStream1.setLiveStreamCategoryName(getResources().getString(R.string.favourites));
            int parentalStatusCount = liveStreamDBHandler.getParentalStatusCount();
            if (parentalStatusCount > 0 && liveListDetail != null) {
                listPassword = getPasswordSetCategories();
                // getUnlockedCategoriesGroupe appends to liveListDetailUnlckedGroup and returns
                // it, so the two inserts below at indexes 0 and 1 land in the same list that is
                // then copied into the grid. The fresh list created above keeps entries from
                // earlier calls out.
                liveListDetailUnlckedDetailGroup = getUnlockedCategoriesGroupe(liveListDetail, listPassword);


                liveListDetailUnlckedGroup.add(0, liveStream);
                liveListDetailUnlckedGroup.add(1, liveStream1);

                liveListDetailAvailableGroup.addAll(liveListDetailUnlckedDetailGroup);
            } else {
                liveListDetail.add(0, liveStream);
                liveListDetail.add(1, liveStream1);

                liveListDetailAvailableGroup.addAll(liveListDetail);
            }

            // The grid adapter reads liveListDetailAvailableGroup, which is final and is cleared
            // and refilled above rather than replaced.
            adapter = new LiveAdapterNewFlowShow(liveListDetailAvailableGroup, context);
            adapter.setOnItemClickListener(new LiveAdapterNewFlowShow.ClickListener() {
                @Override
                public void onItemClick(String finalCategoryId, String liveCategoryName) {
                    // The clicked id becomes the active category, so a later reload, such as after
                    // sorting, stays on it.
                    getActiveLiveStreamCategoryId = finalCategoryId;
                    tv_movie_category_name.setText(liveCategoryName);
                    if (getActiveLiveStreamCategoryId.equals("-1")) {
                        liveListDetailAvailable.clear();

                        database = new DatabaseHandler(context);
                        ArrayList<FavouriteDBModel> favList = new ArrayList<>();

                        if (getActiveLiveStreamCategoryId.equals("-1"))
                            favList = database.getAllFavourites("live");
                        else
                            favList = database.getAllRecent("live");
                        // Each stored favourite is resolved to its full channel row. Entries whose
                        // channel is no longer in the database come back null and are skipped.
                        for (FavouriteDBModel favListItem : favList) {
                            LiveStreamDBHandler liveStreamDBHandler = new LiveStreamDBHandler(context);
                            LiveStreamsDBModel channelAvailable = liveStreamDBHandler.getLiveStreamFavouriteRow(favListItem.getCategoryID(), String.valueOf(favListItem.getStreamID()));
                            Log.d("findFav", String.valueOf(channelAvailable));
                            if (channelAvailable != null)
                                liveListDetailAvailable.add(channelAvailable);

                        }
                        tv_sub_cat_count.setText("" + liveListDetailAvailable.size());
                        liveStreamsAdapter.notifyDataSetChanged();

                    } else {
                        recyclerViewgroup.setVisibility(View.INVISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        new AsyncTask() {
                            // read in the background; the list that the adapter shows changes in onPostExecute only
                            final ArrayList<LiveStreamsDBModel> found = new ArrayList<>();

                            @Override
                            protected Object doInBackground(Object[] objects) {
                                // parentalStatusCount is the value read when the grid was built
                                // and is captured by this listener, so a change in parental
                                // settings takes effect at the next grid rebuild.
                                ArrayList<LiveStreamsDBModel> channelAvailable = liveStreamDBHandler.getAllLiveStreasWithCategoryId(finalCategoryId, "live");
                                if (parentalStatusCount > 0 && channelAvailable != null) {
                                    listPassword = getPasswordSetCategories();
                                    if (listPassword != null)
                                        liveListDetailUnlckedDetail = getUnlockedCategories(channelAvailable, listPassword);
                                    found.addAll(liveListDetailUnlckedDetail);

                                } else {
                                    found.addAll(channelAvailable);
                                }

                                return null;
                            }

                            @Override
                            protected void onPostExecute(Object o) {
                                super.onPostExecute(o);
                                // Unlike the initial load, a grid click does not start playback.
                                // The current channel keeps playing, and the list scrolls back to
                                // its top.
                                liveListDetailAvailable.clear();
                                liveListDetailAvailable.addAll(found);
                                tv_sub_cat_count.setText("" + liveListDetailAvailable.size());
                                liveStreamsAdapter.notifyDataSetChanged();
                                recyclerViewgroup.setVisibility(View.INVISIBLE);
                                recyclerView.setVisibility(View.VISIBLE);
                                recyclerView.scrollToPosition(0);
                                recyclerView.smoothScrollToPosition(0);
                                recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (recyclerView.getChildAt(0) != null) {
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
            });

            // Two columns. Focus goes to the first cell after layout, as in the channel list.
            gridLayoutManager = new GridLayoutManager(this, 2);
            recyclerViewgroup.setLayoutManager(gridLayoutManager);
            recyclerViewgroup.setAdapter(adapter);
            recyclerViewgroup.post(new Runnable() {
                @Override
                public void run() {
                    if (recyclerViewgroup.getChildAt(0) != null) {
                        recyclerViewgroup.getChildAt(0).setFocusable(true);
                        recyclerViewgroup.getChildAt(0).setFocusableInTouchMode(true);
                        recyclerViewgroup.getChildAt(0).requestFocus();
                    }
                }
            });

        }
    }

    /**
     * Applies the same filter as getUnlockedCategories to category rows, but appends without
     * clearing, relying on setUpDatabaseResults creating the target list fresh before each call.
     * Example: categories 1, 2 and 3 with locked {"2"} append 1 and 3.
     */
    private ArrayList<LiveStreamCategoryIdDBModel> getUnlockedCategoriesGroupe(ArrayList<LiveStreamCategoryIdDBModel> liveListDetail, ArrayList<String> listPassword) {
        for (LiveStreamCategoryIdDBModel item : liveListDetail) {

            boolean flag = false;

            for (String listPasswordId : listPassword) {
                if (item.getLiveStreamCategoryID().equals(listPasswordId)) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                liveListDetailUnlckedGroup.add(item);
            }
        }
        return liveListDetailUnlckedGroup;
    }

    /**
     * Shows the sort dialog full screen and preselects the stored code: "1" last added, "2" A to
     * Z, "3" Z to A, anything else normal. On save it stores the code matching the checked
     * button's label, then reloads the channels through initialize1.
     */
    private void showSortPopup(Activity context) {
        // Inflate the sort layout
        RelativeLayout viewGroup = context.findViewById(R.id.rl_password_prompt);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.sort_layout, viewGroup);

        changeSortPopUp = new PopupWindow(context);
        changeSortPopUp.setContentView(layout);
        changeSortPopUp.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        changeSortPopUp.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        changeSortPopUp.setFocusable(true);
        changeSortPopUp.setBackgroundDrawable(new BitmapDrawable());
        changeSortPopUp.showAtLocation(layout, Gravity.CENTER, 0, 0);

        Button savePasswordBT = layout.findViewById(R.id.bt_save_password);
        Button closedBT = layout.findViewById(R.id.bt_close);
        RadioGroup rgRadio = layout.findViewById(R.id.rg_radio);
        RadioButton normal = layout.findViewById(R.id.rb_normal);
        RadioButton last_added = layout.findViewById(R.id.rb_lastadded);
        RadioButton atoz = layout.findViewById(R.id.rb_atoz);
        RadioButton ztoa = layout.findViewById(R.id.rb_ztoa);
        String sort = SharedPreferencesSort.getString("sort", "");
        if (sort.equals("1"))
            last_added.setChecked(true);
        else if (sort.equals("2"))
            atoz.setChecked(true);
        else if (sort.equals("3"))
            ztoa.setChecked(true);
        else
            normal.setChecked(true);
        closedBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeSortPopUp.dismiss();
            }
        });
        savePasswordBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get selected radio button from radioGroup
                int selectedId = rgRadio.getCheckedRadioButtonId();

                // find the radiobutton by returned id
                RadioButton selectedSort = layout.findViewById(selectedId);


                // The choice is matched by the button's label against string resources, so the
                // layout labels and the resources must stay equal. commit writes synchronously, so
                // the value is stored before initialize1 reloads.
                if (selectedSort.getText().toString().equals(getResources().getString(R.string.sort_last_added))) {
                    SharedPreferencesSortEditor.putString("sort", "1");
                    SharedPreferencesSortEditor.commit();
                } else if (selectedSort.getText().toString().equals(getResources().getString(R.string.sort_atoz))) {
                    SharedPreferencesSortEditor.putString("sort", "2");
                    SharedPreferencesSortEditor.commit();
                } else if (selectedSort.getText().toString().equals(getResources().getString(R.string.sort_ztoa))) {
                    SharedPreferencesSortEditor.putString("sort", "3");
                    SharedPreferencesSortEditor.commit();
                } else {
                    SharedPreferencesSortEditor.putString("sort", "0");
                    SharedPreferencesSortEditor.commit();
                }
                // LIVE_FLAG is read again from the list/grid preference before the reload.
                SharedPreferences pref = getSharedPreferences("listgridview", MODE_PRIVATE);
                pref.edit();
                AppConst.LIVE_FLAG = pref.getInt("livestream", 0);
                initialize1();
                changeSortPopUp.dismiss();
            }

        });
    }

    /**
     * Handles remote keys. Up, down and the channel keys switch channels while the list is hidden;
     * left and right adjust brightness or jump through the list. The coloured keys toggle the
     * favourite and open the size panel, the brightness panel or the grid. Centre opens the list,
     * and back closes the topmost overlay.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key while something has focus stamps lastview, and key events that are not
        // ACTION_DOWN stamp it in the final else. Remote use therefore counts as interaction for
        // every auto-hide poll.
        if (getCurrentFocus() != null) {
            lastview = System.currentTimeMillis();
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {

                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                    // Switch to the next channel while the list is hidden
                    if (listchannelview.getVisibility() == View.GONE) {
                        // The adapter's position is taken as the starting point, since list
                        // navigation moves it. The step is bounded by the last index: with 10
                        // channels at position 9, nothing happens. streamId is updated so that a
                        // later click on this channel counts as a repeat.
                        position = liveStreamsAdapter.getposition();

                        if (position + 1 <= liveListDetailAvailable.size() - 1) {
                            position++;
                            streamId = Integer.parseInt(liveListDetailAvailable.get(position).getStreamId());
                            ((android.app.Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    channelname.setText(liveListDetailAvailable.get(position).getName());
                                }
                            });
                            recyclerView.scrollToPosition(position);
                            recyclerView.smoothScrollToPosition(position);
                            playvideo(Integer.parseInt(liveListDetailAvailable.get(position).getStreamId()), liveListDetailAvailable.get(position).getStreamType(), liveListDetailAvailable.get(position));
                            liveStreamsAdapter.setposition(position);
                            edittext.setVisibility(View.GONE);
                            channelinfo.setVisibility(View.VISIBLE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    channelinfo.setVisibility(View.GONE);
                                    simpleExoPlayerView.requestFocus();

                                }
                            }, 3000);
                        }

                    }

                    break;


                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_CHANNEL_UP:
                    // Switch to the previous channel while the list is hidden
                    if (listchannelview.getVisibility() == View.GONE) {
                        position = liveStreamsAdapter.getposition();

                        // Bounded at the first index: at position 0 the key does nothing. Both
                        // directions end the same way, with a 3-second info overlay and focus back
                        // on the player.
                        if (position - 1 >= 0) {
                            position--;
                            streamId = Integer.parseInt(liveListDetailAvailable.get(position).getStreamId());

                            recyclerView.scrollToPosition(position);
                            channelinfo.setVisibility(View.VISIBLE);
                            ((android.app.Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    channelname.setText(liveListDetailAvailable.get(position).getName());
                                }
                            });
                            liveStreamsAdapter.setposition(position);
                            recyclerView.scrollToPosition(position);
                            playvideo(Integer.parseInt(liveListDetailAvailable.get(position).getStreamId()), liveListDetailAvailable.get(position).getStreamType(), liveListDetailAvailable.get(position));
                            edittext.setVisibility(View.GONE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    channelinfo.setVisibility(View.GONE);
                                    simpleExoPlayerView.requestFocus();

                                }
                            }, 3000);
                        }

                    }

                    break;


                case KeyEvent.KEYCODE_PROG_RED:

                    // The red key toggles the favourite for the playing channel, with the same
                    // rule as the like button.
                    if (isliked) {
                        removeFromFavourite();
                    } else if (liveStreamsDBModel != null)
                        addToFavourite();

                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // While the brightness panel is open, left raises progress by 10 and right
                    // lowers it by 10. setProgress clamps to the seek bar's range and triggers the
                    // brightness listener.
                    if (progresslin.getVisibility() == View.VISIBLE) {
                        seekBar.setProgress(seekBar.getProgress() + 10);
                    }
                    // Jump 13 channels up the list
                    if (listchannelview.getVisibility() == View.VISIBLE) {
                        if (edittext.getVisibility() == View.GONE) {
                            // Moves the list selection 13 rows back, flooring at 0: position 20
                            // goes to 7, and position 10 goes to 0. The focus step runs after 100
                            // ms so the scroll has laid out the target row.
                            if (position - 13 > 0) {
                                position -= 13;
                                recyclerView.scrollToPosition(position);
                            } else {
                                position = 0;
                                recyclerView.scrollToPosition(position);

                            }
                            liveStreamsAdapter.setposition(position);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    recyclerView.scrollToPosition(position);
                                    recyclerView.smoothScrollToPosition(position);
                                    recyclerView.requestFocus();
                                    recyclerView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (recyclerView.getChildAt(position) != null) {
                                                recyclerView.getChildAt(position).setFocusable(true);
                                                recyclerView.getChildAt(position).setFocusableInTouchMode(true);
                                                recyclerView.getChildAt(position).requestFocus();
                                            }
                                        }
                                    });

                                }
                            }, 100);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (progresslin.getVisibility() == View.VISIBLE) {
                        seekBar.setProgress(seekBar.getProgress() - 10);
                    }
                    // Jump 13 channels down the list
                    if (listchannelview.getVisibility() == View.VISIBLE) {
                        if (edittext.getVisibility() == View.GONE) {
                            // Moves 13 rows forward while the result stays within size - 13, and
                            // otherwise to the last row. With 100 channels, position 20 goes to 33
                            // and position 80 goes to 99.
                            if (position + 13 <= liveListDetailAvailable.size() - 13) {
                                position += 13;
                                recyclerView.scrollToPosition(position);
                            } else {
                                position = liveListDetailAvailable.size() - 1;
                                recyclerView.scrollToPosition(position);

                            }
                            liveStreamsAdapter.setposition(position);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    recyclerView.scrollToPosition(position);
                                    recyclerView.smoothScrollToPosition(position);
                                    recyclerView.requestFocus();
                                    recyclerView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (recyclerView.getChildAt(position) != null) {
                                                recyclerView.getChildAt(position).setFocusable(true);
                                                recyclerView.getChildAt(position).setFocusableInTouchMode(true);
                                                recyclerView.getChildAt(position).requestFocus();
                                            }
                                        }
                                    });

                                }
                            }, 50);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_PROG_GREEN:
                    // Green opens the picture-size panel and yellow the brightness panel, both
                    // after closing the list.
                    toggle(false);
                    showsize();
                    break;
                case KeyEvent.KEYCODE_PROG_YELLOW:
                    toggle(false);
                    showprogress();
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    Toast.makeText(context, "KEYCODE_DPAD_CENTER == " + position, Toast.LENGTH_SHORT).show();
                    // Opens the channel list when togglelist has not marked it visible, then
                    // returns the default handling. When the list is marked visible, the key goes
                    // on to the default handling at the end.
                    if (!isVisible) {
                        edittext.setVisibility(View.GONE);
                        recyclerView.requestFocus();
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {

                                if (recyclerView.getChildAt(position) != null) {
                                    recyclerView.getChildAt(position).setFocusable(true);
                                    recyclerView.getChildAt(position).setFocusableInTouchMode(true);
                                    recyclerView.getChildAt(position).requestFocus();

                                }
                            }
                        });


                        listchannelview.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);

                        recyclerView.requestFocus();
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {

                                if (recyclerView.getChildAt(position) != null) {
                                    recyclerView.getChildAt(position).setFocusable(true);
                                    recyclerView.getChildAt(position).setFocusableInTouchMode(true);
                                    recyclerView.getChildAt(position).requestFocus();
                                }
                            }
                        });
                        Toast.makeText(context, "pos == " + position, Toast.LENGTH_SHORT).show();

                        return super.onKeyDown(keyCode, event);

                    }
                    break;


                case KeyEvent.KEYCODE_PROG_BLUE:
                    // Blue switches an open channel list to the category grid.
                    if (listchannelview.getVisibility() == View.VISIBLE) {
                        recyclerViewgroup.setVisibility(View.VISIBLE);
                        recyclerViewgroup.requestFocus();
                        recyclerView.setVisibility(View.GONE);
                    }
                    break;
                // Back closes the first visible overlay in the order size panel, channel list,
                // brightness panel, returning true so the activity stays. With none open, it
                // finishes through onBackPressed. The search field is hidden in every case.
                case KeyEvent.KEYCODE_BACK:

                    edittext.setVisibility(View.GONE);

                    if (sizelin.getVisibility() == View.VISIBLE) {
                        sizelin.setVisibility(View.GONE);
                        return true;
                    } else if (listchannelview.getVisibility() == View.VISIBLE) {
                        listchannelview.setVisibility(View.GONE);
                        recyclerViewgroup.setVisibility(View.INVISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        simpleExoPlayerView.requestFocus();
                        return true;
                    } else if (progresslin.getVisibility() == View.VISIBLE) {
                        progresslin.setVisibility(View.GONE);

                        return true;
                    } else
                        onBackPressed();
                    break;

            }
        } else
            lastview = System.currentTimeMillis();
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Replaces the channel list with favourites for category "-1" and with recent channels
     * otherwise, keeping only entries that still resolve to a channel row. The start index comes
     * from the intent's position extra and falls back to 0 when it is past the end: extra 5 with 3
     * channels gives 0. It then plays that channel, builds a new adapter and toggles the list.
     */
    public void findFav() {

        liveListDetailAvailable.clear();

        database = new DatabaseHandler(context);
        ArrayList<FavouriteDBModel> favList = new ArrayList<>();

        if (getActiveLiveStreamCategoryId.equals("-1"))
            favList = database.getAllFavourites("live");
        else
            favList = database.getAllRecent("live");
        for (FavouriteDBModel favListItem : favList) {
            LiveStreamDBHandler liveStreamDBHandler = new LiveStreamDBHandler(context);
            LiveStreamsDBModel channelAvailable = liveStreamDBHandler.getLiveStreamFavouriteRow(favListItem.getCategoryID(), String.valueOf(favListItem.getStreamID()));
            Log.d("findFav", String.valueOf(channelAvailable));
            if (channelAvailable != null)
                liveListDetailAvailable.add(channelAvailable);

        }
        // liveListglobal is refreshed so that search filters the favourites, not the previous
        // category.
        liveListglobal.clear();
        liveListglobal.addAll(liveListDetailAvailable);

        tv_sub_cat_count.setText("" + liveListDetailAvailable.size());
        position = getIntent().getIntExtra("position", 0);
        if (liveListDetailAvailable.size() <= position) {
            position = 0;
        }


        if (!liveListDetailAvailable.isEmpty()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playvideo(Integer.parseInt(liveListDetailAvailable.get(position).getStreamId()), liveListDetailAvailable.get(position).getStreamType(), liveListDetailAvailable.get(position));
                }
            });
        }

        if (liveListDetailAvailable != null && recyclerView != null) {
            // This click handler follows the same rule as the one in setUpdatabaseResult. A new
            // channel plays and is remembered; a repeat click closes the list and shows the info
            // overlay for 3 seconds.
            liveStreamsAdapter = new LiveStreamsAdapterInplayer(liveListDetailAvailable, context, null, new LiveStreamsAdapterInplayer.ClickListener() {
                @Override
                public void onItemClick(String selectedPlayer, int streamId, String streamType, String num, String name, String epgChannelId, String epgChannelLogo, LiveStreamsDBModel element) {
                    liveStreamsAdapter.Setrequestfocus(true);
                    if (MainActivityLiveSingle.this.streamId != streamId) {
                        playvideo(streamId, streamType, element);
                        channelname.setText(element.getName());
                        MainActivityLiveSingle.this.streamId = streamId;
                        position = liveStreamsAdapter.getposition();

                        liveStreamsAdapter.Setrequestfocus(true);
                    } else {
                        listchannelview.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        isVisible = false;

                        channelinfo.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                channelinfo.setVisibility(View.GONE);
                                simpleExoPlayerView.requestFocus();
                            }
                        }, 3000);
                    }

                }

                @Override
                public void onItemLongClick() {

                }

                // Here showgroup switches to the grid only while the list is open, like the blue
                // key.
                @Override
                public void showgroup() {
                    if (listchannelview.getVisibility() == View.VISIBLE) {
                        recyclerViewgroup.setVisibility(View.VISIBLE);
                        recyclerViewgroup.requestFocus();
                        recyclerView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void search() {
                    edittext.setVisibility(View.VISIBLE);
                    edittext.setFocusableInTouchMode(true);
                    edittext.requestFocus();
                    edittext.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                }
            });
            recyclerView.setAdapter(liveStreamsAdapter);
        }


        // togglelist flips the list, so a list that is already open when favourites load is closed
        // instead.
        togglelist();
    }

    /**
     * When up or down is released, the visible list scrolls to its adapter's current position,
     * bringing the row reached in onKeyDown or by focus into view. The channel list takes
     * precedence over the grid, and the key is consumed.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (recyclerView.getVisibility() == View.VISIBLE) {
                recyclerView.scrollToPosition(liveStreamsAdapter.getposition());
                recyclerView.smoothScrollToPosition(liveStreamsAdapter.getposition());
                return true;
            }
            if (recyclerViewgroup.getVisibility() == View.VISIBLE) {
                recyclerViewgroup.scrollToPosition(adapter.getposition());
                recyclerViewgroup.smoothScrollToPosition(adapter.getposition());
                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }


}
