package net.zalravo.app.nstplayer;

import android.view.View;
import android.widget.MediaController;

/**
 * Abstracts the controller the player drives, so any implementation can take the platform
 * MediaController.MediaPlayerControl through setMediaPlayer.
 */
public interface IMediaController {

    /**
     * Hide the mediacontroller
     */
    void hide();

    boolean isShowing();
    /**
     * Enable or disable the controls.
     */
    void setEnabled(boolean enabled);
    /**
     * Show the controller on screen.
     */
    void show();

    /**
     * Show the controller on screen.
     * @param timeout The timeout in milliseconds.
     */
    void show(int timeout);

    /**
     * Set the MediaPlayerControl for this controller to interact with.
     */
    void setMediaPlayer(MediaController.MediaPlayerControl player);
    /**
     * Set the view that acts as the anchor for the control view.
     * @param view The view to which to anchor the controller when it is visible.
     */
   void setAnchorView(View view);

    /**
     * Takes a View to display, unlike show, which takes no content.
     */
    void showOnce(View message);


}
