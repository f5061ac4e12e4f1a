/*
 * Drives the live TV, second-player, radio, single-category and favourite full-screen activities
 * on the catalogue imported before each test. Each test checks which stream the player holds after
 * clicks, remote keys, searches and lifecycle changes. Screens are opened through start or single
 * with the extras the home screen and the category grid pass, and keys are sent through key or
 * back. Every list read goes through rows, which idles the looper and lays the list out 5000 px
 * tall so that all its items exist as children. The ExoPlayer screens are read through the
 * PlayerView's current media item, the second player through its VideoView's shadow, and both are
 * compared with url. Some tests start a small HTTP server or change the stored login to make a
 * stream fail.
 */
package net.zalravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.zalravo.app.adaptorr.LiveAdapterNewFlowShow;
import net.zalravo.app.model.database.LiveStreamDBHandler;
import net.zalravo.app.model.database.PasswordStatusDBModel;
import net.zalravo.stubs.PanelServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The live screens (J7 to J11) on the catalogue imported from the panel stand-in, started as
 * Mainhome starts them. Live: News One 101, News Two 102, World News 103 (News); Sport One 111,
 * Sport Two 112, Football 113 (Sports); radio: Jazz 121, Rock 122, Talk 123 (Radio FM).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveScreensTest {

    private Context context;
    /**
     * The panel gives the port used to build the expected stream URLs and the list of requests it
     * has served.
     */
    private PanelServer panel;

    @Before
    public void importCatalogue() throws Exception {
        context = RuntimeEnvironment.getApplication();
        panel = TestPanel.importCatalogue(context);
    }

    @Test
    public void liveTvPlaysTheFirstChannelThenPicksZapsAndSwitchesCategory() {
        // Category "0" is All; the screen plays its first channel, News One (101).
        LiveChanal live = start(LiveChanal.class, "0");
        assertEquals(url(101), playing(live));
        // The request comes from the player's loading thread, so the test polls the panel's
        // request list for it.
        TestPanel.waitFor(() -> panel.requests().stream().anyMatch(r -> r.startsWith(path(101))));
        assertEquals(View.VISIBLE, live.findViewById(R.id.list).getVisibility());

        RecyclerView channels = live.findViewById(R.id.rvNumbers);
        assertEquals("News Two", rows(channels, R.id.tv_channel_name).get(1));
        // A first click on a channel that is not playing switches to it; a second click on the
        // playing channel hides the list and shows the channel info.
        channels.getChildAt(1).performClick();
        assertEquals(url(102), playing(live));
        channels.getChildAt(1).performClick();
        assertEquals(View.GONE, live.findViewById(R.id.list).getVisibility());
        assertEquals(View.VISIBLE, live.findViewById(R.id.channelinfo).getVisibility());

        // With the list hidden, DPAD_DOWN moves to the next channel (102 to 103) and CHANNEL_UP
        // back to the previous one (103 to 102).
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(url(103), playing(live));
        key(live, KeyEvent.KEYCODE_CHANNEL_UP);
        assertEquals(url(102), playing(live));

        RecyclerView categories = live.findViewById(R.id.rvNumbersgroupe);
        // The category list starts with All and Favourites, then the catalogue's categories;
        // position 3 is Sports.
        assertEquals(Arrays.asList("All", "Favourites", "News", "Sports", "Radio FM"), rows(categories, R.id.tv_movie_category_name));
        categories.getChildAt(3).performClick();
        assertEquals(Arrays.asList("Sport One", "Sport Two", "Football"), rows(channels, R.id.tv_channel_name));
        channels.getChildAt(0).performClick();
        assertEquals(url(111), playing(live));
    }

    @Test
    public void zappingReachesTheLastChannelAndWrapsAtBothEnds() {
        LiveChanal live = start(LiveChanal.class, "0");
        RecyclerView channels = live.findViewById(R.id.rvNumbers);
        RecyclerView categories = live.findViewById(R.id.rvNumbersgroupe);
        // Called for its layout only, so that getChildAt finds the category rows.
        rows(categories, R.id.tv_movie_category_name);
        categories.getChildAt(3).performClick();
        rows(channels, R.id.tv_channel_name);
        // Picks Sport Two (112) in Sports; Back then hides the list.
        channels.getChildAt(1).performClick();
        key(live, KeyEvent.KEYCODE_BACK);
        // From 112, CHANNEL_DOWN reaches 113, the last channel of Sports, and wraps to 111 on the
        // next press; CHANNEL_UP from 111 wraps back to 113.
        key(live, KeyEvent.KEYCODE_CHANNEL_DOWN);
        assertEquals(url(113), playing(live));
        key(live, KeyEvent.KEYCODE_CHANNEL_DOWN);
        assertEquals(url(111), playing(live));
        key(live, KeyEvent.KEYCODE_CHANNEL_UP);
        assertEquals(url(113), playing(live));

        LiveChanalIJK second = start(LiveChanalIJK.class, "0");
        RecyclerView secondChannels = second.findViewById(R.id.rvNumbers);
        rows(second.findViewById(R.id.rvNumbersgroupe), R.id.tv_movie_category_name);
        ((RecyclerView) second.findViewById(R.id.rvNumbersgroupe)).getChildAt(3).performClick();
        rows(secondChannels, R.id.tv_channel_name);
        secondChannels.getChildAt(1).performClick();
        // Here the list is hidden by a second click on the playing channel instead of by Back.
        secondChannels.getChildAt(1).performClick();
        key(second, KeyEvent.KEYCODE_CHANNEL_DOWN);
        assertEquals(url(113), videoPath(second));
        key(second, KeyEvent.KEYCODE_CHANNEL_DOWN);
        assertEquals(url(111), videoPath(second));
        key(second, KeyEvent.KEYCODE_CHANNEL_UP);
        assertEquals(url(113), videoPath(second));

        RadioChanal radio = start(RadioChanal.class, "0");
        RecyclerView stations = radio.findViewById(R.id.rvNumbers);
        rows(stations, R.id.tv_channel_name);
        stations.getChildAt(1).performClick();
        // Rock Radio (122) is picked and the list hidden; DPAD_UP then moves to the previous
        // station, 121.
        stations.getChildAt(1).performClick();
        key(radio, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(url(121), playing(radio));
    }

    @Test
    public void zapAndResumeAfterPickingASmallerCategoryKeepTheChannel() {
        for (Class<? extends Activity> screen : Arrays.asList(LiveChanal.class, LiveChanalIJK.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, new Intent(context, screen)
                    .putExtra("category_id", "0").putExtra("category_name", "All").putExtra("position", 0)).setup();
            Activity live = controller.get();
            RecyclerView channels = live.findViewById(R.id.rvNumbers);
            RecyclerView categories = live.findViewById(R.id.rvNumbersgroupe);
            rows(channels, R.id.tv_channel_name);
            // Position 6 of All is Jazz Radio (121), past the end of the three-channel News list
            // picked next. After Back, the channel-up zap and a pause and resume must still leave
            // 121 playing.
            channels.getChildAt(6).performClick();
            rows(categories, R.id.tv_movie_category_name);
            categories.getChildAt(2).performClick();
            back(live);
            key(live, KeyEvent.KEYCODE_CHANNEL_UP);
            controller.pause().resume();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(url(121), screen == LiveChanal.class ? playing(live) : videoPath(live));
        }
    }

    @Test
    public void favouritesAndLockedCategoriesShowInTheLists() {
        PasswordStatusDBModel lock = new PasswordStatusDBModel();
        // A status of "1" for category "2" (Sports) and the logged-in user locks that category.
        lock.setPasswordStatusCategoryId("2");
        lock.setPasswordStatusUserDetail(TestPanel.USER);
        lock.setPasswordStatus("1");
        new LiveStreamDBHandler(context).addPasswordStatus(lock);

        LiveChanal live = start(LiveChanal.class, "0");
        RecyclerView channels = live.findViewById(R.id.rvNumbers);
        RecyclerView categories = live.findViewById(R.id.rvNumbersgroupe);
        rows(categories, R.id.tv_movie_category_name);
        // The locked Sports channels are left out of All, while radio stations are listed there.
        assertTrue(rows(channels, R.id.tv_channel_name).containsAll(Arrays.asList("News One", "Jazz Radio")));
        assertTrue(!rows(channels, R.id.tv_channel_name).contains("Sport One"));
        categories.getChildAt(2).performClick();
        categories.getChildAt(2).performClick();
        assertEquals(Arrays.asList("News One", "News Two", "World News"), rows(channels, R.id.tv_channel_name));
        // Searching "sport" inside News finds nothing.
        search(live.findViewById(R.id.edittext), "sport");
        assertTrue(rows(channels, R.id.tv_channel_name).isEmpty());

        // PROG_RED makes the playing News One a favourite and shows the like mark; the Favourites
        // category then lists only that channel, with a count of 1.
        key(live, KeyEvent.KEYCODE_PROG_RED);
        assertEquals(View.VISIBLE, live.findViewById(R.id.like).getVisibility());
        categories.getChildAt(1).performClick();
        assertEquals(Arrays.asList("News One"), rows(channels, R.id.tv_channel_name));
        assertEquals("1", live.tv_sub_cat_count.getText().toString());

        RadioChanal radio = start(RadioChanal.class, "0");
        RecyclerView radioCategories = radio.findViewById(R.id.rvNumbersgroupe);
        // The radio screen lists only the radio category, with its three stations.
        assertEquals(Arrays.asList("Radio FM"), rows(radioCategories, R.id.tv_movie_category_name));
        radioCategories.getChildAt(0).performClick();
        assertEquals(3, rows(radio.findViewById(R.id.rvNumbers), R.id.tv_channel_name).size());

        // Category "-1" is Favourites, so this screen plays News One (101), the favourite added
        // above.
        LiveChanalIJK favourites = start(LiveChanalIJK.class, "-1");
        assertEquals(url(101), videoPath(favourites));
        LiveChanalIJK second = start(LiveChanalIJK.class, "0");
        search(second.findViewById(R.id.edittext), "sport");
        assertTrue(rows(second.findViewById(R.id.rvNumbers), R.id.tv_channel_name).isEmpty());
    }

    @Test
    public void searchesChannelsAndCategoriesAndSorts() {
        LiveChanal live = start(LiveChanal.class, "0");
        RecyclerView channels = live.findViewById(R.id.rvNumbers);
        rows(channels, R.id.tv_channel_name);
        // A long press shows the long-press panel, and the search button opens the field used
        // next.
        channels.getChildAt(0).performLongClick();
        assertEquals(View.VISIBLE, live.findViewById(R.id.long_press_view).getVisibility());
        live.findViewById(R.id.searshbt).performClick();
        search(live.findViewById(R.id.edittext), "sport");
        // "sport" matches Sport One and Sport Two but not Football.
        assertEquals(Arrays.asList("Sport One", "Sport Two"), rows(channels, R.id.tv_channel_name));
        // the category list's own filter searches every category, whatever the query before
        RecyclerView categories = live.findViewById(R.id.rvNumbersgroupe);
        LiveAdapterNewFlowShow groups = (LiveAdapterNewFlowShow) categories.getAdapter();
        groups.filter("s", new TextView(live));
        // "s" matches Favourites, News and Sports (3). "l" then leaves only All, which shows the
        // second query runs on the full category list, not on the three earlier matches.
        TestPanel.waitFor(() -> groups.getItemCount() == 3);
        groups.filter("l", new TextView(live));
        TestPanel.waitFor(() -> groups.getItemCount() != 3);
        assertEquals(Arrays.asList("All"), rows(categories, R.id.tv_movie_category_name));

        live.findViewById(R.id.sort).performClick();
        PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((RadioButton) sort.getContentView().findViewById(R.id.rb_ztoa)).setChecked(true);
        sort.getContentView().findViewById(R.id.bt_save_password).performClick();
        assertEquals("3", context.getSharedPreferences("sort", 0).getString("sort", ""));
        List<String> sorted = rows(channels, R.id.tv_channel_name);
        // Sorted Z to A, the first three are World News, Talk Radio and Sport Two.
        assertEquals(Arrays.asList("World News", "Talk Radio", "Sport Two"), sorted.subList(0, 3));

        // edittext1 searches the categories; "ne" matches only News.
        search(live.findViewById(R.id.edittext1), "ne");
        assertEquals(Arrays.asList("News"), rows(live.findViewById(R.id.rvNumbersgroupe), R.id.tv_movie_category_name));
    }

    @Test
    public void aspectBrightnessAndBack() {
        LiveChanal live = start(LiveChanal.class, "0");
        // PROG_GREEN opens the aspect panel, where zoom and origin set the PlayerView to
        // RESIZE_MODE_ZOOM and RESIZE_MODE_FIT.
        key(live, KeyEvent.KEYCODE_PROG_GREEN);
        assertEquals(View.VISIBLE, live.findViewById(R.id.sizelin).getVisibility());
        live.findViewById(R.id.zoom).performClick();
        PlayerView player = live.findViewById(R.id.player_view);
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, player.getResizeMode());
        live.findViewById(R.id.origin).performClick();
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIT, player.getResizeMode());

        key(live, KeyEvent.KEYCODE_PROG_YELLOW);
        assertEquals(View.VISIBLE, live.findViewById(R.id.progresslin).getVisibility());
        ((android.widget.SeekBar) live.findViewById(R.id.seekBar)).setProgress(40);
        // The seek bar sets the window brightness: a progress of 40 gives 0.4.
        assertEquals(0.4f, live.getWindow().getAttributes().screenBrightness, 0.001f);

        live.findViewById(R.id.listchannel).performClick();
        live.findViewById(R.id.listchannel).performClick();
        // Each Back closes one open panel, in the order aspect, channel list, brightness, and the
        // screen stays; only the fourth Back finishes it.
        for (int panel : new int[]{R.id.sizelin, R.id.list, R.id.progresslin}) {
            back(live);
            assertEquals(View.GONE, live.findViewById(panel).getVisibility());
            assertTrue(!live.isFinishing());
        }
        back(live);
        assertTrue(live.isFinishing());
    }

    @Test
    public void emptyCategoryOfflineChannelAndClosedScreensStopTheirClocks() throws Exception {
        for (Class<? extends Activity> screen : Arrays.asList(LiveChanal.class, LiveChanalIJK.class)) {
            // The favourites category has no channels here, so Back and both zap keys must leave
            // the screen open.
            Activity empty = start(screen, "-1");
            back(empty);
            key(empty, KeyEvent.KEYCODE_CHANNEL_DOWN);
            key(empty, KeyEvent.KEYCODE_CHANNEL_UP);
            assertTrue(!empty.isFinishing());
            TestPanel.assertTimersEnd(() -> Robolectric.buildActivity(screen, empty.getIntent()).setup().destroy());
        }

        // an offline channel whose server answers with a page, not a stream, is asked again after a delay
        AtomicInteger asked = new AtomicInteger();
        HttpServer offline = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        offline.createContext("/", exchange -> {
            asked.incrementAndGet();
            // Replies 200 with the 7-byte body "offline", a page instead of a stream.
            exchange.sendResponseHeaders(200, 7);
            exchange.getResponseBody().write("offline".getBytes());
            exchange.close();
        });
        offline.start();
        // Stream URLs are built with the stored serverPort, so pointing it at this server sends
        // the channel requests there.
        context.getSharedPreferences("loginPrefIPTV", 0).edit().putString("serverPort", String.valueOf(offline.getAddress().getPort())).commit();
        start(LiveChanal.class, "0");
        long second = System.currentTimeMillis() + 1000;
        TestPanel.waitFor(() -> System.currentTimeMillis() > second);
        // After one real second the server has been asked exactly once, so no retry happened at
        // once.
        assertEquals(1, asked.get());
        // Advancing the looper 2 s lets the delayed retry run, and the second request arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestPanel.waitFor(() -> asked.get() == 2);

        // the favourite full screen, too
        Intent favourite = new Intent(context, MainLiveFav.class).putExtra("streamId", 112).putExtra("streamType", "live")
                .putExtra("liveStreamsDBModel", new Gson().toJson(new LiveStreamDBHandler(context).getLiveStreamFavouriteRow("2", "112")));
        Robolectric.buildActivity(MainLiveFav.class, favourite).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long later = System.currentTimeMillis() + 1000;
        TestPanel.waitFor(() -> System.currentTimeMillis() > later);
        // The favourite full screen makes a third request on the same failing server.
        assertEquals(3, asked.get());
        offline.stop(0);
    }

    @Test
    public void secondPlayerPlaysPicksZapsAndCallsBack() {
        LiveChanalIJK live = start(LiveChanalIJK.class, "0");
        assertEquals(url(101), videoPath(live));
        RecyclerView channels = live.findViewById(R.id.rvNumbers);
        rows(channels, R.id.tv_channel_name);
        // Position 2 is World News (103); a second click on it hides the list, and DPAD_DOWN and
        // DPAD_UP then move to 111 and back to 103.
        channels.getChildAt(2).performClick();
        assertEquals(url(103), videoPath(live));
        channels.getChildAt(2).performClick();
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(url(111), videoPath(live));
        key(live, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(url(103), videoPath(live));
        List<String> all = rows(channels, R.id.tv_channel_name);
        search(live.findViewById(R.id.edittext), "football");
        assertEquals(Arrays.asList("Football"), rows(channels, R.id.tv_channel_name));
        // An empty search restores the full list seen before the search.
        search(live.findViewById(R.id.edittext), "");
        assertEquals(all, rows(channels, R.id.tv_channel_name));
        backClosesTheAspectPanel(live);

        VideoView video = (VideoView) ((ViewGroup) live.findViewById(R.id.app_video_box)).getChildAt(0);
        live.findViewById(R.id.channelinfo).setVisibility(View.GONE);
        // Once the video is prepared, the channel info shows again.
        shadowOf(video).getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
        assertEquals(View.VISIBLE, live.findViewById(R.id.channelinfo).getVisibility());
        video.stopPlayback();
        // After an error, the screen starts the stream again within 6 s, so the video's state is
        // back to START.
        shadowOf(video).getOnErrorListener().onError(null, 1, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        live.findViewById(R.id.zoom).performClick();
        video.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        // With zoom, an 800×600 measure gives a height of 450, that is 800 × 9/16.
        assertEquals(450, video.getMeasuredHeight());
    }

    @Test
    public void radioListsTheRadioCategoriesAndPlaysTheFirstStation() {
        RadioChanal radio = start(RadioChanal.class, "0");
        assertEquals(Arrays.asList("Radio FM"), rows(radio.findViewById(R.id.rvNumbersgroupe), R.id.tv_movie_category_name));
        assertEquals(Arrays.asList("Jazz Radio", "Rock Radio", "Talk Radio"), rows(radio.findViewById(R.id.rvNumbers), R.id.tv_channel_name));
        assertEquals(url(121), playing(radio));
        // The count label sits in the header that holds the search view, so it is found through
        // that view's parent; 3 is the number of stations.
        View header = (View) radio.findViewById(R.id.sear).getParent();
        assertEquals("3", ((TextView) header.findViewById(R.id.tv_sub_cat_count)).getText().toString());
        backClosesTheAspectPanel(radio);
        search(radio.findViewById(R.id.edittext), "rock");
        // Clearing the search after "rock" restores all three stations.
        search(radio.findViewById(R.id.edittext), "");
        assertEquals(Arrays.asList("Jazz Radio", "Rock Radio", "Talk Radio"), rows(radio.findViewById(R.id.rvNumbers), R.id.tv_channel_name));
    }

    @Test
    public void radioWaitsBeforeRetryingAStationAndStandsNoRadioCategory() throws InterruptedException {
        // a station that the panel refuses is tried again a second later, not at once
        context.getSharedPreferences("loginPrefIPTV", 0).edit().putString("passwordIPTV", "refused").commit();
        RadioChanal offline = start(RadioChanal.class, "0");
        Player failed = failedPlayer(offline);
        // 500 ms after the failure the failed player is still in place; by 1100 ms a new player
        // has replaced it, again on station 121.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertSame(failed, ((PlayerView) offline.findViewById(R.id.player_view)).getPlayer());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNotSame(failed, ((PlayerView) offline.findViewById(R.id.player_view)).getPlayer());
        assertTrue(playing(offline).endsWith("/121.ts"));

        // the radio category locked: no radio category left to list
        PasswordStatusDBModel lock = new PasswordStatusDBModel();
        // Category "3" is Radio FM; locking it leaves the radio screen with no category and no
        // station.
        lock.setPasswordStatusCategoryId("3");
        lock.setPasswordStatusUserDetail(TestPanel.USER);
        lock.setPasswordStatus("1");
        new LiveStreamDBHandler(context).addPasswordStatus(lock);
        RadioChanal radio = start(RadioChanal.class, "0");
        // Four seconds let the screen's delayed loads finish before the empty lists are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(rows(radio.findViewById(R.id.rvNumbersgroupe), R.id.tv_movie_category_name).isEmpty());
        assertTrue(rows(radio.findViewById(R.id.rvNumbers), R.id.tv_channel_name).isEmpty());
        // With no station playing, PROG_RED marks nothing as favourite.
        key(radio, KeyEvent.KEYCODE_PROG_RED);
        assertEquals(View.GONE, radio.findViewById(R.id.like).getVisibility());
        TestPanel.assertTimersEnd(() -> Robolectric.buildActivity(RadioChanal.class, radio.getIntent()).setup().destroy());
    }

    @Test
    public void categoriesGridOpensOneCategory() throws InterruptedException {
        start(LiveChanal.class, "0");
        Mainhome home = Robolectric.buildActivity(Mainhome.class).setup().get();
        // A long press on the Live tile opens the categories grid instead of the live screen.
        home.findViewById(R.id.carte1).performLongClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivityCategory.class.getName(), opened.getComponent().getClassName());
        MainActivityCategory grid = Robolectric.buildActivity(MainActivityCategory.class, opened).setup().get();
        // The grid loads its categories in the background and hides the progress bar when done.
        TestPanel.waitFor(() -> grid.findViewById(R.id.progress).getVisibility() == View.GONE);
        RecyclerView categories = grid.findViewById(R.id.rvNumbers);
        assertEquals(Arrays.asList("All", "Favourites", "News", "Sports", "Radio FM"), rows(categories, R.id.tv_movie_category_name));
        // Sports opens the one-category screen, which plays its first channel, Sport One (111).
        categories.getChildAt(3).performClick();

        Intent next = shadowOf(grid).getNextStartedActivity();
        assertEquals(MainActivityLiveSingle.class.getName(), next.getComponent().getClassName());
        MainActivityLiveSingle single = Robolectric.buildActivity(MainActivityLiveSingle.class, next).setup().get();
        TestPanel.waitFor(() -> ((PlayerView) single.findViewById(R.id.player_view)).getPlayer() != null);
        assertEquals(url(111), playing(single));
        assertEquals(Arrays.asList("Sport One", "Sport Two", "Football"), rows(single.findViewById(R.id.rvNumbers), R.id.tv_channel_name));
        backClosesTheAspectPanel(single);
        TestPanel.assertTimersEnd(() -> Robolectric.buildActivity(MainActivityCategory.class, opened).setup().destroy());
    }

    @Test
    public void oneCategoryShowsFavouritesSearchesResumesAndStandsAnEmptyList() throws InterruptedException {
        // Favourites with none yet: no channel to like or to zap to
        MainActivityLiveSingle none = single("-1").get();
        assertTrue(rows(none.findViewById(R.id.rvNumbers), R.id.tv_channel_name).isEmpty());
        key(none, KeyEvent.KEYCODE_PROG_RED);
        back(none);
        key(none, KeyEvent.KEYCODE_DPAD_DOWN);

        ActivityController<MainActivityLiveSingle> screen = single("2");
        MainActivityLiveSingle sports = screen.get();
        // PROG_RED makes Sport One, the playing channel, a favourite.
        key(sports, KeyEvent.KEYCODE_PROG_RED);
        RecyclerView channels = sports.findViewById(R.id.rvNumbers);
        EditText field = sports.findViewById(R.id.edittext);
        // Here the field filters as the text changes, with no Done action.
        field.setText("two");
        assertEquals(Arrays.asList("Sport Two"), rows(channels, R.id.tv_channel_name));
        field.setText("");
        assertEquals(Arrays.asList("Sport One", "Sport Two", "Football"), rows(channels, R.id.tv_channel_name));
        field.setText("none");
        // After a search with no match, a pause and resume still leave 111 playing.
        screen.pause().resume();
        assertEquals(url(111), playing(sports));
        RecyclerView categories = sports.findViewById(R.id.rvNumbersgroupe);
        rows(categories, R.id.tv_movie_category_name);
        // Position 1 is Favourites, which holds Sport One, so the count reads 1.
        categories.getChildAt(1).performClick();
        View header = (View) sports.findViewById(R.id.sear).getParent();
        assertEquals("1", ((TextView) header.findViewById(R.id.tv_sub_cat_count)).getText().toString());
        assertEquals(Arrays.asList("Sport One"), rows(channels, R.id.tv_channel_name));
        MainActivityLiveSingle favourites = single("-1").get();
        ((EditText) favourites.findViewById(R.id.edittext)).setText("one");
        assertEquals(Arrays.asList("Sport One"), rows(favourites.findViewById(R.id.rvNumbers), R.id.tv_channel_name));

        // a stream that the panel refuses is tried again a second later, not at once
        context.getSharedPreferences("loginPrefIPTV", 0).edit().putString("passwordIPTV", "refused").commit();
        Player failed = failedPlayer(single("2").get());
        // The error is still there at 500 ms; by 1100 ms the retry has started the stream again
        // and cleared it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotNull(failed.getPlayerError());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(failed.getPlayerError());
        TestPanel.assertTimersEnd(() -> Robolectric.buildActivity(MainActivityLiveSingle.class, sports.getIntent()).setup().destroy());
    }

    @Test
    public void favouriteChannelPlaysFullScreen() {
        LiveStreamDBHandler db = new LiveStreamDBHandler(context);
        Intent intent = new Intent(context, MainLiveFav.class)
                .putExtra("streamId", 112)
                .putExtra("streamType", "live")
                .putExtra("liveStreamsDBModel", new Gson().toJson(db.getLiveStreamFavouriteRow("2", "112")))
                .putExtra("category_id", "2");
        ActivityController<MainLiveFav> opened = Robolectric.buildActivity(MainLiveFav.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(url(112), playing(opened.get()));
        MainLiveFav fav = opened.recreate().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, fav.getSupportFragmentManager().getFragments().size());
        assertEquals(url(112), playing(fav));
        fav.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(fav.isFinishing());
    }

    private <T extends Activity> T start(Class<T> screen, String categoryId) {
        // The extras the home screen passes: category id, the name "All" and position 0.
        Intent intent = new Intent(context, screen)
                .putExtra("category_id", categoryId)
                .putExtra("category_name", "All")
                .putExtra("position", 0);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Idling lets the screen's posted loads run before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** One category screen opened as the categories grid opens it, once its lists are loaded. */
    private ActivityController<MainActivityLiveSingle> single(String categoryId) {
        // Extras as the categories grid passes them, with no position.
        Intent intent = new Intent(context, MainActivityLiveSingle.class)
                .putExtra("category_id", categoryId)
                .putExtra("category_name", "Category " + categoryId);
        ActivityController<MainActivityLiveSingle> screen = Robolectric.buildActivity(MainActivityLiveSingle.class, intent).setup();
        // The category list's adapter is set only once the lists have loaded, so the test waits
        // for it.
        TestPanel.waitFor(() -> ((RecyclerView) screen.get().findViewById(R.id.rvNumbersgroupe)).getAdapter() != null);
        return screen;
    }

    /** The screen's player once it has failed on a stream that the panel refuses, within 10 s. */
    private static Player failedPlayer(Activity activity) throws InterruptedException {
        PlayerView view = activity.findViewById(R.id.player_view);
        // The error comes from the player's own thread, so each round advances the looper 100 ms
        // and sleeps 10 ms of real time, up to 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (view.getPlayer() == null || view.getPlayer().getPlayerError() == null) {
            assertTrue("no player failed", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return view.getPlayer();
    }

    private String path(int streamId) {
        // Live stream path for the logged-in user, for example /live/<user>/<password>/101.ts.
        return "/live/" + TestPanel.USER + "/" + TestPanel.PASSWORD + "/" + streamId + ".ts";
    }

    private String url(int streamId) {
        // Full URL on the local panel's port, as the ExoPlayer screens play it.
        return "http://127.0.0.1:" + panel.port() + path(streamId);
    }

    private static String playing(Activity activity) {
        PlayerView view = activity.findViewById(R.id.player_view);
        // Throws if the PlayerView has no player yet.
        return view.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString();
    }

    private static String videoPath(Activity activity) {
        ViewGroup box = activity.findViewById(R.id.app_video_box);
        // The VideoView is the first child of app_video_box.
        return shadowOf((VideoView) box.getChildAt(0)).getVideoPath();
    }

    private static void key(Activity activity, int keyCode) {
        // Calls onKeyDown directly instead of dispatching, then advances the looper 100 ms so work
        // delayed by that much runs.
        activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Back as a remote sends it: down, then up. */
    private static void back(Activity activity) {
        // Sent through dispatchKeyEvent, with down then up, so the activity's normal Back handling
        // runs.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The aspect panel (green key) closes on Back, and the screen stays. */
    private static void backClosesTheAspectPanel(Activity activity) {
        key(activity, KeyEvent.KEYCODE_PROG_GREEN);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sizelin).getVisibility());
        back(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.sizelin).getVisibility());
        assertTrue(!activity.isFinishing());
    }

    private static void search(EditText field, String text) {
        // The Done action runs the field's editor-action listener, which applies the search.
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** The texts of a list, laid out tall enough to show every row. */
    private static List<String> rows(RecyclerView list, int textId) {
        // Idles first so that pending list updates are bound, then lays the list out 5000 px tall
        // so every item becomes a child. Only direct children are read, in layout order.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 5000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }
}
