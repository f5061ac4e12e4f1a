/*
 * Reuses NSTPlayer's view, controller and retry handling and adds direct playback control for the
 * movie and series screens. Size changes go to whichever of those two activities owns the player.
 */
package net.zalravo.app.nstplayer;

import android.app.Activity;

import net.zalravo.app.ijkSeriePlayer;
import net.zalravo.app.ijkVideoPlayer;

/**
 * NSTPlayer for movies and episodes: seeking, play / pause and the controller kept on screen,
 * calling back ijkVideoPlayer or ijkSeriePlayer.
 */
public class NSTPlayerVod extends NSTPlayer {

    public NSTPlayerVod(Activity activity) {
        super(activity);
    }

    @Override
    protected void onVideoSizeChanged(int width, int height) {
        // Any activity that is not ijkVideoPlayer is cast to ijkSeriePlayer, so using this player
        // from another activity throws ClassCastException.
        if (activity instanceof ijkVideoPlayer) {
            ((ijkVideoPlayer) activity).onVideoSizeChanged(width, height);
        } else {
            ((ijkSeriePlayer) activity).onVideoSizeChanged(width, height);
        }
    }

    /**
     * The movie and series screens have no track callback.
     */
    @Override
    protected void onTracksChanged() {
    }

    public void seekTo(int msec, boolean showControlPanel) {
        videoView.seekTo(msec);
        // false seeks without touching the controller.
        if (showControlPanel) {
            showAll();
        }
    }

    public long getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void start() {
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }

    /**
     * Seeks by percent (-1 to 1) of 100 s: a positive percent goes forward, a negative one back.
     */
    public void forward(float percent) {
        // Percent 0.3 from 50 s seeks to 80 s; -0.7 from 50 s would reach -20 s and is clamped to
        // 0. There is no upper clamp, so a seek past the end is left to VideoView.
        videoView.seekTo(Math.max(0, videoView.getCurrentPosition() + (int) (100 * 1000 * percent)));
        showAll();
    }

    /**
     * Keeps the controller on screen until it is hidden.
     */
    public void showAlltime() {
        // show(0) tells Android's MediaController to use no timeout.
        mediaController.show(0);
    }

    public boolean Isshowing() {
        return mediaController.isShowing();
    }
}
