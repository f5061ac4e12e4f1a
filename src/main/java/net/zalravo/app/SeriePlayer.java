/*
 * Full-screen player for the episodes of one series season, built on ExoPlayer. onCreate reads the
 * stream URL and episode index from the intent, takes the series and the starting episode from
 * static fields on Utils, fills a horizontal episode strip from the season's JSON, and then starts
 * playback through playserie(). The player listener applies a saved resume position once, collects
 * audio languages and calls updateProgressBar(). That method writes the position to the
 * recent-watch database about once a second, refreshes the shared MediaSession metadata and, when
 * a stream ends, moves on through PlayNext(). Switching episodes from the strip or at the end of a
 * stream rebuilds the URL, registers a new recent row through setSerieInfoFav() and calls
 * playserie() again on the same player.
 */
package net.zalravo.app;

import android.annotation.SuppressLint;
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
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
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.zalravo.app.adaptorr.EpisoteAdaptorInPlayer;
import net.zalravo.app.fragments.BottomSheetAudioFragment;
import net.zalravo.app.fragments.BottomSheetLanguageFragment;
import net.zalravo.app.miscelleneious.common.AppConst;
import net.zalravo.app.miscelleneious.common.Utils;
import net.zalravo.app.miscelleneious.loadlivemovieepgdata.MultiDexApplication;
import net.zalravo.app.model.database.DatabaseHandler;
import net.zalravo.app.model.database.FavouriteDBModel;
import net.zalravo.app.model.pojo.serie.SerieEpi;
import net.zalravo.app.model.pojo.serie.SerieInfo;

/**
 * The activity is its own listener for episode picks from the strip adapter and for language and
 * audio choices from the two bottom sheets, which receive it through customInterface and
 * customInterface1.
 */
@SuppressWarnings("ConstantConditions")
public class SeriePlayer extends AppCompatActivity implements
        VideoRendererEventListener, EpisoteAdaptorInPlayer.EpisodeAdapterListener,
        BottomSheetLanguageFragment.CustomLanguageInterface, BottomSheetAudioFragment.CustomAudioInterface {

    /**
     * Tag given to the MediaSession constructor; it is used only when createMediaSession() creates
     * the process-wide session for the first time.
     */
    private static final String MEDIA_SESSION_TAG = "996";
    RecyclerView myRecyclerView;
    /**
     * Entries of the current season in list order. Its indexes are what position, PlayNext() and
     * the episode menu refer to.
     */
    List<SerieEpi> epilist = new ArrayList<>();
    EpisoteAdaptorInPlayer mAdapter;
    private LinearLayoutManager linearLayoutManager;
    Runnable runnable;
    Handler handler = new Handler();
    LinearLayout returnbtn;
    LinearLayout audio;
    LinearLayout language;
    LinearLayout sizelin;
    LinearLayout full;
    LinearLayout progresslin;
    LinearLayout menumovie;
    /**
     * Time in ms of the last non-back key press or size-panel opening. It stays null until one
     * happens, and the auto-hide runnable measures idle time from it.
     */
    Long lastview;
    /**
     * Period in ms before the auto-hide runnable first runs and between its re-posts.
     */
    int delay = 2000;
    BottomSheetLanguageFragment.CustomLanguageInterface customInterface;
    BottomSheetAudioFragment.CustomAudioInterface customInterface1;
    Context context;
    private ExoPlayer player;
    TextView count;
    private DatabaseHandler database;
    CountDownTimer downTimer;
    private View decorView;

    public SeriePlayer() {
    }

    private PlayerView simpleExoPlayerView;
    MappingTrackSelector.MappedTrackInfo mappedTrackInfo;

    private static final String TAG = "SpeedActivity";
    ImageView icon;
    /**
     * Id of the episode now playing. It is set in onCreate and again on every episode switch.
     */
    String current = "";
    /**
     * Stays true until the player first reports playWhenReady, when the saved resume position is
     * applied. It is never set back, so episodes switched to later in the same activity get no
     * resume seek.
     */
    boolean playW = true;
    private TextView resolutionTextView;
    /**
     * Stream URL that playserie() parses. It comes from the intent first and is rebuilt by
     * PlayNext() and onEpisodeSelected().
     */
    String videoPath;
    LottieAnimationView animation1;
    LottieAnimationView animation2;


    /**
     * Setup order matters: serieInfo and epi must be read from Utils before the cover load and the
     * header text use them. The MediaSession must exist before playserie(), because the listener's
     * updateProgressBar() calls updateMetadata(), which reads the session.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        decorView = getWindow().getDecorView();
        myRecyclerView = findViewById(R.id.my_recycler_view);
        count = findViewById(R.id.count);
        count.setVisibility(View.GONE);
        language = findViewById(R.id.language);
        audio = findViewById(R.id.audio);
        context = this;
        customInterface = this;
        customInterface1 = this;
        // Login name and password come from private preferences and default to empty strings. They
        // become path segments of every episode URL built in PlayNext() and onEpisodeSelected().
        loginPreferencesAfterLogin = getSharedPreferences("loginPrefIPTV", MODE_PRIVATE);
        userName = loginPreferencesAfterLogin.getString("usernameIPTV", "");
        userPassword = loginPreferencesAfterLogin.getString("passwordIPTV", "");
        database = new DatabaseHandler(context);
        // When the system bars reappear, for example after a swipe, they are hidden again.
        // Together with onWindowFocusChanged() this keeps the player immersive.
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
            if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                decorView.setSystemUiVisibility(hideSystemBars());
            }
        });
        resolutionTextView = new TextView(this);
        resolutionTextView = findViewById(R.id.resolution_textView);
        animation1 = findViewById(R.id.animationView1);
        animation2 = findViewById(R.id.animationView2);
        returnbtn = findViewById(R.id.returnbtn);
        sizelin = findViewById(R.id.sizelin);
        full = findViewById(R.id.full);
        progresslin = findViewById(R.id.progresslin);
        menumovie = findViewById(R.id.menumovie);
        icon = findViewById(R.id.icon);
        // Runs after 2 s. If lastview is set and at least 5000 ms have passed since it, the
        // runnable hides the size, brightness and episode panels, re-enables the controller and
        // stops. If less time has passed, it re-posts itself every 2 s. If lastview is still null
        // when it runs, it ends without re-posting.
        handler.postDelayed(runnable = new Runnable() {
            public void run() {
                Long currentview = System.currentTimeMillis();
                if (lastview != null) {
                    if ((currentview - lastview) >= 5000) {
                        if (progresslin.getVisibility() == View.VISIBLE) {
                            progresslin.setVisibility(View.GONE);
                        }
                        if (sizelin.getVisibility() == View.VISIBLE) {
                            sizelin.setVisibility(View.GONE);
                        }
                        if (menumovie.getVisibility() == View.VISIBLE) {
                            menumovie.setVisibility(View.GONE);
                        }
                        // Opening a panel disables the controller so the controller does not cover
                        // it; hiding the panels turns the controller back on.
                        simpleExoPlayerView.setUseController(true);
                    } else {
                        handler.postDelayed(runnable, delay);
                    }
                }
            }
        }, delay);
        returnbtn.setOnClickListener(view -> onBackPressed());
        // Stamps lastview so the idle count starts now. Focus moves to the fill button so a D-pad
        // lands inside the size panel.
        findViewById(R.id.showsize).setOnClickListener(view -> {
            lastview = System.currentTimeMillis();
            sizelin.setVisibility(View.VISIBLE);
            full.requestFocus();
            simpleExoPlayerView.setUseController(false);
        });
        language.setOnClickListener(v -> SwitshLng("ar"));
        // Jumps 20000 ms from the current position. For example, at 65000 ms playback moves to
        // 85000 ms.
        findViewById(R.id.exo_ffwd).setOnClickListener(v -> {
            // bt_exo_ffwd
            long currentPosition = player.getCurrentPosition();
            long fastForwardAmount = 20000; // 20 sec
            player.seekTo(currentPosition + fastForwardAmount);
        });
        // Jumps 20000 ms back from the current position. For example, 65000 ms becomes 45000 ms.
        findViewById(R.id.exo_rew).setOnClickListener(v -> {
            // bt_exo_rew
            long currentPosition = player.getCurrentPosition();
            long fastForwardAmount = -20000; // 20 sec
            player.seekTo(currentPosition + fastForwardAmount);
        });
        audio.setOnClickListener(v -> SwitshLngAudio());
        // The three size buttons share setsize(), which picks the resize mode by the clicked
        // view's id.
        findViewById(R.id.full).setOnClickListener(this::setsize);
        findViewById(R.id.origin).setOnClickListener(this::setsize);
        findViewById(R.id.zoom).setOnClickListener(this::setsize);

        // Opens the brightness panel. This does not stamp lastview, so only the back key or its
        // close button hides it.
        findViewById(R.id.showprogress).setOnClickListener(view -> {
            progresslin.setVisibility(View.VISIBLE);
            simpleExoPlayerView.setUseController(false);
        });
        findViewById(R.id.returnbtn2).setOnClickListener(view -> sizelin.setVisibility(View.GONE));
        findViewById(R.id.returnbtn).setOnClickListener(view -> onBackPressed());
        findViewById(R.id.returnbtn3).setOnClickListener(view -> progresslin.setVisibility(View.GONE));

        SeekBar seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        // Keeps the display awake while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent iin = getIntent();
        Bundle b = iin.getExtras();
        if (b != null) {
            // A missing EpisodeNum extra makes b.get return null, and unboxing null throws. The
            // catch then starts the index at 0, as it does for a value of another type.
            videoPath = (String) b.get("fileVideoPath");
            try {
                position = (int) b.get("EpisodeNum");
            } catch (Exception e) {
                position = 0;
            }
            // The series and the first episode arrive through static fields of Utils, not through
            // the intent. setUpdatabaseResult() needs both to pick the season list.
            serieInfo = Utils.serieInfo;
            epi = Utils.epi;
            current = Utils.epi.getId();
            setUpdatabaseResult();
        }


        // The cover path goes through Utils.Generateurl before loading. The bitmap is shown in the
        // icon view when ready.
        Glide.with(this)
                .asBitmap()
                .load(net.zalravo.app.miscelleneious.common.Utils
                        .Generateurl(serieInfo.getInfo().getCover()))
                .dontAnimate()
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        icon.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
        DefaultLoadControl loadControl = new DefaultLoadControl();
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this);
        renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);

        // One player serves the whole activity; playserie() prepares it again with a new source
        // for every episode.
        player = new ExoPlayer.Builder(context)
                .setBandwidthMeter(bandwidthMeter)
                .build();
        simpleExoPlayerView = new PlayerView(this);
        simpleExoPlayerView = findViewById(R.id.player_view);
        // The header reads name, "S" with the season and " EP" with the episode number; for
        // example, season 2 and episode 5 give "<name> S2 EP5".
        AppCompatTextView headerTv = simpleExoPlayerView.findViewById(R.id.header_tv);
        headerTv.setText(serieInfo.getInfo().getName() + " S" + epi.getSeason() + " EP" + epi.getEpisodeNum());
        simpleExoPlayerView.setUseController(true);
        simpleExoPlayerView.requestFocus();

        createMediaSession(this);


        simpleExoPlayerView.setPlayer(player);
        simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        // Kept for Subtitle(), which casts it to DefaultTrackSelector; that is the kind
        // ExoPlayer.Builder creates by default.
        trackSelector = player.getTrackSelector();
        // Opens the episode strip over the video, with the controller hidden and disabled. The
        // adapter is told which index is playing, and the strip scrolls to it.
        simpleExoPlayerView.findViewById(R.id.menu).setOnClickListener(view -> {
            menumovie.setVisibility(View.VISIBLE);
            simpleExoPlayerView.hideController();
            simpleExoPlayerView.requestFocus();
            simpleExoPlayerView.setUseController(false);
            simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
            mAdapter.setCurrentposition(position);
            myRecyclerView.scrollToPosition(position);
            mAdapter.notifyItemChanged(position);
        });
        playserie();
        // isTV() returns 1 only for touchscreen devices with telephony, so the brightness button
        // shows only on those.
        if (isTV() != 1) {
            findViewById(R.id.showprogress).setVisibility(View.GONE);
        }
        // AppConst.dev_mode holds a string, so the menu is hidden only when it equals "true".
        if (AppConst.dev_mode.equals("true")) {
            findViewById(R.id.menu_view).setVisibility(View.GONE);
        }
    }


    /**
     * If the controller is visible, the first back press only hides it. Otherwise
     * updateProgressBar() writes the current position to the recent row before the activity
     * closes.
     */
    @Override
    public void onBackPressed() {
        if (simpleExoPlayerView.isControllerVisible()) {
            simpleExoPlayerView.hideController();
            simpleExoPlayerView.setUseController(true);
        } else {
            updateProgressBar();
            super.onBackPressed();
        }
    }


    /**
     * Taken from the player in onCreate and read by Subtitle().
     */
    TrackSelector trackSelector;
    Player.Listener listener;


    /**
     * Builds a source from videoPath and wraps it in a LoopingMediaSource with a loop count of 1,
     * so it plays once. It prepares the player, swaps the listener, resets speed and pitch to 1.0
     * and starts playback.
     */
    public void playserie() {
        Uri mp4VideoUri = Uri.parse(videoPath);
        DefaultBandwidthMeter bandwidthMeterA = new DefaultBandwidthMeter.Builder(this).build();
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "users"), bandwidthMeterA);
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        MediaSource videoSource = buildMediaSource(mp4VideoUri);
        // The listener's retry captures this source, so an error re-prepares the same episode even
        // after videoPath has changed.
        final LoopingMediaSource loopingSource = new LoopingMediaSource(videoSource, 1);
        player.prepare(loopingSource);
        // The listener of the episode before is removed, so each event reaches one listener and an
        // error prepares only this episode's source again.
        if (listener != null) {
            player.removeListener(listener);
        }
        player.addListener(listener = new Player.Listener() {
            // Set by a retry, cleared once the source plays again (READY).
            boolean retried;

            @Override
            public void onTracksChanged(@NonNull Tracks tracks) {
                Log.v(TAG, "Listener-onTracksChanged...");
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.v(TAG, "Listener-onLoadingChanged...isLoading:" + isLoading);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (playbackState == Player.STATE_READY) {
                    retried = false;
                }
                // On the first playWhenReady, the recent row of the current series and season is
                // looked up. A stored time above 0 is used as the start position; for example, a
                // stored 125000 seeks to 2:05.
                if (playWhenReady) {
                    if (playW) {
                        playW = false;
                        FavouriteDBModel fav = database.checkRecentSerie(net.zalravo.app.miscelleneious.common.Utils.serieInfoFav, "serie", Utils.serieInfoFav.getStreamID(), epi.getSeason());
                        if (fav != null && fav.getCurrenttime() != null && fav.getCurrenttime() > 0) {
                            player.seekTo(fav.getCurrenttime());
                            player.setPlayWhenReady(true);
                        }
                    }
                }
                // Adds the language and id of each track group whose first format has an audio
                // MIME type and both values set. The two lists grow in step, so index i of one
                // matches index i of the other.
                if (playWhenReady) {
                    for (int i = 0; i < player.getCurrentTrackGroups().length; i++) {
                        String format = player.getCurrentTrackGroups().get(i).getFormat(0).sampleMimeType;
                        String lang = player.getCurrentTrackGroups().get(i).getFormat(0).language;
                        String id = player.getCurrentTrackGroups().get(i).getFormat(0).id;
                        if (format.contains("audio")) {
                            if (id != null && lang != null) {
                                audioLanguages.add(lang);
                                audioLanguages_id.add(id);
                            }
                        }
                    }
                    // The language button is shown as soon as any subtitle or audio language is
                    // known.
                    if (subtitleLanguages.size() == 0 && audioLanguages.size() == 0) {
                        language.setVisibility(View.GONE);
                    } else {
                        language.setVisibility(View.VISIBLE);
                    }
                }

                // Every state change also saves the position and re-arms the one-second progress
                // loop.
                updateProgressBar();
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                Log.v(TAG, "Listener-onRepeatModeChanged...");
            }


            @SuppressLint("LongLogTag")
            @Override
            public void onPlayerError(@Nullable PlaybackException error) {
                // On a playback error the same source is stopped, prepared again and resumed once.
                // A later error is retried only if the source played again in between, so a stream
                // that keeps failing stays stopped.
                Player.Listener.super.onPlayerError(error);
                if (!retried) {
                    retried = true;
                    player.stop();
                    player.prepare(loopingSource);
                    player.setPlayWhenReady(true);
                }
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Log.v(TAG, "Listener-onPlaybackParametersChanged...");
            }
        });
        // Speed 1.0 and pitch 1.0 are set on each preparation.
        PlaybackParameters playbackParameters = new PlaybackParameters(1.0f, 1.0f);
        player.setPlaybackParameters(playbackParameters);
        player.setPlayWhenReady(true);

    }

    /**
     * The languages and ids are filled side by side by the listener. The same list objects are
     * handed to the bottom sheets.
     */
    List<String> audioLanguages = new ArrayList<>();
    List<String> audioLanguages_id = new ArrayList<>();
    /**
     * Rebuilt from scratch by each Subtitle() call.
     */
    List<String> subtitleLanguages = new ArrayList<>();

    /**
     * Runs from updateProgressBar() while playing, so about once a second. It rebuilds the
     * subtitle list from the selector's mapped track info: for every text renderer it takes the
     * language of the first format of each non-empty group, null included. Without mapped info the
     * list stays empty.
     */
    public void Subtitle() {
        subtitleLanguages.clear();
        mappedTrackInfo = ((DefaultTrackSelector) trackSelector).getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(i);
                int trackType = mappedTrackInfo.getRendererType(i);
                if (trackType == C.TRACK_TYPE_TEXT && trackGroups.length > 0) {
                    for (int j = 0; j < trackGroups.length; j++) {
                        TrackGroup trackGroup = trackGroups.get(j);
                        if (trackGroup.length > 0) {
                            Format format = trackGroup.getFormat(0);
                            String language = format.language;
                            subtitleLanguages.add(language);
                        }
                    }
                }
            }
        }
        if (subtitleLanguages.size() == 0 && audioLanguages.size() == 0) {
            this.language.setVisibility(View.GONE);
        } else {
            this.language.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the sheet with both the subtitle and the audio lists. A choice comes back through
     * callbackMethodLanguage() or the audio interface, both implemented here.
     */
    public void SwitshLng(String language) {
        BottomSheetLanguageFragment bottomSheetFragment = new BottomSheetLanguageFragment(customInterface,
                subtitleLanguages, audioLanguages, context, customInterface1);
        bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
    }

    /**
     * Shows the sheet with only the audio languages; a choice comes back through customInterface1.
     */
    public void SwitshLngAudio() {
        BottomSheetAudioFragment bottomSheetFragment = new BottomSheetAudioFragment(customInterface1,
                audioLanguages, context);
        bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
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
     * For example, a 1920x1080 frame shows "RES:(WxH):1920X1080" and, on the next line, "1080p".
     */
    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        VideoRendererEventListener.super.onVideoSizeChanged(videoSize);
        resolutionTextView.setText("RES:(WxH):" + videoSize.width + "X" + videoSize.height + "\n           " + videoSize.height + "p");
    }

    @Override
    public void onVideoDisabled(DecoderCounters counters) {

    }

    /**
     * Util.inferContentType looks at the URI: ".mpd" gives DASH, ".m3u8" gives HLS, ".ism" gives
     * SmoothStreaming, and a plain file such as "123.mkv" gives TYPE_OTHER and a progressive
     * source. Any other inferred type throws IllegalStateException to playserie()'s caller.
     */
    private MediaSource buildMediaSource(Uri uri) {
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, "exoplayer-codelab");
        @C.ContentType int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_SS:
                return new SsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }


    /**
     * Back closes one open panel per press, checked in this order: size, episode menu, brightness.
     * Each close re-enables the controller and consumes the key. Every other key stamps lastview,
     * which resets the auto-hide idle time.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (sizelin.getVisibility() == View.VISIBLE) {
                sizelin.setVisibility(View.GONE);
                simpleExoPlayerView.setUseController(true);
                return true;
            }
            if (menumovie.getVisibility() == View.VISIBLE) {
                menumovie.setVisibility(View.GONE);
                simpleExoPlayerView.setUseController(true);
                return true;
            }
            if (progresslin.getVisibility() == View.VISIBLE) {
                progresslin.setVisibility(View.GONE);
                simpleExoPlayerView.setUseController(true);
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        lastview = System.currentTimeMillis();
        return super.onKeyDown(keyCode, event);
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
    protected void onResume() {
        super.onResume();
        Log.v(TAG, "onResume()...");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.v(TAG, "onPause()...");
    }

    /**
     * Setting player to null makes a progress update still queued in the handler return without
     * doing anything. The shared MediaSession is deactivated here, and the next player screen
     * activates it again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "onDestroy()...");
        if (player != null) {
            player.release();
            player.stop();
            player = null;
        }
        MultiDexApplication.session.setActive(false);
    }

    /**
     * Regaining focus, for example after a bottom sheet closes, re-applies the immersive flags.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            decorView.setSystemUiVisibility(hideSystemBars());
        }
    }

    /**
     * Lays out the content as if the bars were hidden, hides the status and navigation bars, and
     * uses sticky immersive mode so a swipe shows them only briefly.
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
     * FILL stretches the video to the view, FIT keeps its aspect with borders, and ZOOM keeps its
     * aspect and crops. A view with any other id leaves the mode unchanged.
     */
    public void setsize(View view) {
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

    /*Serie Data*/
    SerieInfo serieInfo;
    /**
     * The episode the activity opened with. Its season is used for every database key and header,
     * even after later switches.
     */
    SerieEpi epi;
    /**
     * Kept as a field so the asynchronous Glide callback in updateMetadata() can add the artwork
     * and set the metadata again.
     */
    MediaMetadata.Builder metadataBuilder;
    /**
     * Index in epilist of the episode now playing. It starts from the EpisodeNum extra and is also
     * sent as the media id in the session metadata.
     */
    int position = 0;

    /**
     * The field is given a fresh list before the adapter is built, so the field and the adapter
     * share one list and addAll() shows up after notifyDataSetChanged(). The season's episodes are
     * read from the JSON object under the season number as a string; for example, season 3 reads
     * key "3".
     */
    private void setUpdatabaseResult() {
        if (myRecyclerView != null && context != null) {
            myRecyclerView.setHasFixedSize(true);
            LinearLayoutManager gridLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            myRecyclerView.setLayoutManager(gridLayoutManager);
            myRecyclerView.setItemAnimator(new DefaultItemAnimator());
        }
        if (context != null) {
            epilist = new ArrayList<>();
            mAdapter = new EpisoteAdaptorInPlayer(context, epilist, this);
            myRecyclerView.setAdapter(mAdapter);
            Type listType = new TypeToken<List<SerieEpi>>() {
            }.getType();
            List<SerieEpi> list = new Gson().fromJson(serieInfo.getEpisodes().getAsJsonArray(epi.getSeason() + "").toString(), listType);
            epilist.addAll(list);
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Nothing happens on the last entry; for example, with 5 entries and position 4, the check 5 >
     * 5 fails. The URL is BASE_URL + "/series/" + name + "/" + password + "/" + id + "." +
     * extension; for example, id "101" with "mkv" ends in "/101.mkv".
     */
    public void PlayNext() {
        // The next entry of the season's list plays, whatever its episode number. Example: index 0
        // holds episode 1, so position becomes 1 and the second entry plays.
        if (epilist.size() > position + 1) {
            position++;
            videoPath = AppConst.BASE_URL + "/series/" + userName + "/" + userPassword + "/" + epilist.get(position).getId() + "." + epilist.get(position).getContainerExtension();
            // log without the account credentials
            Log.d("BASE_URL ", AppConst.BASE_URL + "/series/" + epilist.get(position).getId() + "." + epilist.get(position).getContainerExtension());
            // The new episode becomes Utils.epi, and setSerieInfoFav() points the saved-position
            // writes at its own row before playback starts.
            Utils.epi = epilist.get(position);
            setSerieInfoFav(Utils.epi);
            if (player.isPlaying()) {
                player.stop();
            }
            menumovie.setVisibility(View.GONE);
            simpleExoPlayerView.setUseController(true);
            current = epilist.get(position).getId();
            AppCompatTextView headerTv = simpleExoPlayerView.findViewById(R.id.header_tv);
            // The season shown stays that of the opening episode; only the episode number changes.
            headerTv.setText(serieInfo.getInfo().getName() + " S" + epi.getSeason() + " EP" + epilist.get(position).getEpisodeNum());
            playserie();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onEpisodeSelected(SerieEpi episode) {
        videoPath = AppConst.BASE_URL + "/series/" + userName + "/" + userPassword + "/" + episode.getId() + "." + episode.getContainerExtension();
        Utils.epi = episode;
        setSerieInfoFav(episode);
        if (player.isPlaying()) {
            player.stop();
        }
        menumovie.setVisibility(View.GONE);
        simpleExoPlayerView.setUseController(true);
        current = episode.getId();
        AppCompatTextView headerTv = simpleExoPlayerView.findViewById(R.id.header_tv);
        headerTv.setText(serieInfo.getInfo().getName() + " S" + epi.getSeason() + " EP" + episode.getEpisodeNum());
        playserie();
        // The picked entry's index in the strip, which PlayNext() goes on from.
        position = epilist.indexOf(episode);
    }

    /**
     * A next or picked episode gets its own recent row, under the series of the row it follows,
     * so its position is saved into its own row and not into the first episode's.
     */
    private void setSerieInfoFav(SerieEpi episode) {
        // The current recent row supplies the series id for the new row; if none is found, 0 is
        // used. The episode id is parsed as an int, so a non-numeric id throws
        // NumberFormatException.
        FavouriteDBModel row = database.checkRecentSerie(Utils.serieInfoFav, "serie", Utils.serieInfoFav.getStreamID(), epi.getSeason());
        FavouriteDBModel fav = new FavouriteDBModel();
        fav.setCategoryID(Utils.serieInfoFav.getCategoryID());
        fav.setStreamID(Integer.parseInt(episode.getId()));
        fav.setEpinum(episode.getEpisodeNum());
        database.addRecentSerie(fav, "serie", row != null ? row.getSerieId() : 0, epi.getSeason());
        // From here on, updateProgressBar() and the resume lookup use the new row.
        Utils.serieInfoFav = fav;
    }

    /**
     * Sets the window brightness from the bar's progress divided by 100; for example, 40 gives
     * 0.4.
     */
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            WindowManager.LayoutParams layout = getWindow().getAttributes();
            layout.screenBrightness = progress / (float) 100;
            getWindow().setAttributes(layout);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * The same Runnable object is posted every time, so removeCallbacks() can cancel the pending
     * update and only one progress loop runs.
     */
    private final Runnable updateProgressAction = this::updateProgressBar;

    /**
     * Saves the position to the current recent row when it is above 0, then schedules the next
     * pass. While playing in READY, the delay lands on the next whole second: at 12300 ms it is
     * 700, and at 12850 ms 150 is under 200, so it becomes 1150. In other states it waits 1000 ms.
     * IDLE and ENDED are not rescheduled here.
     */
    private void updateProgressBar() {
        if (player != null) {
            long position = player == null ? 0 : player.getCurrentPosition();
            handler.removeCallbacks(updateProgressAction);
            // Fav Updates
            if (player.getCurrentPosition() > 0) {
                database.updateRecentSerie(net.zalravo.app.miscelleneious.common.Utils
                                .serieInfoFav, "serie",
                        Utils.serieInfoFav.getStreamID(), epi.getSeason(), position);
            }

            int playbackState = player == null ? Player.STATE_IDLE : player.getPlaybackState();
            if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
                long delayMs;
                if (player.getPlayWhenReady() && playbackState == Player.STATE_READY) {
                    delayMs = 1000 - (position % 1000);
                    if (delayMs < 200) {
                        delayMs += 1000;
                    }
                } else {
                    delayMs = 1000;
                }
                handler.postDelayed(updateProgressAction, delayMs);
            }
            // Subtitle languages are rebuilt only while the player is actually playing.
            if (player.isPlaying()) {
                Subtitle();
            }
            // At the end of a stream, a 3-second countdown is shown in the count view while
            // PlayNext() starts the next entry right away. A pass 1 s later picks up the new
            // state.
            if (playbackState == Player.STATE_ENDED) {
                count.setVisibility(View.VISIBLE);
                new CountDownTimer(3 * 1000, 1000) {
                    @SuppressLint("SetTextI18n")
                    public void onTick(long millisUntilFinished) {
                        count.setText("" + millisUntilFinished / 1000);
                    }

                    public void onFinish() {
                        count.setVisibility(View.GONE);
                        count.setText("");
                    }
                }.start();
                handler.postDelayed(updateProgressAction, 1000);
                PlayNext();
            }
            // Refreshes the session metadata on every pass, so the cover is requested again each
            // time.
            updateMetadata();

        }
    }

    /**
     * Returns 5 when the device model contains "AFT", 2 for television UI mode or the TV or
     * leanback features, 1 only for a touchscreen with telephony, and 2 for everything else.
     */
    public int isTV() {
        if (Build.MODEL.contains("AFT")) {
            return 5;
        } else {
            UiModeManager uiModeManager = (UiModeManager) context.getSystemService(UI_MODE_SERVICE);
            if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                return 2;
            } else if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEVISION)
                    || context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK)) {
                return 2;
            } else if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)) {
                if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                    return 1;
                }
                return 2;
            } else {
                return 2;
            }
        }
    }

    private void createMediaSession(Activity activity) {
        // One MediaSession per process, stored on the application and reused by later player
        // screens. Only the first creation sets callback and flags; every screen activates it
        // again (onDestroy() deactivates it) and attaches its media controller.
        if (MultiDexApplication.session == null) {
            MultiDexApplication.session = new MediaSession(activity, MEDIA_SESSION_TAG);
            MultiDexApplication.session.setCallback((new MediaSession.Callback() {
                public void onPlay() {
                    super.onPlay();
                }
            }));
            MultiDexApplication.session.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
        }
        MultiDexApplication.session.setActive(true);
        activity.setMediaController(new MediaController(activity, MultiDexApplication.session.getSessionToken()));
    }

    /**
     * Does nothing while the session is inactive. Otherwise it sets metadata without art at once,
     * and the Glide callback sets it again with the cover bitmap when the image arrives or the
     * load is cleared.
     */
    public void updateMetadata() {
        if (MultiDexApplication.session.isActive()) {
            metadataBuilder = new MediaMetadata.Builder();
            metadataBuilder.putString(MediaMetadata.METADATA_KEY_MEDIA_ID, String.valueOf(position));
            metadataBuilder.putString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE, serieInfo.getInfo().getName());
            metadataBuilder.putString(MediaMetadata.METADATA_KEY_DISPLAY_DESCRIPTION, serieInfo.getInfo().getPlot());
            metadataBuilder.putString(MediaMetadata.METADATA_KEY_DISPLAY_ICON_URI, serieInfo.getInfo().getCover());
            metadataBuilder.putLong(MediaMetadata.METADATA_KEY_DURATION, simpleExoPlayerView.getControllerShowTimeoutMs());
            metadataBuilder.putString(MediaMetadata.METADATA_KEY_TITLE, serieInfo.getInfo().getName());

            Glide.with(context)
                    .asBitmap()
                    .load(net.zalravo.app.miscelleneious.common.Utils.
                            Generateurl(serieInfo.getInfo().getCover()))
                    .dontAnimate()
                    .into(new CustomTarget<Bitmap>() {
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

            MultiDexApplication.session.setMetadata(metadataBuilder.build());
        }
    }

    /**
     * Filled from preferences in onCreate; both default to empty strings.
     */
    private String userName = "", userPassword = "";
    private SharedPreferences loginPreferencesAfterLogin;

    /**
     * The type "subtitle" sets the preferred text language. Any other type is handled as audio.
     * Changing the parameters makes the selector choose tracks again.
     */
    @Override
    public void callbackMethodLanguage(String lang, String type) {
        if (type.equals("subtitle")) {
            DefaultTrackSelector trackSelector = (DefaultTrackSelector) player.getTrackSelector();
            trackSelector.setParameters(
                    trackSelector.buildUponParameters()
                            .setPreferredTextLanguage(lang));
        } else {
            setAudioTrack(lang);
        }
    }

    /**
     * Only the preferred audio language changes. The code passed in is one of the values collected
     * into audioLanguages, and the other selector parameters are kept.
     */
    public void setAudioTrack(String lang) {
        DefaultTrackSelector trackSelector = (DefaultTrackSelector) player.getTrackSelector();
        trackSelector.setParameters(
                trackSelector.buildUponParameters()
                        .setPreferredAudioLanguage(lang));
    }

}
