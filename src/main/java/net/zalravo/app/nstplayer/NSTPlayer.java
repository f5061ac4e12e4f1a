/*
 * Wraps one VideoView for a single activity. The constructor builds the view, makes it the only
 * child of app_video_box, attaches the controller and wires the listeners; play then sets a path
 * and starts. The prepared listener registers a size listener whose values feed the custom
 * onMeasure, so the scale type and the video size together decide the view's measured size.
 * onError returns true, so VideoView shows no error dialog; each error instead schedules play of
 * the last url. The activity's lifecycle calls map straight onto the VideoView.
 */
package net.zalravo.app.nstplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import net.zalravo.app.LiveChanalIJK;
import net.zalravo.app.R;

/**
 * The second player: Android's MediaPlayer in a VideoView that it puts into the activity's
 * app_video_box, with an IMediaController over it. A stream that fails is opened again after
 * defaultRetryTime. It calls back the activity's onVideoSizeChanged and onTracksChanged;
 * a player of another activity overrides those two.
 */
public class NSTPlayer {
    protected final Activity activity;
    protected final VideoView videoView;
    protected final IMediaController mediaController;
    /**
     * Read on every measure. Any value other than the three handled in onMeasure, including this
     * default, falls back to VideoView's own aspect-keeping measure.
     */
    private String scaleType = "fitParent";
    /**
     * Zero until the first size callback, so "wrapContent" measures the view as 0 by 0 before
     * then.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Zero until setDefaultRetryTime runs, in which case a failed stream is reopened on the next
     * pass of the main thread's queue with no pause.
     */
    private long defaultRetryTime;
    /**
     * The last url given to play; the error retry reopens this one.
     */
    private String url;

    public NSTPlayer(Activity activity) {
        this.activity = activity;
        videoView = new VideoView(activity) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // getDefaultSize with a minimum of 0 gives the spec's size for AT_MOST and EXACTLY
                // specs, so under MATCH_PARENT this is the box's size; an UNSPECIFIED spec yields
                // 0.
                int width = getDefaultSize(0, widthMeasureSpec);
                int height = getDefaultSize(0, heightMeasureSpec);
                switch (scaleType) {
                    case "fitXY":
                        setMeasuredDimension(width, height);
                        break;
                    case "16:9":
                        // Keeps the box width and a height of width*9/16, capped by the box
                        // height: a 1920 by 1200 box gives 1920 by 1080, while a 1920 by 900 box
                        // keeps 900.
                        setMeasuredDimension(width, Math.min(height, width * 9 / 16));
                        break;
                    case "wrapContent":
                        // Uses the video's own size but never more than the box: a 1280 by 720
                        // video in a 1920 by 1080 box measures 1280 by 720.
                        setMeasuredDimension(Math.min(width, videoWidth), Math.min(height, videoHeight));
                        break;
                    default:
                        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        };
        ViewGroup videoBox = activity.findViewById(R.id.app_video_box);
        // Clearing the box first makes a new player for the same activity replace the old view
        // instead of stacking on it.
        videoBox.removeAllViews();
        videoBox.addView(videoView, new android.widget.FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER));
        mediaController = new Controller(activity);
        // VideoView implements MediaController.MediaPlayerControl, so the controller drives pause,
        // seek and position through it directly.
        mediaController.setMediaPlayer(videoView);
        mediaController.setAnchorView(videoBox);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Registered on the MediaPlayer handed to each prepare, so every stream opened by
                // play, retries included, reports its size.
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        videoWidth = width;
                        videoHeight = height;
                        // The stored size is read only in onMeasure, so a new layout pass is
                        // needed for "wrapContent" to use it.
                        videoView.requestLayout();
                        NSTPlayer.this.onVideoSizeChanged(width, height);
                    }
                });
                // Runs on every prepare, including one after a retry, so the activity hears of
                // each reopened stream.
                onTracksChanged();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Posting on the view runs the retry on the main thread after the delay. A stream
                // that keeps failing is reopened again after each error, with no limit here.
                videoView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        play(url);
                    }
                }, defaultRetryTime);
                return true;
            }
        });
    }

    /**
     * Calls back the activity when the video size is known.
     */
    protected void onVideoSizeChanged(int width, int height) {
        ((LiveChanalIJK) activity).onVideoSizeChanged(width, height);
    }

    /**
     * Calls back the activity when a stream is opened.
     */
    protected void onTracksChanged() {
        ((LiveChanalIJK) activity).onTracksChanged();
    }

    /**
     * A VideoView plays one stream, so its only window is 0.
     */
    public void setCurrentWindowIndex(int currentWindowIndex) {
    }

    public void setDefaultRetryTime(long defaultRetryTime) {
        this.defaultRetryTime = defaultRetryTime;
    }

    public void setFullScreenOnly(boolean fullScreenOnly) {
        // Only forces landscape; false leaves the requested orientation as it was.
        if (fullScreenOnly) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * Shows the controller once the video is on screen, where the controller's window gets its
     * token.
     */
    public void showAll() {
        videoView.post(new Runnable() {
            @Override
            public void run() {
                // By the time this posted runnable runs, the view has been attached, so the
                // controller has a window to anchor to.
                mediaController.show();
            }
        });
    }

    /**
     * "fitParent" (the whole picture), "fitXY" (stretched), "16:9", "wrapContent" (its own size).
     */
    public void setScaleType(String scaleType) {
        // requestLayout makes the new scale type take effect on the next measure without reopening
        // the stream.
        this.scaleType = scaleType;
        videoView.requestLayout();
    }

    public void play(String url) {
        // Stored before opening so an error on this stream retries this url.
        this.url = url;
        videoView.setVideoPath(url);
        // setVideoPath opens the stream asynchronously, so start here only records the target
        // state and playback begins once the stream is prepared.
        videoView.start();
    }

    public void stop() {
        // Unlike onDestroy, this leaves the controller as it is.
        videoView.stopPlayback();
    }

    public void onPause() {
        videoView.pause();
    }

    public void onResume() {
        videoView.resume();
    }

    public void onDestroy() {
        videoView.stopPlayback();
        // Hiding the controller keeps its window from staying over the activity after playback
        // ends.
        mediaController.hide();
    }

    /**
     * Android's MediaController as the IMediaController: showOnce shows a message view in its
     * place until the controller is anchored again.
     */
    static class Controller extends MediaController implements IMediaController {

        Controller(Context context) {
            super(context);
        }

        @Override
        public void showOnce(View message) {
            // Removing the controller's own children first makes the message the only thing shown.
            removeAllViews();
            addView(message);
            // show() uses MediaController's default timeout, so the message hides again like the
            // controls do.
            show();
        }
    }
}
