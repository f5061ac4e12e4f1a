/*
 * Keeps one static MediaSession for the whole process; it stays null until some code assigns it.
 */
package net.zalravo.app.miscelleneious.loadlivemovieepgdata;

import android.app.Application;
import android.media.session.MediaSession;

/**
 * The app's Application: holds the media session that the players share.
 */
public class MultiDexApplication extends Application {
    public static MediaSession session;
}
