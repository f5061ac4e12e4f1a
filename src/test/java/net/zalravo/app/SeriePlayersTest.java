/*
 * Tests the two series players, the ExoPlayer-based SeriePlayer and the VideoView-based
 * ijkSeriePlayer, for series 301 from the local panel. @Before logs in and fetches the series info
 * over Retrofit, then parses season "1" into SerieEpi objects. episode() sets up what a player
 * reads before it is built: a recent-series row, the static Utils fields and the intent extras.
 * Tests check the URL playing, the header, the episode strip and the position saved in each
 * episode's own recent row through saved(). Row lookups and waiting for a stopped player come from
 * MoviePlayersTest.
 */
package net.zalravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import net.zalravo.app.adaptorr.EpisoteAdaptorInPlayer;
import net.zalravo.app.miscelleneious.common.AppConst;
import net.zalravo.app.miscelleneious.common.Utils;
import net.zalravo.app.miscelleneious.loadlivemovieepgdata.MultiDexApplication;
import net.zalravo.app.model.database.DatabaseHandler;
import net.zalravo.app.model.database.FavouriteDBModel;
import net.zalravo.app.model.pojo.serie.SerieEpi;
import net.zalravo.app.model.pojo.serie.SerieInfo;
import net.zalravo.app.model.webrequest.RetrofitPost;
import net.zalravo.stubs.PanelServer;

/**
 * The series players (J20 SeriePlayer, J21 ijkSeriePlayer) started as SerieDetailsActivity starts
 * them, with series 301 ("City Lights", season 1: episodes 4011 and 4012) from the panel stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SeriePlayersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Built from the application context, so the rows it writes are the ones the players update.
     */
    private final DatabaseHandler database = new DatabaseHandler(context);
    private PanelServer panel;
    private SerieInfo info;
    private SerieEpi[] season1;

    @Before
    public void loadSeries() throws Exception {
        // Login returns the panel whose request log and URL the tests use.
        panel = TestPanel.login(context);
        // A synchronous call; body() is the parsed series info, null if the request failed.
        info = Utils.retrofitObjectIPTV().create(RetrofitPost.class)
                .serieInfo("application/x-www-form-urlencoded", TestPanel.USER, TestPanel.PASSWORD, "get_series_info", 301).execute().body();
        // The episodes object is keyed by season number as a string; "1" gives the season's two
        // episodes in order.
        season1 = new Gson().fromJson(info.getEpisodes().getAsJsonArray("1"), SerieEpi[].class);
    }

    /** The recent row, the Utils statics and the extras of SerieDetailsActivity.callbackMethodEpi. */
    private Intent episode(Class<?> player, SerieEpi epi) {
        // The recent row for this episode of series 301 is stored first, so the player finds a row
        // to save its position into.
        database.addRecentSerie(recent(epi), "serie", 301, epi.getSeason());
        // The player reads the series info, the episode and its recent row from these static
        // fields, so they must be set before the activity is built.
        Utils.serieInfo = info;
        Utils.epi = epi;
        Utils.serieInfoFav = recent(epi);
        // The path mirrors the stream URL built from the base URL, series path, account, episode
        // id and container extension.
        return new Intent(context, player)
                .putExtra("fileVideoPath", AppConst.BASE_URL + "/series/tester/secret/" + epi.getId() + "." + epi.getContainerExtension())
                .putExtra("EpisodeNum", epi.getEpisodeNum() - 1);
    }

    private static FavouriteDBModel recent(SerieEpi epi) {
        FavouriteDBModel fav = new FavouriteDBModel();
        fav.setCategoryID("20");
        // Episode ids are strings; parseInt throws NumberFormatException on one that is not
        // numeric.
        fav.setStreamID(Integer.parseInt(epi.getId()));
        fav.setEpinum(epi.getEpisodeNum());
        return fav;
    }

    private Long saved(SerieEpi epi) {
        // Reads the position saved in the episode's row for series 301, always in season 1.
        return database.checkRecentSerie(recent(epi), "serie", 301, 1).getCurrenttime();
    }

    private static ExoPlayer exo(SeriePlayer activity) {
        // Casts the player the PlayerView holds to ExoPlayer.
        return (ExoPlayer) ((PlayerView) activity.findViewById(R.id.player_view)).getPlayer();
    }

    private static String url(ExoPlayer player) {
        // Throws if no media item is current, since getCurrentMediaItem then returns null.
        return player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    /** The stream reaches its end: an empty source, prepared, ends at once. */
    private static void end(ExoPlayer player) {
        player.stop();
        // An empty concatenating source has no periods, so the player reaches the ended state as
        // soon as it is prepared.
        player.setMediaSource(new ConcatenatingMediaSource());
        player.prepare();
    }

    private static String header(android.app.Activity activity) {
        return ((TextView) activity.findViewById(R.id.header_tv)).getText().toString();
    }

    private static void back(android.app.Activity activity) {
        // the first Back only hides the controller when it shows
        for (int i = 0; i < 2 && !activity.isFinishing(); i++) {
            activity.findViewById(R.id.returnbtn).performClick();
        }
    }

    @Test
    public void seriePlayerPlaysResumesAndGoesOnToTheNextEpisodeAtTheEnd() {
        ActivityController<SeriePlayer> first = Robolectric.buildActivity(SeriePlayer.class, episode(SeriePlayer.class, season1[0])).setup();
        SeriePlayer activity = first.get();
        assertEquals(panel.url() + "/series/tester/secret/4011.mp4", url(exo(activity)));
        assertEquals("City Lights S1 EP1", header(activity));
        // The test goes on only once the panel has logged the request for episode 4011.
        TestPanel.waitFor(() -> panel.requests().contains("/series/tester/secret/4011.mp4"));
        // One fast-forward from the start followed by Back and teardown leaves 20000 ms saved in
        // episode 1's row.
        activity.findViewById(R.id.exo_ffwd).performClick();
        back(activity);
        first.pause().stop().destroy();
        assertEquals(Long.valueOf(20000), saved(season1[0]));

        // create() only: the resume position is checked before start() and resume() run.
        ActivityController<SeriePlayer> next = Robolectric.buildActivity(SeriePlayer.class, episode(SeriePlayer.class, season1[0])).create();
        activity = next.get();
        ExoPlayer player = exo(activity);
        // The second player resumes episode 1 at the 20000 ms saved by the first.
        assertEquals(20000, player.getCurrentPosition());
        assertTrue(MultiDexApplication.session.isActive());
        next.start().resume().visible();

        end(player);
        // The end of episode 1 shows the count view and moves on to episode 2, 4012, with its
        // header.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.count).getVisibility());
        assertEquals(panel.url() + "/series/tester/secret/4012.mp4", url(player));
        assertEquals("City Lights S1 EP2", header(activity));
        // the second episode's position goes into its own row
        activity.findViewById(R.id.exo_ffwd).performClick();
        // Two fast-forwards leave 40000 ms in episode 2's row, while episode 1's row keeps its
        // 20000.
        activity.findViewById(R.id.exo_ffwd).performClick();
        back(activity);
        assertEquals(Long.valueOf(40000), saved(season1[1]));
        assertEquals(Long.valueOf(20000), saved(season1[0]));
    }

    @Test
    public void aPickedEpisodeThatKeepsFailingIsOpenedAgainOnceAndAlone() {
        ActivityController<SeriePlayer> controller = Robolectric.buildActivity(SeriePlayer.class, episode(SeriePlayer.class, season1[0])).create();
        SeriePlayer activity = controller.get();
        ExoPlayer player = exo(activity);
        List<String> played = new ArrayList<>();
        // Records the last path segment of every item the player moves to, so a reopened stream
        // shows up in the list.
        player.addListener(new Player.Listener() {
            @Override
            public void onMediaItemTransition(MediaItem item, int reason) {
                played.add(item.localConfiguration.uri.getLastPathSegment());
            }
        });
        // the second episode is picked before the first one's stream has failed; only the second
        // is opened again, once, and then the player stops
        activity.findViewById(R.id.menu).performClick();
        // Row 1 of the episode strip is episode 2.
        MoviePlayersTest.row(activity.getWindow().getDecorView(), R.id.my_recycler_view, 1).performClick();
        // The player only starts after episode 2 has been picked.
        controller.start().resume().visible();
        MoviePlayersTest.waitForStopped(player);
        // Episode 4011 must not be opened again.
        assertFalse(played.toString(), played.contains("4011.mp4"));
    }

    @Test
    public void theLastEpisodeEndsWithoutANextOne() {
        SeriePlayer activity = Robolectric.buildActivity(SeriePlayer.class, episode(SeriePlayer.class, season1[1])).setup().get();
        ExoPlayer player = exo(activity);
        // Ending the last episode of the season keeps the count view shown and the header on
        // episode 2.
        end(player);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.count).getVisibility());
        assertEquals("City Lights S1 EP2", header(activity));
    }

    @Test
    public void theEpisodeStripPicksAnEpisode() {
        SeriePlayer activity = Robolectric.buildActivity(SeriePlayer.class, episode(SeriePlayer.class, season1[0])).setup().get();
        activity.findViewById(R.id.menu).performClick();
        // The menu button shows the strip, menumovie.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menumovie).getVisibility());
        View second = MoviePlayersTest.row(activity.getWindow().getDecorView(), R.id.my_recycler_view, 1);
        // Strip rows name episodes as season and episode with two digits each, unlike the header's
        // "S1 EP2".
        assertEquals("City Lights S01E02", ((TextView) second.findViewById(R.id.name)).getText().toString());
        // Picking a row hides the strip and switches the player to that episode.
        second.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.menumovie).getVisibility());
        assertEquals(panel.url() + "/series/tester/secret/4012.mp4", url(exo(activity)));
        assertEquals("City Lights S1 EP2", header(activity));
    }

    private static VideoView video(android.app.Activity activity) {
        // The VideoView is the first child of app_video_box.
        return (VideoView) ((ViewGroup) activity.findViewById(R.id.app_video_box)).getChildAt(0);
    }

    @Test
    public void ijkSeriePlayerPlaysThePickedEpisodeAndResumesItFromItsOwnRow() {
        ActivityController<ijkSeriePlayer> controller = Robolectric.buildActivity(ijkSeriePlayer.class, episode(ijkSeriePlayer.class, season1[0])).setup();
        ijkSeriePlayer activity = controller.get();
        // The path is read from the VideoView's shadow, since there is no ExoPlayer here.
        assertEquals(panel.url() + "/series/tester/secret/4011.mp4", shadowOf(video(activity)).getVideoPath());
        assertEquals("City Lights S1 EP1", header(activity));

        activity.findViewById(R.id.menu).performClick();
        MoviePlayersTest.row(activity.getWindow().getDecorView(), R.id.my_recycler_view, 1).performClick();
        assertEquals(panel.url() + "/series/tester/secret/4012.mp4", shadowOf(video(activity)).getVideoPath());
        assertEquals("City Lights S1 EP2", header(activity));
        activity.findViewById(R.id.menu).performClick();
        // Reopened after the pick, the strip marks episode 2 as current_pos 1.
        assertEquals(1, ((EpisoteAdaptorInPlayer) ((RecyclerView) activity.findViewById(R.id.my_recycler_view)).getAdapter()).current_pos);
        activity.findViewById(R.id.exo_ffwd).performClick();
        controller.pause().stop().destroy();
        // After one fast-forward and teardown, episode 2's row holds 50000 ms while episode 1's
        // stays at 0.
        assertEquals(Long.valueOf(50000), saved(season1[1]));
        assertEquals(Long.valueOf(0), saved(season1[0]));

        activity = Robolectric.buildActivity(ijkSeriePlayer.class, episode(ijkSeriePlayer.class, season1[1])).setup().get();
        // A new player started on episode 2 resumes at the 50000 ms from that episode's own row.
        assertEquals(50000, video(activity).getCurrentPosition());
        // the strip opens on the episode playing
        activity.findViewById(R.id.menu).performClick();
        assertEquals(1, ((EpisoteAdaptorInPlayer) ((RecyclerView) activity.findViewById(R.id.my_recycler_view)).getAdapter()).current_pos);
    }
}
