/*
 * Robolectric tests that drive the two movie player activities: VideoPlayer, built on ExoPlayer,
 * and ijkVideoPlayer, built on a VideoView. Each one starts from the intent that movie() builds
 * and from a PanelServer whose catalogue is imported before every test. Each test builds an
 * activity through an ActivityController and clicks its views. It then checks the stream URL,
 * playback position, resize mode, track-selector languages, favourite rows, header text and window
 * brightness. row() lays a RecyclerView out at a fixed size so that its rows exist and can be
 * clicked, and waitForStopped() and TestPanel.waitFor poll until a condition holds.
 * Utils.movieInfoFav, MultiDexApplication.session and the database rows are static or persistent
 * state, so whatever one activity leaves behind is what the next one built in the same test sees.
 */
package net.zalravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.zalravo.app.fragments.BottomSheetLanguageFragment;
import net.zalravo.app.miscelleneious.common.AppConst;
import net.zalravo.app.miscelleneious.common.Utils;
import net.zalravo.app.miscelleneious.loadlivemovieepgdata.MultiDexApplication;
import net.zalravo.app.model.database.DatabaseHandler;
import net.zalravo.app.model.database.FavouriteDBModel;
import net.zalravo.stubs.PanelServer;

/**
 * The movie players (J15 VideoPlayer, J16 ijkVideoPlayer) started as ViewDetailsActivity.playvid
 * starts them, against the panel stand-in with its catalogue imported.
 */
@RunWith(RobolectricTestRunner.class)
public class MoviePlayersTest {

    /**
     * The application context from Robolectric, used for the database handler and for every
     * intent.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Replaced before each test. url() gives the base that player URLs must start with, and
     * requests() gives the paths the server has received.
     */
    private PanelServer panel;

    @Before
    public void importCatalogue() throws Exception {
        // Runs before every test, so the category and movie counts asserted below always come from
        // a freshly imported catalogue.
        panel = TestPanel.importCatalogue(context);
    }

    /** The recent row (addToRecent), Utils.movieInfoFav and the extras of ViewDetailsActivity.playvid. */
    private Intent movie(Class<?> player, int streamId) {
        // Category "10" is used throughout, and checkFavourite later queries with the same "10"
        // and "vod".
        FavouriteDBModel fav = new FavouriteDBModel();
        fav.setCategoryID("10");
        fav.setStreamID(streamId);
        new DatabaseHandler(context).addRecent(fav, "vod");
        // A static field, so the value from the last call is what the next activity built sees.
        // Tests that switch movies call movie() again before each build.
        Utils.movieInfoFav = fav;
        // The asserts compare the player's URL with panel.url(), so they pass only while
        // AppConst.BASE_URL equals that base. streamId is sent as a String and autoplay as false.
        return new Intent(context, player)
                .putExtra("fileVideoPath", AppConst.BASE_URL + "/movie/tester/secret/" + streamId + ".mp4")
                .putExtra("movieName", "Fast Cars")
                .putExtra("streamId", "" + streamId)
                .putExtra("categoryId", "10")
                .putExtra("autoplay", false)
                .putExtra("icon", "");
    }

    private static ExoPlayer exo(VideoPlayer activity) {
        // Casts the PlayerView's player, so this throws ClassCastException if the activity
        // attaches any other Player implementation.
        return (ExoPlayer) ((PlayerView) activity.findViewById(R.id.player_view)).getPlayer();
    }

    private static String url(ExoPlayer player) {
        // getCurrentMediaItem() is null until a media item is set, so call this only after the
        // activity has been set up.
        return player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    /** Lays a list out (the players show it in a panel) and returns its row at position. */
    static View row(View activityOrSheet, int listId, int position) {
        RecyclerView list = activityOrSheet.findViewById(listId);
        // Measuring and laying out at an exact 1600x400 size makes the layout manager bind rows.
        // Without it, findViewHolderForAdapterPosition returns null and itemView throws. Only rows
        // that fit this viewport are bound, so a position such as 3 in the grid must fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1600, 400);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Runs the looper, clock going, until the player gives up its stream: the stand-in's file holds
     * no programme, so it fails each time it is loaded.
     */
    static void waitForStopped(ExoPlayer player) {
        TestPanel.waitFor(() -> {
            // The main looper is paused, so each pass advances its clock by 500 ms, letting the
            // player's delayed reloads and error handling run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return player.getPlaybackState() == Player.STATE_IDLE;
        });
    }

    @Test
    public void videoPlayerPlaysTheMovieSeeksAndResumesAtTheSavedPosition() {
        // Cleared so the next assert proves this activity created the session itself rather than
        // finding one left by another test.
        MultiDexApplication.session = null;
        ActivityController<VideoPlayer> first = Robolectric.buildActivity(VideoPlayer.class, movie(VideoPlayer.class, 201)).setup();
        VideoPlayer activity = first.get();
        ExoPlayer player = exo(activity);
        assertEquals(panel.url() + "/movie/tester/secret/201.mp4", url(player));
        // Polled because the load happens off the main thread; the condition holds once the server
        // has logged the path.
        TestPanel.waitFor(() -> panel.requests().contains("/movie/tester/secret/201.mp4"));
        assertTrue(MultiDexApplication.session.isActive());

        activity.findViewById(R.id.exo_ffwd).performClick();
        activity.findViewById(R.id.exo_ffwd).performClick();
        activity.findViewById(R.id.exo_rew).performClick();
        // Two forward steps and one back step leave 20000 ms, so changing either step size changes
        // this value.
        assertEquals(20000, player.getCurrentPosition());
        // the controller's return button saves the position and leaves
        activity.findViewById(R.id.returnbtn).performClick();
        // Takes the first activity through its whole lifecycle before the second is built, so the
        // saved position is already in place.
        first.pause().stop().destroy();

        // the next start seeks there once (the stand-in's stream fails and is opened again from
        // the start, so the position is read before the looper runs), with the shared session
        // active again
        ActivityController<VideoPlayer> next = Robolectric.buildActivity(VideoPlayer.class, movie(VideoPlayer.class, 201)).create();
        assertEquals(20000, exo(next.get()).getCurrentPosition());
        assertTrue(MultiDexApplication.session.isActive());

        // after a movie picked in the row, Play again on the same details (same extras) resumes 201
        next.start().resume().visible();
        next.get().findViewById(R.id.menu).performClick();
        // The picked movie plays in this same activity. The activity built afterwards from its
        // unchanged intent shows that 201's 20000 ms survived the switch.
        row(next.get().getWindow().getDecorView(), R.id.my_recycler_view, 1).performClick();
        assertEquals(20000, exo(Robolectric.buildActivity(VideoPlayer.class, next.get().getIntent()).create().get()).getCurrentPosition());
    }

    @Test
    public void theMovieRowAndTheCategoryGridSwitchTheMovie() {
        VideoPlayer activity = Robolectric.buildActivity(VideoPlayer.class, movie(VideoPlayer.class, 201)).setup().get();
        // Makes 201 a favourite, so the heart check further down can tell 201 apart from the
        // Comedy movie.
        activity.findViewById(R.id.likelin).performClick();
        activity.findViewById(R.id.menu).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menumovie).getVisibility());
        // the row holds the movies of the movie's category, Action
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());

        activity.findViewById(R.id.group).performClick();
        View grid = activity.findViewById(R.id.my_recycler_view2);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The grid lists "All" at position 0 and Comedy at position 3, in the order of the
        // imported catalogue.
        assertEquals("All", ((TextView) row(grid.getRootView(), R.id.my_recycler_view2, 0).findViewById(R.id.tv_movie_category_name)).getText().toString());
        View comedy = row(grid.getRootView(), R.id.my_recycler_view2, 3);
        assertEquals("Comedy", ((TextView) comedy.findViewById(R.id.tv_movie_category_name)).getText().toString());
        comedy.performClick();
        assertEquals(View.GONE, grid.getVisibility());
        // Once a category is picked, the row holds that category's movies. The name is read before
        // the click so it can be compared with the header.
        View first = row(grid.getRootView(), R.id.my_recycler_view, 0);
        String name = ((TextView) first.findViewById(R.id.tv_movie_name)).getText().toString();
        first.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.menumovie).getVisibility());
        assertEquals(name, ((TextView) activity.findViewById(R.id.header_tv)).getText().toString());
        // the heart follows the movie: 201 is a favourite, the Comedy movie is not
        assertEquals(R.drawable.like, shadowOf(((ImageView) activity.findViewById(R.id.like)).getDrawable()).getCreatedFromResId());
        // a Comedy movie: 211, 212 or 213
        String picked = url(exo(activity));
        // Pattern.quote makes the dots and colon of the panel URL match literally, and the
        // extension may be either mp4 or mkv.
        assertTrue(picked, picked.matches(java.util.regex.Pattern.quote(panel.url()) + "/movie/tester/secret/21[123]\\.(mp4|mkv)"));

        // the blue (or menu) key goes from the row to the grid; "All" holds every movie
        activity.onKeyDown(KeyEvent.KEYCODE_PROG_BLUE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_BLUE));
        // onKeyDown is called on the activity directly, so no view or dispatcher gets the key
        // first.
        assertEquals(View.VISIBLE, grid.getVisibility());
        row(grid.getRootView(), R.id.my_recycler_view2, 0).performClick();
        // Six rows, every movie in the catalogue, compared with three for Action alone.
        assertEquals(6, ((RecyclerView) activity.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void theLanguageAndAudioPicksReachTheTrackSelector() {
        ActivityController<VideoPlayer> controller = Robolectric.buildActivity(VideoPlayer.class, movie(VideoPlayer.class, 201)).setup();
        VideoPlayer activity = controller.get();
        ExoPlayer player = exo(activity);
        // no decoder here reports tracks: the stopped, paused player keeps the languages the device
        // would have listed (a later state change of a playing one lists them again)
        player.setPlayWhenReady(false);
        player.stop();
        // Flushes the callbacks from stop() before the language lists are filled, so no queued
        // event can overwrite them.
        shadowOf(Looper.getMainLooper()).idle();
        // The sheets build their rows from these public lists, so filling them directly stands in
        // for tracks a decoder would report.
        activity.subtitleLanguages.add("en");
        activity.audioLanguages.add("fr");
        activity.audioLanguages.add("de");

        activity.findViewById(R.id.language).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the most recently added sheet, because earlier ones may still be attached.
        View sheet = sheet(activity);
        // Row 0 of the subtitle list is "en", and picking it makes "en" the first preferred text
        // language.
        row(sheet, R.id.recyclerview, 0).performClick();
        assertEquals("en", ((DefaultTrackSelector) player.getTrackSelector()).getParameters().preferredTextLanguages.get(0));

        activity.findViewById(R.id.audio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        sheet = sheet(activity);
        assertEquals(View.GONE, sheet.findViewById(R.id.title).getVisibility());
        // Row 1 is "de", the second audio language added, so the rows follow the order of the
        // list.
        row(sheet, R.id.recyclerview1, 1).performClick();
        assertEquals("de", ((DefaultTrackSelector) player.getTrackSelector()).getParameters().preferredAudioLanguages.get(0));

        // a sheet open when the system builds the screen again (a rotation) closes
        activity.findViewById(R.id.language).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() hands back a new activity instance, so the variable must be reassigned before
        // the fragments are checked.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof BottomSheetLanguageFragment));
    }

    private static View sheet(VideoPlayer activity) {
        List<View> shown = new ArrayList<>();
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BottomSheetLanguageFragment && f.isAdded()) {
                shown.add(f.getView());
            }
        }
        // Returns the last added sheet. It throws IndexOutOfBoundsException when no sheet is
        // added.
        return shown.get(shown.size() - 1);
    }

    @Test
    public void theSizePanelFavouriteAndBrightnessWorkAndPlaybackOutlivesAPause() {
        ActivityController<VideoPlayer> controller = Robolectric.buildActivity(VideoPlayer.class, movie(VideoPlayer.class, 201)).setup();
        VideoPlayer activity = controller.get();
        PlayerView playerView = activity.findViewById(R.id.player_view);
        activity.findViewById(R.id.showsize).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sizelin).getVisibility());
        activity.findViewById(R.id.zoom).performClick();
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, playerView.getResizeMode());
        activity.findViewById(R.id.origin).performClick();
        // origin brings zoom back to FIT, so the two buttons switch between the modes.
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIT, playerView.getResizeMode());
        activity.findViewById(R.id.returnbtn2).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.sizelin).getVisibility());

        activity.findViewById(R.id.likelin).performClick();
        // checkFavourite returns the matching rows: one after the first click and none after the
        // second, so likelin toggles the favourite.
        assertEquals(1, new DatabaseHandler(context).checkFavourite(201, "10", "vod").size());
        assertEquals(R.drawable.likered, shadowOf(((ImageView) activity.findViewById(R.id.like)).getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.likelin).performClick();
        assertEquals(0, new DatabaseHandler(context).checkFavourite(201, "10", "vod").size());

        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(40);
        // A progress of 40 gives 0.4, so brightness here is the progress divided by 100.
        assertEquals(0.4f, activity.getWindow().getAttributes().screenBrightness, 0.001f);

        // the stand-in's stream fails for good: it is opened again once, then the player stops;
        // after a pause and a resume, Play opens it again (a released player could not)
        ExoPlayer player = exo(activity);
        // Waits until the reload has failed as well, so the player is idle before the lifecycle
        // round trip.
        waitForStopped(player);
        // The same instance goes through pause, stop, restart, start and resume without being
        // destroyed, so the player obtained earlier must still work.
        controller.pause().stop().restart().start().resume();
        // Cleared so the wait below only succeeds on a request made after Play.
        panel.requests().clear();
        activity.findViewById(R.id.exo_play).performClick();
        assertTrue(player.getPlayWhenReady());
        TestPanel.waitFor(() -> panel.requests().contains("/movie/tester/secret/201.mp4"));
    }

    @Test
    public void ijkVideoPlayerPlaysTheMovieSeeksAndResumesAtTheSavedPosition() {
        ActivityController<ijkVideoPlayer> controller = Robolectric.buildActivity(ijkVideoPlayer.class, movie(ijkVideoPlayer.class, 201)).setup();
        ijkVideoPlayer activity = controller.get();
        // The VideoView is the first child of app_video_box, and the shadow records the path it
        // was given.
        VideoView video = (VideoView) ((android.view.ViewGroup) activity.findViewById(R.id.app_video_box)).getChildAt(0);
        assertEquals(panel.url() + "/movie/tester/secret/201.mp4", shadowOf(video).getVideoPath());
        assertEquals("Fast Cars", ((TextView) activity.findViewById(R.id.header_tv)).getText().toString());

        // fast forward goes forward and rewind back, by half of 100 s
        activity.findViewById(R.id.exo_ffwd).performClick();
        activity.findViewById(R.id.exo_ffwd).performClick();
        activity.findViewById(R.id.exo_ffwd).performClick();
        activity.findViewById(R.id.exo_rew).performClick();
        // In 50 s steps the position goes 0, 50000, 100000, 150000, then back to 100000.
        assertEquals(100000, video.getCurrentPosition());
        activity.findViewById(R.id.exo_pause).performClick();
        // Pausing brings the play button back.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.exo_play).getVisibility());
        controller.pause().stop().destroy();

        activity = Robolectric.buildActivity(ijkVideoPlayer.class, movie(ijkVideoPlayer.class, 201)).setup().get();
        video = (VideoView) ((android.view.ViewGroup) activity.findViewById(R.id.app_video_box)).getChildAt(0);
        // A new activity for the same movie starts at the 100000 ms saved when the last one was
        // destroyed.
        assertEquals(100000, video.getCurrentPosition());

        // a movie picked in the row starts at its own position (none), 201's position is saved,
        // and the heart follows the movie
        activity.findViewById(R.id.likelin).performClick();
        // Moves 201 on to 150000 ms, which is saved when the row switches movie.
        activity.findViewById(R.id.exo_ffwd).performClick();
        activity.findViewById(R.id.menu).performClick();
        row(activity.getWindow().getDecorView(), R.id.my_recycler_view, 1).performClick();
        video = (VideoView) ((android.view.ViewGroup) activity.findViewById(R.id.app_video_box)).getChildAt(0);
        // The picked movie has no saved position, so it starts at 0.
        assertEquals(0, video.getCurrentPosition());
        // 201 became a favourite through the heart click above, so the plain like drawable shows
        // the picked movie is not one.
        assertEquals(R.drawable.like, shadowOf(((ImageView) activity.findViewById(R.id.like)).getDrawable()).getCreatedFromResId());
        activity = Robolectric.buildActivity(ijkVideoPlayer.class, movie(ijkVideoPlayer.class, 201)).setup().get();
        video = (VideoView) ((android.view.ViewGroup) activity.findViewById(R.id.app_video_box)).getChildAt(0);
        // 150000 is the extra forward step from 100000, saved when the row switched away from 201.
        assertEquals(150000, video.getCurrentPosition());
    }
}
