/*
 * Full-screen video-on-demand player: it plays a file path taken from the launching intent,
 * restores the position saved for that stream, and writes the position back to the database about
 * once a second while playing. updateProgressBar drives this: it re-posts itself on the handler,
 * saves the position, refreshes the subtitle language list and pushes metadata to the media
 * session held on the application class. Two side panels list categories and the movies of a
 * category; picking a movie rebuilds the path from stored login values and calls setupplayer again
 * on the same player. The language and audio bottom sheets hand choices back through callbacks
 * that set preferred languages on the track selector. createMediaSession must run before
 * setupplayer, because the player listener reaches the shared session through updatePlaybackState
 * and updateMetadata.
 */
package net.zalravo.app;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.ArrayList;
import java.util.List;

import net.zalravo.app.adaptorr.VodAdapterInplayer;
import net.zalravo.app.adaptorr.VodAdapterNewFlowInplayer;
import net.zalravo.app.fragments.BottomSheetAudioFragment;
import net.zalravo.app.fragments.BottomSheetLanguageFragment;
import net.zalravo.app.miscelleneious.common.AppConst;
import net.zalravo.app.miscelleneious.common.Utils;
import net.zalravo.app.miscelleneious.loadlivemovieepgdata.MultiDexApplication;
import net.zalravo.app.model.callback.VodInfoCallback;
import net.zalravo.app.model.database.DatabaseHandler;
import net.zalravo.app.model.database.FavouriteDBModel;
import net.zalravo.app.model.database.LiveStreamCategoryIdDBModel;
import net.zalravo.app.model.database.LiveStreamDBHandler;
import net.zalravo.app.model.database.LiveStreamsDBModel;
import net.zalravo.app.view.interfaces.VodInterface;

/**
 * Implements the two bottom-sheet callback interfaces so the sheets can return the chosen language
 * to this activity; customInterface and customInterface1 both hold this same instance and are
 * passed to the sheets when they are built.
 */
public class VideoPlayer extends AppCompatActivity implements VideoRendererEventListener, VodInterface, BottomSheetLanguageFragment.CustomLanguageInterface, BottomSheetAudioFragment.CustomAudioInterface {
    /**
     * Tag for the lifecycle and player-listener log lines below.
     */
    private static final String TAG = "SpeedActivity";
    private PlayerView simpleExoPlayerView;
    private ExoPlayer player;
    String videoPath;
    private TextView resolutionTextView;
    /**
     * Replaced in onCreate by the "autoplay" intent extra, which gives false when the extra is
     * absent, so the initial true does not survive onCreate.
     */
    boolean autoplay = true;
    /**
     * True until the first state change with playWhenReady set; it guards the one-time restore of
     * the saved position in the player listener. It is cleared there and not set back to true in
     * this class, so only the first source this activity prepares gets the restore.
     */
    boolean playW = true;
    private View decorView;
    /**
     * Built with the no-argument constructor in a field initializer, so it uses the looper of the
     * thread creating the activity, the main thread; updateProgressAction therefore runs on the UI
     * thread and may touch views and the player.
     */
    Handler handler = new Handler();
    /*
     * Periodically saves the playback position and refreshes the player UI.
     */
    private final Runnable updateProgressAction = new Runnable() {
        @Override
        public void run() {
            updateProgressBar();
        }
    };
    /**
     * Turns the seek bar into a window-brightness control: progress 50 gives screenBrightness
     * 0.5f, and a bar maximum of 100 spans the full 0 to 1 range that the window attribute
     * accepts.
     */
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            WindowManager.LayoutParams layout = getWindow().getAttributes();
            // The float cast matters: with integer division, 50 / 100 would yield 0 and any
            // progress below 100 would set the darkest level.
            layout.screenBrightness = progress / (float) 100;
            getWindow().setAttributes(layout);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            Log.d("progresss", progress + "");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /**
     * Taken from the player after setup; Subtitle casts it to DefaultTrackSelector to read the
     * mapped text tracks.
     */
    TrackSelector trackSelector;
    /**
     * The listener currently attached to the player; setupplayer keeps this reference so it can
     * remove the old listener before adding a new one.
     */
    Player.Listener listener;
    AppCompatTextView headerTv;

    private Context context;
    private String movieName = "";
    private String movieImage = "";
    /**
     * Stays -1 until onCreate parses the "streamId" extra; picking a movie in the list replaces it
     * with that movie's id.
     */
    private int streamId = -1;
    /**
     * Category of the movie now playing, used as the key for favourites and saved positions; the
     * list panel also falls back to it when categoryIdSelected is empty.
     */
    private String categoryId = "";
    /**
     * Category picked in the category grid. Empty means the movie list uses categoryId, and "-1"
     * leaves the current movie list as it is.
     */
    private String categoryIdSelected = "";
    private SubtitleView subtitles;
    private LiveStreamDBHandler liveStreamDBHandler;
    private SharedPreferences loginPreferencesSharedPref;
    private VodAdapterInplayer vodAdapter;
    private DatabaseHandler database;
    private LinearLayoutManager linearLayoutManager;
    ImageView icon, like;
    LinearLayout menumovie, returnbtn, sizelin, progresslin, language, audio;
    RecyclerView myRecyclerView, myRecyclerView2;
    BottomSheetAudioFragment.CustomAudioInterface customInterface1;
    ArrayList<LiveStreamCategoryIdDBModel> categoriesList;
    private VodAdapterNewFlowInplayer mAdapter;
    BottomSheetLanguageFragment.CustomLanguageInterface customInterface;
    private String movieiconeurl;
    MappingTrackSelector.MappedTrackInfo mappedTrackInfo;
    List<String> subtitleLanguages = new ArrayList<>();
    /**
     * audioLanguages and audioLanguages_id are parallel lists rebuilt together by the player
     * listener, so index i in both describes the same audio track group.
     */
    List<String> audioLanguages = new ArrayList<>();
    List<String> audioLanguages_id = new ArrayList<>();

    /**
     * Steps run in a required order: views are bound, intent extras are read, the player is built,
     * the media session is created, and only then is setupplayer called, because it needs both
     * videoPath and the player.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        context = this;
        customInterface = this;
        customInterface1 = this;
        like = findViewById(R.id.like);
        icon = findViewById(R.id.icon);
        TextView cont = findViewById(R.id.count);
        cont.setVisibility(View.GONE);
        decorView = getWindow().getDecorView();
        // Hides the status and navigation bars again whenever they become fully visible, for
        // example after the user swipes them in.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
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
        language = findViewById(R.id.language);
        audio = findViewById(R.id.audio);
        returnbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        database = new DatabaseHandler(context);
        resolutionTextView = new TextView(this);
        resolutionTextView = findViewById(R.id.resolution_textView);
        // Swaps the horizontal movie strip for the category grid and builds that grid fresh from
        // the database on each press.
        findViewById(R.id.group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myRecyclerView.setVisibility(View.GONE);
                myRecyclerView2.setVisibility(View.VISIBLE);
                setUpDatabaseResultscat();
            }
        });
        // Opens the resize panel and moves focus to its "full" button, so a remote's D-pad lands
        // inside the panel.
        findViewById(R.id.showsize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sizelin.setVisibility(View.VISIBLE);
                findViewById(R.id.full).requestFocus();
            }
        });

        language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwitshLng("ar");
            }
        });
        audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwitshLngAudio();
            }
        });

        // Jumps 20000 ms, i.e. 20 seconds, forward from the current position; the rewind button
        // below uses the same step backwards.
        findViewById(R.id.exo_ffwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long pos = player.getCurrentPosition();
                player.seekTo(pos+20000);
            }
        });
        findViewById(R.id.exo_rew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long pos = player.getCurrentPosition();
                player.seekTo(pos-20000);
            }
        });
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
        // setOnClickListener keeps only one listener, so this replaces the one set on returnbtn
        // earlier; both call onBackPressed.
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
        // Toggles the favourite state of the playing movie through veriffav, which also swaps the
        // heart icon.
        findViewById(R.id.likelin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                veriffav();
            }
        });
        //AFT
        if (Build.MODEL.contains("AFT")) {
            ImageView subMenu = findViewById(R.id.groupicon);
            subMenu.setImageDrawable(getResources().getDrawable(R.drawable.menu_circle));
        }
        SeekBar seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent iin = getIntent();
        Bundle extras = iin.getExtras();
        // setupplayer passes videoPath to Uri.parse, so the "fileVideoPath" extra must carry the
        // media location for playback to start.
        if (extras != null) {
            videoPath = (String) extras.get("fileVideoPath");
        }
        Intent intetGetIntent = getIntent();
        if (intetGetIntent != null) {
            // Integer.parseInt throws NumberFormatException when the "streamId" extra is absent or
            // not a decimal number, so callers must send it as a numeric string.
            streamId = Integer.parseInt(intetGetIntent.getStringExtra("streamId"));
            movieName = intetGetIntent.getStringExtra("movieName");
            movieImage = intetGetIntent.getStringExtra("icon");
            categoryId = intetGetIntent.getStringExtra("categoryId");
            movieiconeurl = intetGetIntent.getStringExtra("movieiconeurl");
            autoplay = intetGetIntent.getBooleanExtra("autoplay", false);
            // Fills the movie strip before the player exists; its item callback only uses the
            // player later, when a movie is chosen.
            setUpdatabaseResult();
        }
        // Loads the intent's icon into the header image; onLoadCleared does nothing, so the last
        // bitmap stays on screen.
        Glide.with(this).asBitmap().load(Utils.Generateurl(movieImage)).dontAnimate().into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                icon.setImageBitmap(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
        new DefaultLoadControl();
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
        DefaultRenderersFactory renderers = new DefaultRenderersFactory(this);
        renderers.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
        // The builder's default track selector is a DefaultTrackSelector, which Subtitle,
        // callbackMethodLanguage and setAudioTrack rely on when they cast it.
        player = new ExoPlayer.Builder(context).setBandwidthMeter(bandwidthMeter).build();
        simpleExoPlayerView = new PlayerView(this);
        simpleExoPlayerView = findViewById(R.id.player_view);
        // The title view lives inside the player view's controller layout, so it is looked up
        // through simpleExoPlayerView rather than the activity.
        headerTv = simpleExoPlayerView.findViewById(R.id.header_tv);
        headerTv.setText(movieName);

        // Opens the movie strip and turns the controller off so D-pad keys reach the list instead
        // of the player controls; onBackPressed and the movie-pick callback turn it back on.
        simpleExoPlayerView.findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menumovie.setVisibility(View.VISIBLE);
                myRecyclerView.scrollToPosition(0);
                simpleExoPlayerView.hideController();
                myRecyclerView.requestFocus();
                simpleExoPlayerView.setUseController(false);
            }
        });
        // Must come before setupplayer, since the listener it installs calls updatePlaybackState
        // and updateMetadata, which both dereference the shared session.
        createMediaSession(this);
        // Saves the current position through updateProgressBar before leaving, in case the last
        // periodic save is up to a second old.
        simpleExoPlayerView.findViewById(R.id.returnbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateProgressBar();
                onBackPressed();
            }
        });
        simpleExoPlayerView.setUseController(true);
        simpleExoPlayerView.requestFocus();
        simpleExoPlayerView.setPlayer(player);

        simpleExoPlayerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {

            }
        });
        // Starts in FILL mode, the same mode the "full" button selects in setsize.
        simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        //get data from database and set favourite icon
        ArrayList<FavouriteDBModel> favouriteList = database.checkFavourite(streamId, categoryId, "vod");
        if (favouriteList.size() > 0) {
            like.setImageDrawable(getResources().getDrawable(R.drawable.likered));
        } else {
            like.setImageDrawable(getResources().getDrawable(R.drawable.like));
        }
        // Runs after setPlayer so the view already shows the player when preparation begins.
        setupplayer();
        // Read after setup; Subtitle, which uses this field, runs from updateProgressBar only
        // while the player is playing.
        trackSelector = player.getTrackSelector();
        // The brightness button shows only when isTV returns 1, which happens on touchscreen
        // devices that also have telephony.
        if (isTV() != 1) {
            findViewById(R.id.showprogress).setVisibility(View.GONE);
        }
        // AppConst.dev_mode holds a string; the exact value "true" hides the menu view.
        if (AppConst.dev_mode.equals("true")) {
            findViewById(R.id.menu_view).setVisibility(View.GONE);
        }
    }

    /**
     * Builds a progressive (single-file) source for the URI; DefaultDataSourceFactory resolves
     * http(s), file and content URIs, and its second argument is the user agent string sent with
     * network requests.
     */
    private MediaSource buildMediaSource(Uri uri) {
        DataSource.Factory dataSourceFactory =
                new DefaultDataSourceFactory(this, "exoplayer-codelab");
        return new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(uri));
    }

    /**
     * The session lives in a static field on the application, so it is shared across player
     * instances. Each instance activates it again (onDestroy deactivates it) and attaches its
     * media controller.
     */
    private void createMediaSession(Activity activity) {
        // The session is created once per process and reused; its callback only forwards onPlay to
        // the default implementation.
        if (MultiDexApplication.session == null) {
            MultiDexApplication.session = new MediaSession(activity, MEDIA_SESSION_TAG);
            MultiDexApplication.session.setCallback(new MediaSession.Callback() {
                @Override
                public void onPlay() {
                    super.onPlay();

                }


            });
            // Asks the system to route media buttons and transport controls to this session.
            MultiDexApplication.session.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
        }
        // Reactivated on every call because onDestroy deactivates the same shared session.
        MultiDexApplication.session.setActive(true);
        // Binding a controller to the activity sends hardware media and volume keys to this
        // session while the activity is in front.
        activity.setMediaController(new MediaController(activity, MultiDexApplication.session.getSessionToken()));
    }

    /**
     * Called from updateProgressBar, so it runs about once a second. The metadata is published at
     * once without art and published again with the bitmap once Glide delivers it, because the
     * art-bearing build reuses the same builder and keeps every string already set.
     */
    public void updateMetadata() {
        // Does nothing while the session is inactive, e.g. after onDestroy has run.
        if (MultiDexApplication.session.isActive()) {
            final MediaMetadata.Builder metadataBuilder = new MediaMetadata.Builder();
            metadataBuilder.putString(MediaMetadata.METADATA_KEY_MEDIA_ID, Long.toString(streamId));
            metadataBuilder.putString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE, movieName);
            metadataBuilder.putString(MediaMetadata.METADATA_KEY_DISPLAY_ICON_URI, movieiconeurl);
            metadataBuilder.putLong(MediaMetadata.METADATA_KEY_DURATION, simpleExoPlayerView.getControllerShowTimeoutMs());
            metadataBuilder.putString(MediaMetadata.METADATA_KEY_TITLE, movieName);
            // With a null icon URL no art load starts and only the text metadata is published.
            if (movieiconeurl != null) {
                Glide.with(context).asBitmap().load(Utils.Generateurl(movieiconeurl)).dontAnimate().into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        metadataBuilder.putBitmap(MediaMetadata.METADATA_KEY_ART, resource);
                        MultiDexApplication.session.setMetadata(metadataBuilder.build());
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        MultiDexApplication.session.setMetadata(metadataBuilder.build());

                    }
                });
            }
            MultiDexApplication.session.setMetadata(metadataBuilder.build());
        }
    }

    /**
     * Used only when the shared session is created for the first time.
     */
    private static final String MEDIA_SESSION_TAG = "996";


    /**
     * Runs from onCreate and again whenever a movie is picked from the list, reusing the same
     * ExoPlayer; prepare replaces whatever source was loaded before.
     */
    private void setupplayer() {
        // URI (Uniform Resource Identifier)
        // that refers to the location of the resource
        Uri mp4VideoUri = Uri.parse(videoPath);
        // MediaSource represents the media to be played
        MediaSource videoSource = buildMediaSource(mp4VideoUri);
        player.prepare(videoSource);
        // The listener of the movie before is removed, so each event reaches one listener and an
        // error prepares only this movie's source again.
        if (listener != null) {
            player.removeListener(listener);
        }
        player.addListener(listener = new Player.Listener() {
            // Set by a retry, cleared once the source plays again (READY).
            boolean retried;

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.v(TAG, "Listener-onLoadingChanged...isLoading:" + isLoading);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.v(TAG, "Listener-onPlayerStateChanged..." + playbackState);
                // Reaching READY clears the retry guard, so a later failure may be retried once
                // again.
                if (playbackState == Player.STATE_READY) {
                    retried = false;
                }

                // Runs on every state change while playWhenReady is true, so the audio lists are
                // rebuilt after each buffering or ready transition, not only once.
                if (playWhenReady) {
                    if (playW) {
                        playW = false;
                        // A saved position above 0 for this stream is restored and playback
                        // continues from there. Utils.movieInfoFav is set to this stream first,
                        // so no earlier movie's record is looked up.
                        Utils.movieInfoFav = new FavouriteDBModel();
                        Utils.movieInfoFav.setCategoryID(categoryId);
                        Utils.movieInfoFav.setStreamID(streamId);
                        // checkRecent returns the stored record for this stream and category, or
                        // null when none exists; the stored time is a millisecond position passed
                        // straight to seekTo.
                        FavouriteDBModel movie = database.checkRecent(Utils.movieInfoFav, "vod");
                        if (movie != null && movie.getCurrenttime() != null && movie.getCurrenttime() > 0) {
                            player.seekTo(movie.getCurrenttime());
                            player.setPlayWhenReady(true);
                            updatePlaybackState(PlaybackState.STATE_PLAYING);
                        }
                    }
                    // Only groups whose first format has a MIME type containing "audio" and
                    // carries both an id and a language are listed. Example: groups
                    // audio/mp4a-latm in "en" and video/avc give audioLanguages ["en"] plus its
                    // id.
                    audioLanguages.clear();
                    audioLanguages_id.clear();
                    for (int i = 0; i < player.getCurrentTrackGroups().length; i++) {
                        String codec = player.getCurrentTrackGroups().get(i).getFormat(0).sampleMimeType;
                        String lang = player.getCurrentTrackGroups().get(i).getFormat(0).language;
                        String id = player.getCurrentTrackGroups().get(i).getFormat(0).id;
                        if (codec.contains("audio") && id != null && lang != null) {
                            audioLanguages.add(lang);
                            audioLanguages_id.add(id);
                        }
                    }
                    // The language button hides when neither subtitle nor audio entries exist;
                    // Subtitle repeats this check after it refreshes the subtitle list.
                    if (subtitleLanguages.size() == 0 && audioLanguages.size() == 0) {
                        language.setVisibility(View.GONE);
                    } else {
                        language.setVisibility(View.VISIBLE);
                    }
                }
                // Each state change restarts the periodic save; updateProgressBar first removes
                // any pending run, so only one loop is ever scheduled.
                updateProgressBar();
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                Log.v(TAG, "Listener-onRepeatModeChanged...");
            }

            // An error stops playback, re-prepares the same source and resumes once. A later
            // error is retried only if the source played again in between, so a source that keeps
            // failing stays stopped.
            @Override
            public void onPlayerError(PlaybackException error) {
                Player.Listener.super.onPlayerError(error);
                Log.v(TAG, "Listener-onPlayerError...");
                if (!retried) {
                    retried = true;
                    player.stop();
                    player.prepare(videoSource);
                    player.setPlayWhenReady(true);
                }
                // Reported as paused even when a retry is under way; the session state is not
                // moved back to playing by this listener.
                updatePlaybackState(PlaybackState.STATE_PAUSED);
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Log.v(TAG, "Listener-onPlaybackParametersChanged...");
            }

        });
        // Speed 1 and pitch 1 are set again for each new source, so playback always starts at
        // normal speed.
        PlaybackParameters param = new PlaybackParameters(1f, 1f);
        player.setPlaybackParameters(param);
        player.setPlayWhenReady(true);

    }

    /**
     * Rebuilds subtitleLanguages from the track selector's mapped info: for each text renderer,
     * the language of the first format of each non-empty group is added. A text renderer with
     * groups in "en" and "fr" gives ["en", "fr"]. The list is cleared first, since this runs about
     * every second while playing; before tracks are mapped the info is null and the list stays
     * empty.
     */
    public void Subtitle() {
        subtitleLanguages.clear();
        mappedTrackInfo = ((DefaultTrackSelector) trackSelector).getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                TrackGroupArray rendererTrackGroups = mappedTrackInfo.getTrackGroups(i);
                int trackType = mappedTrackInfo.getRendererType(i);
                if (trackType == C.TRACK_TYPE_TEXT && rendererTrackGroups.length > 0) {
                    // This local String hides the LinearLayout field of the same name only inside
                    // this if block; the visibility update after the loops uses the field.
                    String language = "";
                    for (int j = 0; j < rendererTrackGroups.length; j++) {
                        TrackGroup trackGroup = rendererTrackGroups.get(j);
                        if (trackGroup.length > 0) {
                            Format format = trackGroup.getFormat(0);
                            language = format.language;
                            subtitleLanguages.add(language);
                        }
                    }
                }
            }
        }
        if (subtitleLanguages.size() == 0 && audioLanguages.size() == 0) {
            language.setVisibility(View.GONE);
        } else {
            language.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The sheet receives the current subtitle and audio language lists. The picked value comes
     * back through callbackMethodLanguage.
     */
    public void SwitshLng(String trackname) {
        BottomSheetLanguageFragment bottomSheetFragment = new BottomSheetLanguageFragment(customInterface, subtitleLanguages, audioLanguages, context, customInterface1);
        bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
    }

    /**
     * The audio sheet receives only the audio language list and the audio callback interface.
     */
    public void SwitshLngAudio() {
        BottomSheetAudioFragment bottomSheetFragment = new BottomSheetAudioFragment(customInterface1, audioLanguages, context);
        bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
    }


    /**
     * Publishes the given state with a fixed position of 100 and speed 1f, together with the
     * action mask from getAvailableActions.
     */
    private void updatePlaybackState(int state) {
        PlaybackState.Builder stateBuilder = new PlaybackState.Builder().setActions(getAvailableActions());
        stateBuilder.setState(state, 100, 1f);
        MultiDexApplication.session.setPlaybackState(stateBuilder.build());
    }

    /**
     * Returns the same mask on every call: play, play-pause, pause, skip next and previous, fast
     * forward, rewind, and play from media id or search; the inner block has no condition.
     */
    private long getAvailableActions() {


        long actions = PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PLAY_PAUSE;
        {
            actions |= PlaybackState.ACTION_PAUSE
                    | PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_SKIP_TO_PREVIOUS | PlaybackState.ACTION_FAST_FORWARD | PlaybackState.ACTION_REWIND
                    | PlaybackState.ACTION_PLAY_FROM_MEDIA_ID | PlaybackState.ACTION_PLAY_FROM_SEARCH;
        }

        return actions;
    }


    @Override
    public void onVideoEnabled(DecoderCounters counters) {

    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {

    }

    @Override
    public void onVideoInputFormatChanged(Format format) {

    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {

    }

    /**
     * Shows width, height and a line-count label; a 1920 by 1080 frame gives "RES:(WxH):1920X1080"
     * and, on the next line, "1080p".
     */
    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        VideoRendererEventListener.super.onVideoSizeChanged(videoSize);
        resolutionTextView.setText("RES:(WxH):" + videoSize.width + "X" + videoSize.height + "\n           " + videoSize.height + "p");
    }

    @Override
    public void onVideoDisabled(DecoderCounters counters) {
        VideoRendererEventListener.super.onVideoDisabled(counters);
    }

    /**
     * The periodic heartbeat: it saves the position for the current stream, schedules its own next
     * run, refreshes subtitle languages while playing and republishes session metadata. Back
     * navigation and the listener also call it directly.
     */
    private void updateProgressBar() {
        if (player != null) {
            long position = player == null ? 0 : player.getCurrentPosition();
            // Removing the pending run first keeps a single scheduled loop, however many callers
            // invoke this method.
            handler.removeCallbacks(updateProgressAction);
            FavouriteDBModel movieInfoFav = new FavouriteDBModel();
            movieInfoFav.setCategoryID(categoryId);
            movieInfoFav.setStreamID(streamId);
            // The shared model follows the movie playing.
            Utils.movieInfoFav = movieInfoFav;
            // A position of 0 is not saved, so a stream that never advanced keeps any earlier
            // stored position.
            if (player.getCurrentPosition() > 0) {
                database.updateRecent(movieInfoFav, "vod", player.getCurrentPosition());
                database.checkRecent(movieInfoFav, "vod");
            }
            int playbackState = player == null ? Player.STATE_IDLE : player.getPlaybackState();
            // The loop stops in ENDED or IDLE; a later player state change restarts it through the
            // listener.
            if (playbackState != Player.STATE_ENDED && playbackState != Player.STATE_IDLE) {
                long delayMs;
                if (player.getPlayWhenReady() && playbackState == Player.STATE_READY) {
                    // Aims the next run just after the next whole second of playback. Position
                    // 12345 gives 1000 - 345 = 655 ms; position 12900 gives 100, below 200, so
                    // 1000 is added for 1100 ms, avoiding two runs within a fraction of a second.
                    delayMs = 1000 - (position % 1000);
                    if (delayMs < 200) {
                        delayMs += 1000;
                    }
                } else {
                    // While paused or buffering the position does not advance steadily, so a plain
                    // one-second poll is used.
                    delayMs = 1000;
                }
                handler.postDelayed(updateProgressAction, delayMs);
            }
            if (player.isPlaying()) {
                Subtitle();
            }
            simpleExoPlayerView.setUseController(true);

            updateMetadata();
        }
    }

    /**
     * Toggles the favourite: an existing row for this stream, category and "vod" is deleted,
     * otherwise one is added; both paths update the heart icon.
     */
    public void veriffav() {

        ArrayList<FavouriteDBModel> favouriteList = database.checkFavourite(streamId, categoryId, "vod");
        if (favouriteList.size() > 0) {
            removeFromFavourite();
        } else {
            addToFavourite();
        }

    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // MENU or the blue programme key switches from the movie strip to the category grid, but
        // only while the strip is showing; the key is still passed on to the default handling.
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


    private void addToFavourite() {
        FavouriteDBModel favouriteDBModel = new FavouriteDBModel();
        favouriteDBModel.setCategoryID(categoryId);
        favouriteDBModel.setStreamID(streamId);
        database.addToFavourite(favouriteDBModel, "vod");
        like.setImageDrawable(getResources().getDrawable(R.drawable.likered));
    }

    private void removeFromFavourite() {
        database.deleteFavourite(streamId, categoryId, "vod");
        like.setImageDrawable(getResources().getDrawable(R.drawable.like));
    }

    //STOP
    @Override
    protected void onStop() {
        // Pausing here and in onPause means playback halts whenever the activity leaves the
        // foreground; nothing in this class resumes it on start or resume.
        Log.v(TAG, "onStop()...");
        player.pause();
        super.onStop();
    }

    //START
    @Override
    protected void onStart() {
        Log.v(TAG, "onStart()...");
        super.onStart();
    }

    @Override
    protected void onResume() {
        Log.v(TAG, "onResume()...");
        super.onResume();
    }

    //PAUSE
    @Override
    protected void onPause() {
        Log.v(TAG, "onPause()...");
        player.pause();
        super.onPause();
    }

    //DESTROY
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MultiDexApplication.session.setActive(false);

        if (player != null) {
            player.release();
            player.stop();
            player = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (simpleExoPlayerView.isControllerVisible()) {
            simpleExoPlayerView.hideController();
            simpleExoPlayerView.setUseController(true);
            return;
        }
        if (menumovie.getVisibility() == View.VISIBLE) {
            menumovie.setVisibility(View.GONE);
            simpleExoPlayerView.setUseController(true);
            return;
        }
        if (sizelin.getVisibility() == View.VISIBLE) {
            sizelin.setVisibility(View.GONE);
            simpleExoPlayerView.setUseController(true);
            return;
        }
        // A final save so the next launch resumes from here rather than from the last periodic
        // save.
        updateProgressBar();
        super.onBackPressed();

    }


    /**
     * Prepares the horizontal movie strip and reads the saved login values used later to build
     * movie URLs, then loads the movies of categoryIdSelected, or of categoryId when that is
     * empty. When categoryIdSelected is "-1" the query is skipped and the strip keeps its current
     * adapter; an empty result also leaves the adapter unchanged.
     */
    private void setUpdatabaseResult() {
        liveStreamDBHandler = new LiveStreamDBHandler(context);
        if (myRecyclerView != null && context != null) {
            myRecyclerView.setHasFixedSize(true);
            Utils.getNumberOfColumns(context);
            linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            myRecyclerView.setLayoutManager(linearLayoutManager);
            myRecyclerView.setItemAnimator(new DefaultItemAnimator());
            loginPreferencesSharedPref = context.getSharedPreferences("loginPrefIPTV", Context.MODE_PRIVATE);
            username = loginPreferencesSharedPref.getString("usernameIPTV", "");
            password = loginPreferencesSharedPref.getString("passwordIPTV", "");
        }
        if (context != null) {
            LiveStreamDBHandler dbHandler;
            dbHandler = new LiveStreamDBHandler(context);
            if (!categoryIdSelected.equals("-1")) {
                ArrayList<LiveStreamsDBModel> liveStreamsDBModels;
                if (!categoryIdSelected.equals("")) {
                    liveStreamsDBModels = dbHandler.getAllLiveStreasWithCategoryId(categoryIdSelected, "movie");
                } else {
                    liveStreamsDBModels = dbHandler.getAllLiveStreasWithCategoryId(categoryId, "movie");
                }
                if (liveStreamsDBModels != null && myRecyclerView != null && liveStreamsDBModels.size() != 0) {
                    // Choosing a movie builds its URL from the base URL, the stored credentials,
                    // the stream id and its extension; id 123 with extension "mp4" gives BASE_URL
                    // + "/movie/" + username + "/" + password + "/123.mp4".
                    vodAdapter = new VodAdapterInplayer(liveStreamsDBModels, myRecyclerView, context, streamId, new VodAdapterInplayer.AdapterInterface() {
                        @Override
                        public void buttonPressed(Intent intent) {
                            streamId = Integer.parseInt(intent.getStringExtra(AppConst.STREAM_ID));
                            movieName = intent.getStringExtra("movieName");
                            videoPath = AppConst.BASE_URL + "/" + "movie/" + username + "/" + password + "/" + streamId + "." + intent.getStringExtra("containerExtension");
                            headerTv.setText(movieName);
                            // The listener reads categoryId only when player events arrive, so
                            // updating it right after setupplayer still reaches the saved-position
                            // lookup for the new movie.
                            setupplayer();
                            // Reset so the next refresh of the strip falls back to the new movie's
                            // own category.
                            categoryIdSelected = "";
                            categoryId = intent.getStringExtra("categoryID");
                            like.setImageDrawable(getResources().getDrawable(database.checkFavourite(streamId, categoryId, "vod").size() > 0 ? R.drawable.likered : R.drawable.like));
                            menumovie.setVisibility(View.GONE);
                            simpleExoPlayerView.setUseController(true);
                        }
                    });
                    myRecyclerView.setAdapter(vodAdapter);
                }
            }
        }
    }

    /**
     * Filled in setUpdatabaseResult from the "loginPrefIPTV" preferences, defaulting to empty
     * strings, and placed into movie URLs.
     */
    String username;
    String password;

    @Override
    public void vodInfo(VodInfoCallback callback) {

    }

    @Override
    public void atStart() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onFailed(String message) {

    }

    /**
     * Builds a two-row horizontal grid of top-level movie categories and prepends two entries:
     * "All" with id "0" at index 0 and a favourites-labelled entry with id "-1" at index 1. A
     * database result of [Action, Drama] becomes [All, Favourites, Action, Drama].
     */
    private void setUpDatabaseResultscat() {
        categoriesList = new ArrayList<>();
        liveStreamDBHandler = new LiveStreamDBHandler(context);
        myRecyclerView2.setHasFixedSize(true);
        // use a horizontal grid layout manager
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false);
        myRecyclerView2.setLayoutManager(layoutManager);
        myRecyclerView2.setHasFixedSize(true);
        myRecyclerView2.setVisibility(View.VISIBLE);
        if (context != null) {
            LiveStreamDBHandler dbHandler;
            dbHandler = liveStreamDBHandler = new LiveStreamDBHandler(context);
            ArrayList<LiveStreamCategoryIdDBModel> liveStreamsCategoriesVOD = dbHandler.getAllMovieCategoriesHavingParentIdZero();

            ArrayList<LiveStreamCategoryIdDBModel> liveStreamsCategoriesVODWithoutEmpty = new ArrayList<>();
            LiveStreamCategoryIdDBModel all = new LiveStreamCategoryIdDBModel();
            int finallength = liveStreamsCategoriesVODWithoutEmpty.size();
            LiveStreamCategoryIdDBModel un_categorized = new LiveStreamCategoryIdDBModel();
            un_categorized.setLiveStreamCategoryID("-1");
            un_categorized.setLiveStreamCategoryName(getResources().getString(R.string.favourites));
            all.setLiveStreamCategoryID("0");
            all.setLiveStreamCategoryName(getResources().getString(R.string.all));
            liveStreamsCategoriesVOD.add(0, all);
            liveStreamsCategoriesVOD.add(1, un_categorized);
            mAdapter = new VodAdapterNewFlowInplayer(liveStreamsCategoriesVOD, context, new VodAdapterNewFlowInplayer.CategoryInterface() {
                @Override
                public void CategoryPressed(Intent intent) {
                    // The picked id drives the next movie query; the panels then swap back so the
                    // refreshed movie strip is shown.
                    categoryIdSelected = intent.getStringExtra("category_id");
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
     * Reapplies the immersive flags when focus comes back, e.g. after a bottom sheet closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            decorView.setSystemUiVisibility(hideSystemBars());
        }
    }

    /**
     * Sticky immersive mode: a swipe shows the bars briefly and they hide again without the app's
     * help, while the layout flags keep the content sized as if the bars were absent.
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
     * origin keeps the aspect ratio inside the view (FIT), zoom crops to cover the view (ZOOM),
     * full stretches to the view (FILL); any other view id leaves the mode unchanged.
     */
    public void setsize(View view) {
        switch (view.getId()) {
            case R.id.origin:
                simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                break;
            case R.id.zoom:
                simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                break;

            case R.id.full:
                simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                break;

        }
    }

    /**
     * Returns 5 for models containing "AFT" and 1 for touchscreen devices with telephony. Every
     * other device gets 2: television UI mode, a television or leanback feature, no touchscreen,
     * or a touchscreen without telephony such as a Wi-Fi-only tablet.
     */
    public int isTV() {
        if (Build.MODEL.contains("AFT")) {
            return 5;
        }
        int device = 0;
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            device = 2;
        } else if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEVISION) || context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK)) {
            device = 2;
        } else if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)) {
            device = 2;
        } else {
            if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                device = 1;
            } else {
                device = 2;
            }
        }
        return device;
    }

    /**
     * The type "subtitle" sets the preferred text language; any other type is treated as an audio
     * choice. buildUponParameters keeps the other selector settings, and the selector then
     * re-picks tracks to match the preference.
     */
    @Override
    public void callbackMethodLanguage(String name, String type) {
        if (type.equals("subtitle")) {
            DefaultTrackSelector defaultTrackSelector = (DefaultTrackSelector) player.getTrackSelector();
            defaultTrackSelector.setParameters(defaultTrackSelector.buildUponParameters().setPreferredTextLanguage(name));
        } else {
            setAudioTrack(name);
        }
    }

    /**
     * Sets only a preference; when no audio track carries the given language the selector still
     * chooses some other track.
     */
    public void setAudioTrack(String lang) {
        DefaultTrackSelector defaultTrackSelector = (DefaultTrackSelector) player.getTrackSelector();
        defaultTrackSelector.setParameters(defaultTrackSelector.buildUponParameters().setPreferredAudioLanguage(lang));
    }
}
