/*
 * Full-screen live TV player. It loads the channels of one category from the local stream
 * database, drops channels whose category is password-locked, and lists them beside a category
 * list. The chosen channel plays in ExoPlayer from a URL built from the saved login settings.
 * Remote-control keys drive everything: channel up and down, page jumps through the list,
 * favourites, brightness and resize panels, and a long-press menu with search, refresh and group
 * buttons. liveListDetailAvailable is the list the channel adapter shows and is always refilled in
 * place, while liveListglobal keeps the last full load for search and refresh. Panels hide
 * themselves through repeating Handler checks against lastview, which every user action stamps,
 * and the player is rebuilt on each channel change, retried after errors, restarted on
 * reconnection and released when the screen pauses, stops or is destroyed.
 */
package net.zalravo.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;
import com.novoda.merlin.Connectable;
import com.novoda.merlin.Merlin;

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
 * AnalyticsListener is implemented only for onSurfaceSizeChanged, which logs surface sizes; all
 * other analytics callbacks keep their default empty bodies.
 */
public class LiveChanal extends AppCompatActivity implements AnalyticsListener {
    private static final String TAG = "FullscreenFragment";
    DataSource.Factory dataSourceFactory;
    RelativeLayout long_press_view;
    ImageView iv_tv_icon;
    final int delay1 = 1000; //milliseconds
    private LinearLayoutManager layoutManager;
    LinearLayout linlike;
    private GridLayoutManager gridLayoutManager;
    private final ArrayList<LiveStreamsDBModel> favouriteStreams = new ArrayList<>();
    /**
     * Channels on screen. Both channel adapters are built over this same list object, so it is
     * never replaced: every reload clears it, refills it and then calls a notify method. Key
     * handlers index it with position, so position must stay below its size whenever a handler
     * reads an item.
     */
    private final ArrayList<LiveStreamsDBModel> liveListDetailAvailable = new ArrayList<>();
    /**
     * Snapshot of the full channel list from the last setUpdatabaseResult run. The search field
     * and the refresh button rebuild liveListDetailAvailable from it, so a search never narrows an
     * already narrowed list.
     */
    private final ArrayList<LiveStreamsDBModel> liveListglobal = new ArrayList<>();
    private final boolean isBig = false;
    /**
     * Index into liveListDetailAvailable of the channel being played or highlighted. Key handlers
     * move it, then push it to the adapter with setposition so the highlight follows.
     */
    public int position = 0;
    /**
     * Category rows shown in the group list; LiveAdapterNewFlowShow is built over this list
     * object, and the group search refills it from liveListDetailAvailableGroupGlobal.
     */
    private final ArrayList<LiveStreamCategoryIdDBModel> liveListDetailAvailableGroup = new ArrayList<LiveStreamCategoryIdDBModel>();
    private final ArrayList<LiveStreamCategoryIdDBModel> liveListDetailAvailableGroupGlobal = new ArrayList<LiveStreamCategoryIdDBModel>();

    ExtractorsFactory extractorsFactory;
    LiveStreamsDBModel liveStreamsDBModel;
    /**
     * Which long-press menu button holds focus: 0 is the search button, 1 the refresh button and 2
     * the group button. onKeyDown steps it through that cycle.
     */
    public int selected = 0;
    int id_channel = -1;

    /**
     * Height of the channel list, read after its first layout pass; before that it stays 0.
     */
    int height_1 = 0;
    /**
     * Holds the idle checker posted most recently by toggle, showp, showsize or
     * setUpdatabaseResult. Each checker cancels or reposts whatever this field holds when it runs,
     * so opening a second panel replaces the reference the first one uses.
     */
    Runnable runnable;
    /**
     * Pending reopen of a stream after a playback error. playvideo and onPause remove it, so at
     * most one retry waits on handler at a time.
     */
    Runnable retry;
    /**
     * Id of the stream being played. 0 means no channel has been chosen yet, and Merlin's
     * onConnect then falls back to the first listed channel.
     */
    int streamId = 0;
    LinearLayout searshbt, refreshbt, groupbt;
    Boolean isfullscreen = true;
    int cat_pos = 0;
    int height;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so everything posted here runs on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * Interval of the idle checks, in milliseconds, and also the wait before a failed stream is
     * reopened.
     */
    int delay = 2000; //milliseconds
    RelativeLayout parent;
    LinearLayout progresslin, showprogress, sear, group, listchannel, viewclicked, listchannelview, channelinfo, sizelin;
    LinearLayout zoom;
    /**
     * Whether the current channel is a favourite. The heart button and the red key read it to
     * choose between adding and removing, and playvideo resets it from the database on every
     * channel change.
     */
    Boolean isliked = false;
    ImageView like;
    /**
     * Extension appended to the stream URL in playvideo, read from the login preferences.
     */
    String allowedFormat;
    DatabaseHandler database;
    MediaSource videoSource;
    LinearLayout mCLayout;
    private ExoPlayer player;
    private PlayerView simpleExoPlayerView;
    /**
     * Brightness slider handler. It only sets the brightness of this window and stamps lastview so
     * that showp's idle check keeps the panel open while the thumb moves.
     */
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // updated continuously as the user slides the thumb
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Progress is divided by 100: a progress of 40 gives screenBrightness 0.4f. The
            // changed attributes take effect only once they are handed back through setAttributes
            // on the next line.
            lp.screenBrightness = progress / 100.0f;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            lastview = System.currentTimeMillis();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // when the user first touches the SeekBar
            lastview = System.currentTimeMillis();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // once the user stopped sliding the thumb
        }
    };
    SeekBar seekBar;
    EditText edittext, edittext1;
    ImageView search;
    String serverPort, serverUrl, streamType;
    private LiveStreamDBHandler liveStreamDBHandler;
    LiveStreamsAdapterInplayer liveStreamsAdapter;
    RecyclerView recyclerView, recyclerViewgroup;
    DefaultRenderersFactory renderersFactory;
    private SharedPreferences.Editor editor;
    private SharedPreferences pref;
    TextView resolutionTextView;
    private SharedPreferences SharedPreferencesSort;
    private SharedPreferences.Editor SharedPreferencesSortEditor;
    TextView resolution;
    LiveAdapterNewFlowShow adapter;
    TextView channelnamehome, tv_movie_category_name, tv_sub_cat_count;
    Context context;
    private PopupWindow changeSortPopUp;
    TextView channelname, time;
    ImageView channelimg;
    /**
     * Category being shown. "-1" selects favourites and "-2" recents in findFav; any other value
     * is a real category id. It comes from the launching intent, so it must not be null before
     * setUpdatabaseResult calls equals on it.
     */
    private String getActiveLiveStreamCategoryId = "";
    private String getActiveLiveStreamCategoryName = "";
    private ArrayList<LiveStreamCategoryIdDBModel> liveListDetailGroup;
    private ArrayList<PasswordStatusDBModel> categoryWithPasword;
    /**
     * Ids of password-locked categories. getPasswordSetCategories clears and refills this same
     * list on every call instead of building a new one.
     */
    private ArrayList<String> listPassword = new ArrayList<>();
    private ArrayList<LiveStreamsDBModel> liveListDetailUnlcked, liveListDetailUnlckedDetail, liveListDetailAvailableNew, liveListDetail;
    private ArrayList<LiveStreamCategoryIdDBModel> liveListDetailUnlckedGroup;
    private ArrayList<LiveStreamCategoryIdDBModel> liveListDetailUnlckedDetailGroup;
    String username;
    String password;
    private SharedPreferences loginPreferencesSharedPref;
    Merlin merlin;
    private SharedPreferences settingsPrefs;
    /**
     * Open state recorded by togglelist; onKeyUp also reads it to tell whether the list was closed
     * by the idle timer.
     */
    private boolean isVisible = false;
    private View decorView;
    private Timer t;

    /**
     * Time in milliseconds of the last user action. Typing, scrolling, key presses and slider
     * moves all stamp it, and the idle checks compare the current time against it. It is null
     * until the first stamp.
     */
    Long lastview;

    /**
     * Sets or clears the given bits in the window's layout flags and leaves every other flag as it
     * is. With on false, flags &= ~bits clears only those bits; with on true the OR adds them. The
     * attributes must be written back through setAttributes to take effect.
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
     * Finds every view, wires the click, key and text handlers, starts the clock and the
     * connectivity callback, and then calls initialize1 to load the channels. initialize1 runs
     * last because it touches recyclerView, the labels and the adapters, all of which must already
     * be found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_live_single);
        decorView = getWindow().getDecorView();
        // In immersive mode the bars come back when the user swipes from an edge. This listener
        // sees the bars become visible and hides them again at once.
        decorView.setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                            decorView.setSystemUiVisibility(hideSystemBars());
                        }
                    }
                });

        // When the dev_mode constant is the string "true", the menu view is removed from the
        // layout.
        if (AppConst.dev_mode.equals("true")) {
            findViewById(R.id.menu_view).setVisibility(View.GONE);
        }
        // The credentials, host, port and format read here are joined into every stream URL in
        // playvideo. A missing key yields an empty string, not null.
        loginPreferencesSharedPref = getSharedPreferences("loginPrefIPTV", Context.MODE_PRIVATE);
        username = loginPreferencesSharedPref.getString("usernameIPTV", "");
        password = loginPreferencesSharedPref.getString("passwordIPTV", "");
        allowedFormat = loginPreferencesSharedPref.getString("allowedFormat", "");
        serverUrl = loginPreferencesSharedPref.getString("serverUrl", "");
        serverPort = loginPreferencesSharedPref.getString("serverPort", "");
        decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                            decorView.setSystemUiVisibility(hideSystemBars());
                        }
                    }
                });
        mCLayout = findViewById(R.id.linear);


        channelnamehome = findViewById(R.id.channelnamehome);
        t = new Timer();
        time = findViewById(R.id.time);

        resolution = findViewById(R.id.resolution);
        long_press_view = findViewById(R.id.long_press_view);
        searshbt = findViewById(R.id.searshbt);
        refreshbt = findViewById(R.id.refreshbt);
        groupbt = findViewById(R.id.groupbt);
        iv_tv_icon = findViewById(R.id.iv_tv_icon);

        // The group button in the long-press menu opens the category list and focuses its first
        // row.
        groupbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showgroups();
            }
        });

        // Refresh clears the search text, restores the full snapshot from liveListglobal, and
        // brings back the category header and the icon while hiding the search row. The long-press
        // menu is hidden and then shown again, so it stays open.
        refreshbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long_press_view.setVisibility(View.GONE);
                edittext.setText("");
                liveListDetailAvailable.clear();
                liveListDetailAvailable.addAll(liveListglobal);
                liveStreamsAdapter.notifyDataSetChanged();
                long_press_view.setVisibility(View.VISIBLE);
                iv_tv_icon.setVisibility(View.VISIBLE);
                tv_movie_category_name.setVisibility(View.VISIBLE);
                tv_sub_cat_count.setVisibility(View.VISIBLE);
                sear.setVisibility(View.GONE);
                edittext.setVisibility(View.GONE);

            }
        });
        // Search opens the channel list with toggle(true), swaps the category header for the
        // search field, and forces the soft keyboard up. The focus request is repeated through
        // post so that it runs after the field becomes visible and is laid out.
        searshbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggle(true);
                long_press_view.setVisibility(View.GONE);
                iv_tv_icon.setVisibility(View.GONE);
                tv_movie_category_name.setVisibility(View.GONE);
                tv_sub_cat_count.setVisibility(View.GONE);
                sear.setVisibility(View.VISIBLE);
                edittext.setVisibility(View.VISIBLE);
                edittext.setFocusableInTouchMode(true);
                edittext.requestFocus();
                edittext.post(new Runnable() {
                    @Override
                    public void run() {
                        edittext.requestFocus();
                    }
                });
                edittext.setImeOptions(EditorInfo.IME_ACTION_DONE);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            }
        });
        // The clock text is set at once, so the label is never blank, and then refreshed every
        // second. The TimerTask runs on the Timer's background thread, so the TextView is updated
        // through runOnUiThread. onDestroy cancels the Timer in t.
        SimpleDateFormat outputFormat = new SimpleDateFormat("EEEE MMMM dd,yyyy hh:mm a");


        time.setText(outputFormat.format(new Date()));
        t.scheduleAtFixedRate(new TimerTask() {
                                  @Override
                                  public void run() {
                                      String formattedDate = outputFormat.format(new Date());
                                      runOnUiThread(new Runnable() {
                                          @Override
                                          public void run() {
                                              time.setText(formattedDate);
                                          }
                                      });
                                  }
                              }
                , 1000, 1000);


        context = this;
        settingsPrefs = getSharedPreferences("settingsPrefs", MODE_PRIVATE);
        settingsPrefs.getString("selectedPlayer", getResources().getString(R.string.exo_player));

        TextView view = findViewById(R.id.timer);
        SharedPreferencesSort = getSharedPreferences("sort", Context.MODE_PRIVATE);
        SharedPreferencesSortEditor = SharedPreferencesSort.edit();
        // The first launch stores sort "0", the normal order, so showSortPopup always finds a
        // saved value. commit writes the value before returning.
        String sort_string = SharedPreferencesSort.getString("sort", "");
        if (sort_string.equals("")) {
            SharedPreferencesSortEditor.putString("sort", "0");
            SharedPreferencesSortEditor.commit();
        }

        // Extras from the launching screen: the category to load, its label, and the start index
        // that findFav uses for favourites and recents. A missing category_id leaves the id null.
        Intent intent = getIntent();
        if (intent != null) {
            getActiveLiveStreamCategoryId = intent.getStringExtra("category_id");
            getActiveLiveStreamCategoryName = intent.getStringExtra("category_name");
            cat_pos = intent.getIntExtra("position", 0);
        }

        context = this;
        //maintaining database object
        liveStreamDBHandler = new LiveStreamDBHandler(context);

        pref = getSharedPreferences("listgridview", Context.MODE_PRIVATE);
        editor = pref.edit();
        AppConst.LIVE_FLAG = pref.getInt("livestream", 0);


        context = this;
        // Merlin reports connectivity only between bind in onResume and unbind in onPause. When
        // the network comes back, the current stream is reopened; if no stream has been chosen yet
        // (streamId still 0), the first listed channel is made current and played.
        merlin = new Merlin.Builder().withConnectableCallbacks().build(context);

        merlin.registerConnectable(new Connectable() {
            @Override
            public void onConnect() {
                if (streamId > 0) {
                    playvideo(streamId, streamType, liveStreamsDBModel);
                } else if (!liveListDetailAvailable.isEmpty()) {
                    // The first item's stream id must parse as an int, or Integer.parseInt throws
                    // NumberFormatException.
                    streamId = Integer.parseInt(liveListDetailAvailable.get(0).getStreamId());
                    streamType = liveListDetailAvailable.get(0).getStreamType();
                    liveStreamsDBModel = liveListDetailAvailable.get(0);
                    playvideo(Integer.parseInt(liveListDetailAvailable.get(0).getStreamId()), liveListDetailAvailable.get(0).getStreamType(), liveListDetailAvailable.get(0));
                }
            }
        });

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
        // Tapping the group area shows both the category list and the channel list.
        group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerViewgroup.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);

            }
        });
        search = findViewById(R.id.search);
        edittext = findViewById(R.id.edittext);
        edittext1 = findViewById(R.id.edittext1);
        sear = findViewById(R.id.sear);
        edittext.setImeOptions(EditorInfo.IME_ACTION_DONE);
        edittext1.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // The sort button opens the sort popup; saving there reloads the channel list through
        // initialize1.
        findViewById(R.id.sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortPopup(LiveChanal.this);
            }
        });
        // The search icon starts hidden, but its click handler still opens the search field the
        // same way the long-press search button does.
        search.setVisibility(View.GONE);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edittext.setVisibility(View.VISIBLE);
                edittext.setFocusableInTouchMode(true);
                edittext.requestFocus();
                edittext.setImeOptions(EditorInfo.IME_ACTION_DONE);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            }
        });
        // These watchers do not filter anything; they only stamp lastview so that typing keeps the
        // idle timers from hiding the list. Filtering waits for the DONE action below.
        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                lastview = System.currentTimeMillis();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                lastview = System.currentTimeMillis();
            }

            @Override
            public void afterTextChanged(Editable editable) {

                lastview = System.currentTimeMillis();
            }
        });

        edittext1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                lastview = System.currentTimeMillis();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                lastview = System.currentTimeMillis();
            }

            @Override
            public void afterTextChanged(Editable editable) {

                lastview = System.currentTimeMillis();
            }
        });

        // On DONE, the keyboard is hidden and the channel list is rebuilt from liveListglobal.
        // Empty text restores every channel; any other text keeps the channels whose names contain
        // it, ignoring case.
        edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {


                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    liveStreamsAdapter.Setrequestfocus(true);
                    if (edittext.getText().toString().equals("")) {
                        liveListDetailAvailable.clear();
                        liveListDetailAvailable.addAll(liveListglobal);
                        liveStreamsAdapter.notifyDataSetChanged();
                    } else {
                        liveListDetailAvailable.clear();
                        liveStreamsAdapter.notifyDataSetChanged();
                        liveStreamsAdapter.Setrequestfocus(false);

                        // Each match is appended and announced with notifyItemInserted at its new
                        // last index, and the adapter position is reset to 0. For example, the
                        // text "news" keeps a channel named "World NEWS HD", because both sides
                        // are lowercased before contains.
                        for (LiveStreamsDBModel item : liveListglobal) {
                            if (item.getName().toLowerCase().contains(edittext.getText().toString().toLowerCase())) {
                                liveListDetailAvailable.add(item);
                                liveStreamsAdapter.setposition(0);
                                liveStreamsAdapter.notifyItemInserted(liveListDetailAvailable.size() - 1);
                            }
                        }

                    }


                }


                // Returning false leaves the DONE action unconsumed, so the editor's own default
                // handling for it still runs.
                return false;
            }
        });
        // Category search works like the channel search, but it filters
        // liveListDetailAvailableGroupGlobal by category name into the group list and redraws the
        // whole group adapter after each match.
        edittext1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {


                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    if (edittext1.getText().toString().equals("")) {
                        liveListDetailAvailableGroup.clear();
                        liveListDetailAvailableGroup.addAll(liveListDetailAvailableGroupGlobal);
                        adapter.notifyDataSetChanged();
                    } else {
                        liveListDetailAvailableGroup.clear();
                        adapter.notifyDataSetChanged();
                        for (LiveStreamCategoryIdDBModel item : liveListDetailAvailableGroupGlobal) {
                            if (item.getLiveStreamCategoryName().toLowerCase().contains(edittext1.getText().toString().toLowerCase())) {
                                liveListDetailAvailableGroup.add(item);
                                adapter.setposition(0);
                                adapter.notifyDataSetChanged();
                            }
                        }

                    }


                }


                return false;
            }
        });
        SharedPreferencesSort = getSharedPreferences("sort", Context.MODE_PRIVATE);
        SharedPreferencesSortEditor = SharedPreferencesSort.edit();
        listchannel = findViewById(R.id.listchannel);

        parent = findViewById(R.id.parent);

        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        database = new DatabaseHandler(this);


        // The heart button flips the current channel's favourite state, using isliked to choose
        // between adding and removing.
        linlike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isliked) {
                    removeFromFavourite();

                } else {
                    addToFavourite();

                }

            }
        });
        // Any scroll state change counts as activity, so scrolling through the list delays the
        // 20-second auto-hide.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastview = System.currentTimeMillis();
            }
        });

        // FLAG_KEEP_SCREEN_ON stops the display from sleeping while this window is visible, even
        // if no key is pressed during long viewing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        listchannelview.setVisibility(View.GONE);
        viewclicked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listchannelview.getVisibility() != View.GONE) {
                    recyclerView.getVisibility();
                }

            }
        });
        resolutionTextView = new TextView(this);
        resolutionTextView = findViewById(R.id.resolution_textView);

        channelinfo.setVisibility(View.GONE);
        // The list button opens or closes the channel list through togglelist.
        listchannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglelist();
            }
        });
        simpleExoPlayerView = new PlayerView(this);
        simpleExoPlayerView = findViewById(R.id.player_view);

        showprogress = findViewById(R.id.showprogress);
        // Opening the brightness panel closes the channel list first, so the two never show
        // together.
        showprogress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                toggle(false);
                showprogress();

            }
        });
        // The size panel also closes the channel list before it appears.
        findViewById(R.id.showsize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(false);
                showsize();
            }
        });
        // The three resize buttons share setsize, which chooses the mode from the clicked view's
        // id.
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
        // The category label is set before loading, so it shows even when the category has no
        // channels.
        tv_movie_category_name.setText(getActiveLiveStreamCategoryName);
        initialize1();
        // post runs after the first layout pass, when getHeight returns the measured height
        // instead of 0.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                height_1 = recyclerView.getHeight();
            }
        });
    }

    /**
     * Shows both lists, closes the long-press menu, and scrolls the category list to its top. The
     * first row is focused only inside post, because getChildAt(0) is null until the list has laid
     * out its rows.
     */
    private void showgroups() {
        long_press_view.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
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

    private Transition enterTransition() {
        ChangeBounds bounds = new ChangeBounds();
        bounds.setStartDelay(50);
        bounds.setInterpolator(new LinearInterpolator());
        return bounds;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Opens or closes the channel list and records the state in isVisible. Opening also stamps
     * lastview and makes both lists visible, so an earlier idle hide that left the group list
     * INVISIBLE is undone.
     */
    private void togglelist() {

        if (isVisible) {
            listchannelview.setVisibility(View.GONE);
            isVisible = false;
        } else {
            lastview = System.currentTimeMillis();
            listchannelview.setVisibility(View.VISIBLE);

            recyclerViewgroup.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            isVisible = true;
        }
    }


    /**
     * Stores the current channel as a live favourite and shows the red heart. liveStreamsDBModel
     * must be set, which playvideo does, and its stream id must be numeric after trim, or parseInt
     * throws.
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

    private void addToRecent() {
        FavouriteDBModel LiveStreamsFavourite = new FavouriteDBModel();
        LiveStreamsFavourite.setCategoryID(liveStreamsDBModel.getCategoryId());
        LiveStreamsFavourite.setStreamID(Integer.parseInt(liveStreamsDBModel.getStreamId().trim()));
        database.addRecent(LiveStreamsFavourite, "live");

    }

    /**
     * Deletes the favourite row matching the current stream id, category and "live" type, then
     * hides the heart and clears isliked.
     */
    private void removeFromFavourite() {

        database.deleteFavourite(Integer.parseInt(liveStreamsDBModel.getStreamId().trim()), liveStreamsDBModel.getCategoryId(), "live");
        like.setVisibility(View.GONE);
        isliked = false;
    }


    /**
     * Switches playback to the given stream. It cancels any pending error retry, releases the old
     * player, refreshes the heart and logo from the channel model, builds the stream URL and
     * starts a new player. The model may be null, as when onConnect runs before any channel was
     * chosen; then the heart and logo are left unchanged.
     */
    public void playvideo(int streamId, String streamType, LiveStreamsDBModel liveStreamsDBModel) {
        // Without this, a retry queued for the previous channel could fire after the switch and
        // bring that channel back.
        handler.removeCallbacks(retry);
        // Releasing first keeps two players from decoding at the same time; the connecting banner
        // left over from an earlier error is hidden as well.
        if (player != null) {
            player.release();
            player = null;

            findViewById(R.id.conecting_status).setVisibility(View.GONE);


        }
        this.liveStreamsDBModel = liveStreamsDBModel;

        if (liveStreamsDBModel != null) {

            // A non-empty result from checkFavourite means the stream is a favourite in this
            // category: the red heart is shown. Otherwise the heart is hidden and reset to its
            // plain drawable.
            ArrayList<FavouriteDBModel> getChekFav = database.checkFavourite(streamId, liveStreamsDBModel.getCategoryId(), "live");
            if (getChekFav != null && getChekFav.size() > 0) {
                like.setImageDrawable(getResources().getDrawable(R.drawable.likered));
                like.setVisibility(View.VISIBLE);
                isliked = true;

            } else {
                like.setImageDrawable(getResources().getDrawable(R.drawable.like));
                like.setVisibility(View.GONE);
                isliked = false;
            }
            String StreamIcon = liveStreamsDBModel.getStreamIcon();
            // The old logo is cleared before Glide's asynchronous load, so the previous channel's
            // icon never shows under the new name. A missing or empty icon URL loads the launcher
            // icon directly, and a failed load falls back to it.
            channelimg.setImageDrawable(null);
            if (StreamIcon != null && !StreamIcon.equals("")) {
                Glide.with(LiveChanal.this)
                        .load(StreamIcon)
                        .error(R.mipmap.ic_launcher)
                        .into(channelimg);
            } else {
                Glide.with(LiveChanal.this)
                        .load(R.mipmap.ic_launcher)
                        .error(R.mipmap.ic_launcher)
                        .into(channelimg);
            }
        }
        String mFilePath = "http://" + serverUrl + ":" + serverPort + "/live/" + username + "/" + password + "/" + streamId + "." + allowedFormat;
        Uri mp4VideoUri = Uri.parse(mFilePath);
        if (player != null) {
            player.stop();
            DefaultBandwidthMeter.Builder bandwidthMeterBuilder = new DefaultBandwidthMeter.Builder(this);
            // Produces DataSource instances through which media data is loaded.
            dataSourceFactory = new DefaultDataSourceFactory(this,
                    Util.getUserAgent(this, "exoplayer2example"),
                    bandwidthMeterBuilder.build());


            // This is the MediaSource representing the media to be played.
            MediaSource videoSource =
                    new ProgressiveMediaSource.Factory(dataSourceFactory)
                            .createMediaSource(MediaItem.fromUri(mp4VideoUri));
            // Prepare the player with the source.
            player.prepare(videoSource);
        } else {
            // A new player is built with a bandwidth meter and attached to the view. The
            // controller stays hidden because remote keys drive playback, and the initial resize
            // mode FILL matches the full button.
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
            DefaultLoadControl loadControl = new DefaultLoadControl();
            new DefaultRenderersFactory(this).setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);

            player = new ExoPlayer.Builder(context).setBandwidthMeter(bandwidthMeter).build();
            simpleExoPlayerView.setUseController(false);
            simpleExoPlayerView.setPlayer(player);
            simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
            simpleExoPlayerView.setSoundEffectsEnabled(true);
            player.setVolume(1);
            // buildMediaSource wraps the URL as a progressive stream, one continuous resource read
            // as it arrives with no playlist or manifest to parse.
            videoSource = buildMediaSource(mp4VideoUri);
            player.prepare(videoSource);
            player.addListener(new Player.Listener() {
                @Override
                public void onTracksChanged(Tracks tracks) {
                    Log.v(TAG, "adapter Listener-onTracksChanged... " + liveStreamsAdapter.getposition());
                    if (listchannelview.getVisibility() == View.GONE) {
                        channelinfo.setVisibility(View.VISIBLE);
                        liveStreamsAdapter.setposition(liveStreamsAdapter.getposition());
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                channelinfo.setVisibility(View.GONE);
                            }
                        }, 6000);
                    }
                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                    Log.v(TAG, "loading = " + isLoading);
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                    Log.v(TAG, "Listener-onPlayerStateChanged..." + playbackState + "|||isDrawingCacheEnabled():" + simpleExoPlayerView.isDrawingCacheEnabled());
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

                // On a playback error, the same stream is queued to reopen after delay
                // milliseconds and the connecting banner is shown; if the list is closed, the info
                // banner is hidden after 3 seconds.
                @Override
                public void onPlayerError(PlaybackException error) {
                    Player.Listener.super.onPlayerError(error);
                    // the failed stream is opened again after a delay, not at once
                    handler.postDelayed(retry = new Runnable() {
                        public void run() {
                            // The runnable uses the streamId, streamType and model that were
                            // passed into this playvideo call, not the fields, so it reopens the
                            // channel that failed even if the fields change before it fires.
                            playvideo(streamId, streamType, liveStreamsDBModel);
                        }
                    }, delay);
                    findViewById(R.id.conecting_status).setVisibility(View.VISIBLE);

                    Log.v(TAG, "Listener-onTracksChanged... onPlayerError url " + streamId);
                    if (listchannelview.getVisibility() == View.GONE) {
                        Log.v(TAG, "Listener-onTracksChanged... onPlayerError" + position);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                channelinfo.setVisibility(View.GONE);
                            }
                        }, 3000);
                    }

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


        }
        // setPlayWhenReady(true) starts playback as soon as enough data has buffered, with no
        // extra play call.
        player.setPlayWhenReady(true);


        // A second listener reports the video size, for example "1280x720", and hides the
        // connecting banner once frames arrive. That also clears a banner left up by an earlier
        // error whose retry has succeeded.
        player.addListener(new Player.Listener() {
            @Override
            public void onVideoSizeChanged(VideoSize videoSize) {
                Player.Listener.super.onVideoSizeChanged(videoSize);
                resolution.setText(videoSize.width + "x" + videoSize.height);
                findViewById(R.id.conecting_status).setVisibility(View.GONE);

            }
        });


    }

    /**
     * Builds the progressive source used for every new player, reading through the default data
     * source with the user-agent string "exoplayer-codelab".
     */
    private MediaSource buildMediaSource(Uri uri) {
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, "exoplayer-codelab");

        // This is the MediaSource representing the media to be played.
        return new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(uri));
    }

    /**
     * Analytics callback that only logs the new surface width and height.
     */
    @Override
    public void onSurfaceSizeChanged(EventTime eventTime, int width, int height) {
        Log.v(TAG, "onVideoSizeChanged [ width: " + width + " height: " + height + "]");
    }

    /**
     * The player is released whenever the screen is no longer visible.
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
     * Rebinds Merlin, the pair of the unbind in onPause. If a player object is still held, it is
     * dropped and the current channel is played again from scratch; liveStreamsDBModel must then
     * be non-null with a numeric stream id.
     */
    @Override
    public void onResume() {
        super.onResume();
        merlin.bind();
        if (player != null) {
            player.release();
            player.stop();
            player = null;
            playvideo(Integer.parseInt(liveStreamsDBModel.getStreamId()), liveStreamsDBModel.getStreamType(), liveStreamsDBModel);
        }
    }

    /**
     * Pausing releases the player, cancels a pending error retry so it cannot restart playback in
     * the background, and stops connectivity callbacks.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.release();
        }
        handler.removeCallbacks(retry);
        merlin.unbind();
        Log.v(TAG, "onPause()...");
    }

    /**
     * Releases the player and cancels the clock Timer, whose task would otherwise keep posting
     * text updates.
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
     * With show true, opens the channel list, stamps lastview and focuses the row at position once
     * laid out, then starts the idle check. getChildAt counts only the rows currently attached,
     * not adapter positions, so a position past the attached rows gets no focus. With show false,
     * the list closes and the keyboard is hidden.
     */
    public void toggle(Boolean show) {

        lastview = System.currentTimeMillis();
        if (show) {
            listchannelview.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);

            recyclerViewgroup.setVisibility(View.VISIBLE);
            position = liveStreamsAdapter.getposition();
            liveStreamsAdapter.setposition(position);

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

            // hides the list after 20 seconds without user activity
            Handler handler = new Handler();
            // The check runs every delay milliseconds on a Handler local to this call. With delay
            // 2000, a last action at time t is followed by checks that repost until t+20 s or
            // later, then hide the list and the menu. The group list is set INVISIBLE rather than
            // GONE, and onKeyUp relies on that to spot an idle close.
            handler.postDelayed(runnable = new Runnable() {
                public void run() {
                    long currentview = System.currentTimeMillis();
                    if (lastview != null && currentview - lastview >= 20000) {
                        handler.removeCallbacks(runnable);
                        listchannelview.setVisibility(View.GONE);
                        recyclerViewgroup.setVisibility(View.INVISIBLE);
                        long_press_view.setVisibility(View.GONE);
                    } else {
                        handler.postDelayed(runnable, delay);
                    }

                }
            }, delay);


        } else {

            // Both recycler views are left visible, so the next opening of the list shows them
            // without setting them again.
            recyclerViewgroup.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            listchannelview.setVisibility(View.GONE);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }


    /**
     * Closes the list and the search field and hides the keyboard. The group list becomes
     * INVISIBLE, the same state the idle close leaves.
     */
    public void Hide() {
        recyclerViewgroup.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        listchannelview.setVisibility(View.GONE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        edittext.setVisibility(View.GONE);
    }

    /**
     * The panel opens only when the app may modify system settings. Otherwise the system screen
     * for that permission is opened, and if it cannot be started a toast is shown instead.
     */
    public void showprogress() {
        boolean settingsCanWrite = Settings.System.canWrite(this);

        if (!settingsCanWrite) {
            try {
                Intent myIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);

                startActivity(myIntent);
            } catch (Exception e) {
                Toast.makeText(this, "you don't hape Permission to Handle Screen Brightness", Toast.LENGTH_LONG).show();
            }
        } else {
            showp();
        }
    }

    /**
     * Opens the brightness panel and focuses the slider. lastview is stamped first, so the check
     * never reads null, and the panel closes once 5 seconds pass without slider moves or key
     * presses.
     */
    public void showp() {

        progresslin.setVisibility(View.VISIBLE);
        seekBar.requestFocus();
        lastview = System.currentTimeMillis();

        handler.postDelayed(runnable = new Runnable() {
            public void run() {
                Long currentview = System.currentTimeMillis();
                if (currentview - lastview >= 5000) {
                    handler.removeCallbacks(runnable);
                    progresslin.setVisibility(View.GONE);


                } else {
                    handler.postDelayed(runnable, delay);
                }

            }
        }, delay);

    }

    /**
     * Opens the resize panel on top of the player with the zoom button focused. Like the
     * brightness panel, it closes after 5 seconds without activity.
     */
    public void showsize() {

        lastview = System.currentTimeMillis();

        sizelin.setVisibility(View.VISIBLE);
        zoom.requestFocus();
        sizelin.bringToFront();
        handler.postDelayed(runnable = new Runnable() {
            public void run() {
                Long currentview = System.currentTimeMillis();
                if (currentview - lastview >= 5000) {
                    handler.removeCallbacks(runnable);
                    sizelin.setVisibility(View.GONE);

                } else {

                    handler.postDelayed(runnable, delay);

                }
            }
        }, delay);

    }

    /**
     * FILL stretches the video to the view, FIT keeps the aspect ratio and leaves empty bands, and
     * ZOOM keeps the aspect ratio and crops to fill. Ids other than these three leave the mode
     * unchanged.
     */
    public void setsize(View view) {

        lastview = System.currentTimeMillis();
        switch (view.getId()) {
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
     * Gives the channel list a vertical linear layout and loads the data. It runs at start-up and
     * again after a sort is saved, so setUpdatabaseResult must cope with being called more than
     * once.
     */
    private void initialize1() {


        context = this;
        //maintaining database object
        liveStreamDBHandler = new LiveStreamDBHandler(context);
        if (recyclerView != null && context != null) {

            layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);


            loginPreferencesSharedPref = context.getSharedPreferences("loginPrefIPTV", Context.MODE_PRIVATE);
            loginPreferencesSharedPref.getString("usernameIPTV", "");
            loginPreferencesSharedPref.getString("passwordIPTV", "");

            setUpdatabaseResult();
        }
    }

    /**
     * Loads the channels of the active category and hides those in locked categories when any
     * parental entries exist. It snapshots the result into liveListglobal and rebuilds the
     * category list through setUpDatabaseResults. For favourites or recents it hands over to
     * findFav; otherwise it creates or reattaches the channel adapter, opens the category list,
     * and posts a refresh 60 ms later.
     */
    private void setUpdatabaseResult() {


        if (context != null) {
            LiveStreamDBHandler liveStreamDBHandler = new LiveStreamDBHandler(context);


            // These lists are created once, on the first load, and reused afterwards;
            // getUnlockedCategories writes into liveListDetailUnlcked, so that list must exist
            // first.
            if (categoryWithPasword == null) {
                categoryWithPasword = new ArrayList<>();
                liveListDetailUnlcked = new ArrayList<>();
                liveListDetailUnlckedDetail = new ArrayList<>();
                liveListDetailAvailableNew = new ArrayList<>();
                liveListDetail = new ArrayList<>();
            }
            // Clearing and notifying before the reload keeps the adapter from showing stale rows
            // while the database is read.
            liveListDetailAvailable.clear();


            if (liveStreamsAdapter != null) {
                liveStreamsAdapter.notifyDataSetChanged();
            }
            ArrayList<LiveStreamsDBModel> channelAvailable = liveStreamDBHandler.getAllLiveStreasWithCategoryId(getActiveLiveStreamCategoryId, "live");
            int parentalStatusCount = liveStreamDBHandler.getParentalStatusCount();

            // Only when the database holds parental entries are the channels filtered. For
            // example, if category "7" is locked, every channel whose category id is "7" is
            // dropped before the list is shown.
            if (parentalStatusCount > 0 && channelAvailable != null) {
                listPassword = getPasswordSetCategories();

                if (listPassword != null) {
                    liveListDetailUnlckedDetail = getUnlockedCategories(channelAvailable, listPassword);
                }


                liveListDetailAvailable.clear();
                liveListDetailAvailable.addAll(liveListDetailUnlckedDetail);
            } else {
                liveListDetailAvailable.clear();
                liveListDetailAvailable.addAll(channelAvailable);
            }
            // The snapshot is taken after filtering, so searching and refreshing never bring back
            // channels from locked categories.
            liveListglobal.clear();
            liveListglobal.addAll(liveListDetailAvailable);
            setUpDatabaseResults();
            tv_sub_cat_count.setText("" + liveListDetailAvailable.size());
            if (liveListDetailAvailable.size() > 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

                // After 3 seconds the first channel becomes the current stream without playing it.
                // From then on Merlin's onConnect reopens that channel instead of choosing one
                // itself.
                Handler handler = new Handler();
                handler.postDelayed(runnable = new Runnable() {
                    public void run() {

                        streamId = Integer.parseInt(liveListDetailAvailable.get(0).getStreamId());
                        streamType = liveListDetailAvailable.get(0).getStreamType();
                        liveStreamsDBModel = liveListDetailAvailable.get(0);


                    }
                }, 3000);
            }

            // Favourites ("-1") and recents ("-2") are loaded by findFav, which builds its own
            // adapter and starts playback. The return also skips showgroups and the 60 ms refresh
            // at the end.
            if (getActiveLiveStreamCategoryId.equals("-1")) {
                findFav();
                return;
            } else if (getActiveLiveStreamCategoryId.equals("-2")) {
                findFav();
                return;
            } else {
                if (liveListDetailAvailable != null && recyclerView != null) {

                        // The first load creates the adapter and opens the list; later loads, such
                        // as after a sort, reuse the existing adapter.
                        if (liveStreamsAdapter == null) {

                            liveStreamsAdapter = new LiveStreamsAdapterInplayer(liveListDetailAvailable, context, null, new LiveStreamsAdapterInplayer.ClickListener() {


                                // Picking a different channel plays it and updates the name and
                                // current stream. Picking the channel already playing closes the
                                // list and shows the info banner for 3 seconds instead of
                                // restarting the stream.
                                public void onItemClick(String selectedPlayer, int streamId, String streamType, String num, String name, String epgChannelId,
                                                        String epgChannelLogo, LiveStreamsDBModel liveStreamsDBModel) {

                                    // The adapter's position is read before playback starts, so
                                    // later key presses move on from the picked row.
                                    position = liveStreamsAdapter.getposition();
                                    if (LiveChanal.this.streamId != streamId) {
                                        playvideo(streamId, streamType, liveStreamsDBModel);
                                        channelname.setText(liveStreamsDBModel.getName());
                                        LiveChanal.this.streamId = streamId;
                                        LiveChanal.this.streamType = streamType;
                                        channelname.setText(liveStreamsDBModel.getName());
                                    } else {
                                        listchannelview.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.GONE);
                                        isVisible = false;
                                        channelinfo.setVisibility(View.VISIBLE);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                channelinfo.setVisibility(View.GONE);

                                            }
                                        }, 3000);
                                    }

                                }

                                @Override
                                public void onItemLongClick() {

                                    // A long press opens the menu and focuses the search button
                                    // after the menu is laid out, which starts the menu's focus
                                    // cycle at selected 0.
                                    long_press_view.setVisibility(View.VISIBLE);
                                    searshbt.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            searshbt.requestFocus();
                                        }
                                    });


                                }

                                @Override
                                public void showgroup() {
                                    showgroups();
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


                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // setUpdatabaseResult runs on the UI thread, so runOnUiThread
                                    // runs this block at once. It keeps 20 off-screen rows bound,
                                    // attaches the adapter, marks the played item and scrolls to
                                    // position before the code below runs.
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
                            // On the first load the list opens automatically, so the channels are
                            // visible at start.
                            togglelist();
                        } else {
                            // Detaching and reattaching the adapter makes the RecyclerView drop
                            // its cached rows and bind them again. NotifierChange then hands over
                            // the refilled list, and position returns to the top.
                            recyclerView.setAdapter(null);
                            recyclerView.setAdapter(liveStreamsAdapter);
                            liveStreamsAdapter.NotifierChange(liveListDetailAvailable);
                            position = 0;
                        }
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

            // After a normal category load, the category list is shown and focused, so the next
            // keys move through groups.
            showgroups();


        }

        // One more full redraw of the channel list runs 60 ms later on the main looper, after the
        // layout work posted above has run.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (liveStreamsAdapter != null) {
                    liveStreamsAdapter.notifyDataSetChanged();

                }
            }
        }, 60);

    }

    /**
     * Keeps the channels whose category id is not in lockedList. The result is the shared
     * liveListDetailUnlcked list, cleared on each call, so a caller holding an earlier result sees
     * it overwritten. Channels in categories 3, 5 and 5 with "5" locked leave only the channel
     * from 3.
     */
    private ArrayList<LiveStreamsDBModel> getUnlockedCategories(ArrayList<LiveStreamsDBModel> list, ArrayList<String> lockedList) {
        liveListDetailUnlcked.clear();

        for (LiveStreamsDBModel item : list) {
            boolean flag = false;
            for (String listPasswordId : lockedList) {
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
     * Collects the ids of categories whose password status is "1"; those are the categories that
     * the channel and category filters drop. A null result from the database leaves the list
     * empty.
     */
    private ArrayList<String> getPasswordSetCategories() {

        categoryWithPasword = liveStreamDBHandler.getAllPasswordStatus();
        listPassword.clear();
        if (categoryWithPasword != null) {
            PasswordStatusDBModel listItemLocked;

            for (int i = 0; i < categoryWithPasword.size(); i++) {
                listItemLocked = categoryWithPasword.get(i);
                if (listItemLocked.getPasswordStatus().equals("1")) {
                    listPassword.add(listItemLocked.getPasswordStatusCategoryId());
                }

            }


        }
        return listPassword;
    }

    /**
     * Rebuilds the category list with an "All" row (id "0") and a "Favourites" row (id "-1") at
     * the top, filtered by the same parental rules as the channels. It then creates a new
     * LiveAdapterNewFlowShow whose click handler reloads the channel list for the chosen category.
     */
    private void setUpDatabaseResults() {
        if (context != null) {
            liveStreamDBHandler = new LiveStreamDBHandler(context);

            categoryWithPasword = new ArrayList<>();
            liveListDetailUnlckedGroup = new ArrayList<>();
            liveListDetailUnlckedDetailGroup = new ArrayList<>();
            liveListDetailAvailableGroup.clear();
            liveListDetailAvailableGroupGlobal.clear();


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

            // getUnlockedCategoriesGroupe returns liveListDetailUnlckedGroup itself, so inserting
            // the two rows at indexes 0 and 1 puts them at the top of the result. Locked
            // categories [A, B] with B locked become [All, Favourites, A].
            if (parentalStatusCount > 0 && liveListDetail != null) {
                listPassword = getPasswordSetCategories();
                liveListDetailUnlckedDetailGroup = getUnlockedCategoriesGroupe(liveListDetail, listPassword);
                liveListDetailUnlckedGroup.add(0, liveStream);
                liveListDetailUnlckedGroup.add(1, liveStream1);


                liveListDetailAvailableGroup.addAll(liveListDetailUnlckedDetailGroup);
                liveListDetailAvailableGroupGlobal.addAll(liveListDetailUnlckedDetailGroup);

            } else {
                // Without parental entries, the two rows are inserted directly into the list read
                // from the database.
                liveListDetail.add(0, liveStream);
                liveListDetail.add(1, liveStream1);
                liveListDetailAvailableGroup.addAll(liveListDetail);
                liveListDetailAvailableGroupGlobal.addAll(liveListDetail);

            }
            adapter = new LiveAdapterNewFlowShow(liveListDetailAvailableGroup, context);
            adapter.setOnItemClickListener(new LiveAdapterNewFlowShow.ClickListener() {


                // Clicking a category makes it active and relabels the header. "-1" fills the
                // channel list with favourites; any other id reloads that category's channels with
                // the parental filter, whose count was read when this adapter was built.
                // liveListglobal is not refilled here, so search and refresh still use the list
                // from the last setUpdatabaseResult.
                public void onItemClick(String finalCategoryId, String name) {
                    getActiveLiveStreamCategoryId = finalCategoryId;
                    tv_movie_category_name.setText(name);

                    if (getActiveLiveStreamCategoryId.equals("-1")) {
                        liveListDetailAvailable.clear();
                        liveStreamsAdapter.notifyDataSetChanged();
                        database = new DatabaseHandler(context);

                        ArrayList<FavouriteDBModel> FavList = new ArrayList<>();
                        if (getActiveLiveStreamCategoryId.equals("-1")) {

                            FavList = database.getAllFavourites("live");
                        } else {
                            FavList = database.getAllRecent("live");

                        }


                        // Each saved favourite is looked up as a live stream row; favourites whose
                        // channel no longer exists come back null and are skipped, so the count
                        // shows only playable entries.
                        for (int i = 0; i < FavList.size(); i++) {
                            FavouriteDBModel favListItem = FavList.get(i);

                            LiveStreamDBHandler liveStreamDBHandler = new LiveStreamDBHandler(context);

                            LiveStreamsDBModel channelAvailable = liveStreamDBHandler.getLiveStreamFavouriteRow(favListItem.getCategoryID(), String.valueOf(favListItem.getStreamID()));
                            Log.d("findFav", String.valueOf(channelAvailable));
                            if (channelAvailable != null) {
                                liveListDetailAvailable.add(channelAvailable);

                            }

                        }
                        tv_sub_cat_count.setText("" + liveListDetailAvailable.size());
                        liveStreamsAdapter.notifyDataSetChanged();


                    } else {


                        recyclerViewgroup.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);

                        ArrayList<LiveStreamsDBModel> channelAvailable = liveStreamDBHandler.getAllLiveStreasWithCategoryId(finalCategoryId, "live");


                        if (parentalStatusCount > 0 && channelAvailable != null) {
                            listPassword = getPasswordSetCategories();

                            if (listPassword != null) {
                                liveListDetailUnlckedDetail = getUnlockedCategories(channelAvailable, listPassword);
                            }


                            liveListDetailAvailable.clear();
                            liveListDetailAvailable.addAll(liveListDetailUnlckedDetail);


                        } else {
                            liveListDetailAvailable.clear();
                            liveListDetailAvailable.addAll(channelAvailable);
                        }

                        // The count label is updated, the list scrolls to its top, and the first
                        // row is focused once laid out.
                        tv_sub_cat_count.setText("" + liveListDetailAvailable.size());
                        liveStreamsAdapter.notifyDataSetChanged();
                        recyclerViewgroup.setVisibility(View.VISIBLE);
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

                }
            });

            // A one-column grid lays the categories out as a single vertical list.
            gridLayoutManager = new GridLayoutManager(this, 1);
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
     * Appends unlocked categories to liveListDetailUnlckedGroup without clearing it, so it relies
     * on setUpDatabaseResults creating a new list just before the call.
     */
    private ArrayList<LiveStreamCategoryIdDBModel> getUnlockedCategoriesGroupe(ArrayList<LiveStreamCategoryIdDBModel> list, ArrayList<String> lockedList) {

        for (LiveStreamCategoryIdDBModel item : list) {
            boolean flag = false;
            for (String listPasswordId : lockedList) {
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
     * Shows a full-screen sort dialog with the saved choice preselected. Saving stores the new
     * code, "0" normal, "1" last added, "2" A to Z or "3" Z to A, and reloads the channel list.
     */
    private void showSortPopup(Activity context) {
        RelativeLayout viewGroup = context.findViewById(R.id.rl_password_prompt);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.sort_layout, viewGroup);
        changeSortPopUp = new PopupWindow(context);
        changeSortPopUp.setContentView(layout);
        changeSortPopUp.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        changeSortPopUp.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        changeSortPopUp.setFocusable(true);
        changeSortPopUp.setBackgroundDrawable(new BitmapDrawable());
        changeSortPopUp.showAtLocation(layout, Gravity.CENTER, 0, 0);
        Button savePasswordBT = layout.findViewById(R.id.bt_save_password);
        Button closedBT = layout.findViewById(R.id.bt_close);
        RadioGroup rgRadio = layout.findViewById(R.id.rg_radio);
        final RadioButton normal = layout.findViewById(R.id.rb_normal);
        final RadioButton last_added = layout.findViewById(R.id.rb_lastadded);
        final RadioButton atoz = layout.findViewById(R.id.rb_atoz);
        final RadioButton ztoa = layout.findViewById(R.id.rb_ztoa);
        // Any saved value other than "1", "2" or "3", including an empty one, preselects the
        // normal order, so one button is always checked.
        String sort = SharedPreferencesSort.getString("sort", "");

        if (sort.equals("1")) {
            last_added.setChecked(true);
        } else if (sort.equals("2")) {
            atoz.setChecked(true);
        } else if (sort.equals("3")) {
            ztoa.setChecked(true);
        } else {
            normal.setChecked(true);
        }


        closedBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeSortPopUp.dismiss();
            }
        });

        savePasswordBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedId = rgRadio.getCheckedRadioButtonId();
                // find the radiobutton by returned id
                RadioButton selectedSort = layout.findViewById(selectedId);
                // The choice is recognised by comparing the checked button's label with the string
                // resources, so the labels in sort_layout must match those strings exactly, or the
                // choice falls back to "0".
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
                SharedPreferences pref = getSharedPreferences("listgridview", Context.MODE_PRIVATE);
                pref.edit();
                AppConst.LIVE_FLAG = pref.getInt("livestream", 0);

                // initialize1 reloads the channels from the database after the new value is
                // committed; the popup closes afterwards.
                initialize1();
                changeSortPopUp.dismiss();
            }
        });


    }

    /**
     * Fills the channel list with favourites for "-1" or recents otherwise, skipping entries whose
     * channel row is gone, and plays the entry at the intent's position. It then builds a new
     * channel adapter over the list and opens the channel list.
     */
    public void findFav() {

        liveListDetailAvailable.clear();
        database = new DatabaseHandler(context);

        ArrayList<FavouriteDBModel> FavList = new ArrayList<>();
        if (getActiveLiveStreamCategoryId.equals("-1")) {

            FavList = database.getAllFavourites("live");
        } else {
            FavList = database.getAllRecent("live");

        }
        for (int i = 0; i < FavList.size(); i++) {
            FavouriteDBModel favListItem = FavList.get(i);


            LiveStreamDBHandler liveStreamDBHandler = new LiveStreamDBHandler(this.context);

            LiveStreamsDBModel channelAvailable = liveStreamDBHandler.getLiveStreamFavouriteRow(favListItem.getCategoryID(), String.valueOf(favListItem.getStreamID()));
            Log.d("findFav", String.valueOf(channelAvailable));
            if (channelAvailable != null) {
                liveListDetailAvailable.add(channelAvailable);

            }

        }
        tv_sub_cat_count.setText("" + liveListDetailAvailable.size());
        // The start index comes from the intent and falls back to 0 when it is out of range: with
        // 3 entries, a position of 5 becomes 0. With no entries, nothing is played.
        position = getIntent().getIntExtra("position", 0);
        if (liveListDetailAvailable.size() <= position) {
            position = 0;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (position < liveListDetailAvailable.size()) {
                    playvideo(Integer.parseInt(liveListDetailAvailable.get(position).getStreamId()), liveListDetailAvailable.get(position).getStreamType(), liveListDetailAvailable.get(position));
                }
            }
        });


        if (liveListDetailAvailable != null && recyclerView != null) {

                liveStreamsAdapter = new LiveStreamsAdapterInplayer(liveListDetailAvailable, context, null, new LiveStreamsAdapterInplayer.ClickListener() {


                    public void onItemClick(String selectedPlayer, int streamId, String streamType, String num, String name, String epgChannelId,
                                            String epgChannelLogo, LiveStreamsDBModel liveStreamsDBModel) {
                        // A different channel starts playing and becomes current; the same channel
                        // closes the list and shows the info banner for 3 seconds.
                        if (LiveChanal.this.streamId != streamId) {
                            playvideo(streamId, streamType, liveStreamsDBModel);
                            channelname.setText(liveStreamsDBModel.getName());
                            LiveChanal.this.streamId = streamId;

                            position = liveStreamsAdapter.getposition();

                        } else {
                            listchannelview.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            isVisible = false;
                            channelinfo.setVisibility(View.VISIBLE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    channelinfo.setVisibility(View.GONE);

                                }
                            }, 3000);
                        }


                    }

                    @Override
                    public void onItemLongClick() {
                        long_press_view.setVisibility(View.VISIBLE);
                        searshbt.post(new Runnable() {
                            @Override
                            public void run() {
                                searshbt.requestFocus();
                            }
                        });
                    }

                    @Override
                    public void showgroup() {
                        showgroups();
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

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The cache size keeps up to 200000 off-screen rows bound, which in
                        // practice keeps every row of the list.
                        recyclerView.setItemViewCacheSize(200000);
                        recyclerView.setDrawingCacheEnabled(true);
                        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                        recyclerView.setAdapter(liveStreamsAdapter);
                        liveStreamsAdapter.setItemPlayed(liveStreamsDBModel);
                    }
                });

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
        togglelist();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (getCurrentFocus() != null) {
            lastview = System.currentTimeMillis();
        }


        // DPAD_DOWN moves focus search, refresh, group and back to search; any other key moves the
        // other way round. Each requestFocus is posted so that it runs after the current key event
        // is handled.
        if (long_press_view.getVisibility() == View.VISIBLE) {
            lastview = System.currentTimeMillis();
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (selected == 0) {
                    selected = 1;
                    refreshbt.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshbt.requestFocus();
                        }
                    });
                } else if (selected == 1) {
                    selected = 2;
                    groupbt.post(new Runnable() {
                        @Override
                        public void run() {
                            groupbt.requestFocus();
                        }
                    });
                } else if (selected == 2) {
                    selected = 0;
                    searshbt.post(new Runnable() {
                        @Override
                        public void run() {
                            searshbt.requestFocus();
                        }
                    });
                }

            } else {
                if (selected == 0) {
                    selected = 2;
                    groupbt.post(new Runnable() {
                        @Override
                        public void run() {
                            groupbt.requestFocus();
                        }
                    });
                } else if (selected == 2) {
                    selected = 1;
                    refreshbt.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshbt.requestFocus();
                        }
                    });
                } else if (selected == 1) {
                    selected = 0;
                    searshbt.post(new Runnable() {
                        @Override
                        public void run() {
                            searshbt.requestFocus();
                        }
                    });
                }
            }


        } else {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN) {

                    // Channel down works only when the list is closed. It plays the next entry and
                    // wraps after the last one: with 5 channels and position 4, position + 1
                    // equals the size, so position becomes -1 and then 0, the first channel.
                    if (listchannelview.getVisibility() == View.GONE || recyclerView.getVisibility() == View.GONE) {

                        position = liveStreamsAdapter.getposition();
                        int num_listDetail = position + 1;
                        if (num_listDetail == liveListDetailAvailable.size()) {
                            position = -1;
                        }
                        if ((position + 1) <= (liveListDetailAvailable.size() - 1)) {
                            position = position + 1;
                            streamId = Integer.parseInt(liveListDetailAvailable.get(position).getStreamId());
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    channelname.setText(liveListDetailAvailable.get(position).getName());


                                }
                            });
                            liveStreamsAdapter.setposition(position);

                            playvideo(Integer.parseInt(liveListDetailAvailable.get(position).getStreamId()), liveListDetailAvailable.get(position).getStreamType(), liveListDetailAvailable.get(position));
                            // The scroll and adapter sync wait 50 ms, so they run after playvideo
                            // and the name update have been handled.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    recyclerView.scrollToPosition(position);
                                    recyclerView.smoothScrollToPosition(position);
                                    liveStreamsAdapter.setposition(position);
                                }
                            }, 50);
                        }

                    }

                }

                // While the category list is visible, left is left to the default handling, which
                // moves focus. Otherwise it raises the brightness slider by 10 when that panel is
                // open, and in the open channel list jumps 14 rows up: position 20 becomes 6, and
                // position 10 becomes 0.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (recyclerViewgroup.getVisibility() == View.VISIBLE) {
                        return super.onKeyDown(keyCode, event);
                    }
                    if (progresslin.getVisibility() == View.VISIBLE) {
                        seekBar.setProgress(seekBar.getProgress() + 10);

                    }
                    if (listchannelview.getVisibility() == View.VISIBLE && edittext.getVisibility() == View.GONE) {


                        if (position - 14 > 0) {
                            position = position - 14;


                            recyclerView.scrollToPosition(position);

                        } else {
                            position = 0;
                            recyclerView.scrollToPosition(position);
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.scrollToPosition(position);
                                recyclerView.smoothScrollToPosition(position);
                                liveStreamsAdapter.setposition(position);
                            }
                        }, 100);

                    }
                }
                // Right lowers the brightness slider by 10 and jumps 14 rows down, but only while
                // at least 14 rows remain past the new position. With 50 channels, position 20
                // becomes 34, and position 30 becomes 49, the last row.
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (recyclerViewgroup.getVisibility() == View.VISIBLE) {
                        return super.onKeyDown(keyCode, event);
                    }
                    if (progresslin.getVisibility() == View.VISIBLE) {
                        seekBar.setProgress(seekBar.getProgress() - 10);

                    }
                    if (listchannelview.getVisibility() == View.VISIBLE && edittext.getVisibility() == View.GONE) {

                        if ((position + 14) <= (liveListDetailAvailable.size() - 14)) {

                            position = position + 14;

                            recyclerView.scrollToPosition(position);
                        } else {
                            position = liveListDetailAvailable.size() - 1;
                            recyclerView.scrollToPosition(position);
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.scrollToPosition(position);
                                recyclerView.smoothScrollToPosition(position);
                                liveStreamsAdapter.setposition(position);
                            }
                        }, 50);
                    }
                }
                // Channel up plays the previous entry and wraps from the first to the last: at
                // position 0 with 5 channels, position becomes 5 and then 4.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_CHANNEL_UP) {

                    if (listchannelview.getVisibility() == View.GONE && long_press_view.getVisibility() == View.GONE) {
                        position = liveStreamsAdapter.getposition();
                        Toast.makeText(context, "position " + position, Toast.LENGTH_SHORT).show();
                        if (position == 0) {
                            position = liveListDetailAvailable.size();
                        }
                        if ((position - 1) >= 0 && position <= liveListDetailAvailable.size()) {
                            position = position - 1;
                            streamId = Integer.parseInt(liveListDetailAvailable.get(position).getStreamId());
                            liveStreamsAdapter.setposition(position);


                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    channelname.setText(liveListDetailAvailable.get(position).getName());
                                }
                            });
                            playvideo(Integer.parseInt(liveListDetailAvailable.get(position).getStreamId()), liveListDetailAvailable.get(position).getStreamType(), liveListDetailAvailable.get(position));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    recyclerView.scrollToPosition(position);
                                    recyclerView.smoothScrollToPosition(position);
                                    liveStreamsAdapter.setposition(position);
                                }
                            }, 50);
                        }

                    }
                }

                // The blue key swaps the channel list for the category list and focuses it.
                if (keyCode == KeyEvent.KEYCODE_PROG_BLUE) {
                    if (listchannelview.getVisibility() == View.VISIBLE) {
                        recyclerViewgroup.setVisibility(View.VISIBLE);
                        recyclerViewgroup.requestFocus();
                        recyclerView.setVisibility(View.GONE);

                    }

                }


                // The red key flips the current channel's favourite state, like the heart button.
                if (keyCode == KeyEvent.KEYCODE_PROG_RED) {
                    if (isliked) {
                        removeFromFavourite();

                    } else {
                        addToFavourite();

                    }
                }

                // The yellow key closes the list and opens the brightness panel, or the settings
                // screen when writing settings is not allowed.
                if (keyCode == KeyEvent.KEYCODE_PROG_YELLOW) {

                    toggle(false);
                    showprogress();

                }
                // The green key closes the list and opens the resize panel.
                if (keyCode == KeyEvent.KEYCODE_PROG_GREEN) {
                    toggle(false);
                    showsize();
                }


                // Centre, start and select open the channel list when it is closed.
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_BUTTON_START || keyCode == KeyEvent.KEYCODE_BUTTON_SELECT) {


                    if (listchannelview.getVisibility() == View.GONE || recyclerView.getVisibility() == View.GONE) {

                        toggle(true);
                    }


                }

                // Back closes the resize panel, then the channel list, then the brightness panel,
                // one per press in that order, and leaves the screen only when none of them is
                // open.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (sizelin.getVisibility() == View.VISIBLE) {
                        sizelin.setVisibility(View.GONE);
                        return true;
                    } else if (listchannelview.getVisibility() == View.VISIBLE) {
                        listchannelview.setVisibility(View.GONE);
                        recyclerViewgroup.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);

                        return true;
                    } else if (progresslin.getVisibility() == View.VISIBLE) {
                        progresslin.setVisibility(View.GONE);
                        return true;
                    } else {
                        onBackPressed();
                    }


                }
            } else {
                // Key events other than key-down still count as activity for the idle checks.
                lastview = System.currentTimeMillis();
            }
        }


        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {


        if (long_press_view.getVisibility() == View.VISIBLE) {
            lastview = System.currentTimeMillis();
            return super.onKeyUp(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {

            if ((listchannelview.getVisibility() == View.GONE || recyclerView.getVisibility() == View.GONE) && !isVisible && recyclerViewgroup.getVisibility() == View.INVISIBLE) {


                recyclerView.scrollToPosition(position);
                liveStreamsAdapter.setposition(position);
                return true;
            } else if (recyclerView.getVisibility() == View.VISIBLE && listchannelview.getVisibility() == View.VISIBLE) {


                recyclerView.scrollToPosition(liveStreamsAdapter.getposition1());
                recyclerView.smoothScrollToPosition(liveStreamsAdapter.getposition1());
                // Up at row 0 while the search field has focus jumps to the last row; the focus
                // request is posted because the row exists only after the scroll lays it out.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && liveListDetailAvailable.size() > 11 && liveStreamsAdapter.getposition1() == 0 && edittext.isFocused()) {
                    recyclerView.scrollToPosition(liveListDetailAvailable.size() - 1);
                    recyclerView.smoothScrollToPosition(liveListDetailAvailable.size() - 1);

                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (recyclerView.getChildAt(liveListDetailAvailable.size() - 1) != null) {
                                recyclerView.getChildAt(liveListDetailAvailable.size() - 1).setFocusable(true);
                                recyclerView.getChildAt(liveListDetailAvailable.size() - 1).setFocusableInTouchMode(true);
                                recyclerView.getChildAt(liveListDetailAvailable.size() - 1).requestFocus();
                            }
                        }
                    });

                }

                // Down on the last row jumps back to the top: with 30 channels, getposition1 29
                // scrolls to row 0 and then focuses its first child.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && liveListDetailAvailable.size() > 11 && liveStreamsAdapter.getposition1() == (liveListDetailAvailable.size() - 1)) {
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

    /**
     * Immersive sticky hides the status and navigation bars; a swipe shows them briefly and they
     * hide again on their own. The layout flags keep the content laid out as if the bars were
     * absent, so showing them does not resize the player.
     */
    private int hideSystemBars() {

        return View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            decorView.setSystemUiVisibility(hideSystemBars());
        }
    }
}
