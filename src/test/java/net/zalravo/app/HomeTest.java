/*
 * Drives the home screen and the favourites and recents screens under Robolectric, against a
 * catalogue that the setup imports before every test. Each test checks which activity a tile, row
 * item or key starts and which extras it carries. A click only queues the started intent, so the
 * main looper is idled and then that intent is popped from the activity's shadow. Some tests first
 * write favourite or recent rows to the database and only then build the screen, so the screen
 * reads them when it loads.
 */
package net.zalravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import net.zalravo.app.miscelleneious.common.AppConst;
import net.zalravo.app.model.database.DatabaseHandler;
import net.zalravo.app.model.database.FavouriteDBModel;
import net.zalravo.app.model.database.LiveStreamDBHandler;
import net.zalravo.app.view.AppPref;
import net.zalravo.stubs.ActivationServer;
import net.zalravo.stubs.DeviceVpn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * J6 (Mainhome and the shared top bar), J22 (FavoriteActivity) and J23 (RecentActivity), with the
 * catalogue imported from the panel stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Robolectric's application context; the database handlers and shared preferences written
     * through it are the same ones the screens read.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Local activation server whose URL is put into AppConst before the import, so the screens'
     * activation requests reach it.
     */
    private ActivationServer activation;

    @Before
    public void catalogue() throws Exception {
        // The server must be up and ACTIVATION_URL set before importCatalogue runs, because the
        // import goes through the same app code that reads this static field.
        activation = new ActivationServer();
        AppConst.ACTIVATION_URL = activation.url() + "/";
        TestPanel.importCatalogue(context);
    }

    /**
     * Idles the main looper so a startActivity posted by a click handler has run, then pops the
     * next started intent and returns its short class name, for example ".LiveChanal" for a class
     * in the app package. getNextStartedActivity removes the intent it returns, so each click is
     * matched to its own intent; if nothing was started it returns null and this throws a
     * NullPointerException instead of failing an assertion.
     */
    private static String next(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName();
    }

    /**
     * Clicks the view and returns the short name of the screen that the click opened.
     */
    private static String click(FragmentActivity activity, int id) {
        activity.findViewById(id).performClick();
        return next(activity);
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not bound, so the row
     * must already be laid out with that item on screen.
     */
    private static View item(RecyclerView row, int position) {
        return row.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list of one page of FavoriteActivity / RecentActivity. */
    private static RecyclerView page(FragmentActivity activity, int position) {
        // FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>",
        // so this finds a page only after the pager has created it. Page 2 exists only once the
        // pager has moved near it.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position)
                .getView().findViewById(R.id.recycler_lv);
    }

    @Test
    public void homeShowsDateClockAndTitleAndItsTilesOpenTheScreens() throws InterruptedException {
        Mainhome home = Robolectric.buildActivity(Mainhome.class).setup().get();

        // The date label uses the pattern "dd MMM yyyy" in the default locale.
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(new Date()), ((TextView) home.findViewById(R.id.date)).getText().toString());
        TextView clock = home.findViewById(R.id.timer);
        // The clock is set by a timer, so the test polls until it shows the current time in the
        // AppConst.TIME_24 pattern instead of reading it once.
        TestPanel.waitFor(() -> clock.getText().toString().equals(new SimpleDateFormat(AppConst.TIME_24).format(new Date())));
        assertEquals(context.getString(R.string.app_name), ((TextView) home.findViewById(R.id.title)).getText().toString());

        assertEquals(".LiveChanal", click(home, R.id.carte1));
        // Storing the VLC player name under "selectedPlayer_LIVE" makes the same Live tile open
        // LiveChanalIJK instead of LiveChanal. commit() writes it synchronously, so the value is
        // in place before the next click.
        context.getSharedPreferences("settingsPrefs", 0).edit().putString("selectedPlayer_LIVE", context.getString(R.string.vlc_player)).commit();
        assertEquals(".LiveChanalIJK", click(home, R.id.carte1));
        assertEquals(".MainVodCategory", click(home, R.id.carte2));
        assertEquals(".MainSerieCategory", click(home, R.id.carte3));
        assertEquals(".RecentActivity", click(home, R.id.carte4));
        assertEquals(".FavoriteActivity", click(home, R.id.carte5));
        assertEquals(".VpnActivity", click(home, R.id.carte6));
        assertEquals(".RadioChanal", click(home, R.id.carte7));
        assertEquals(".NewSettings", click(home, R.id.settings));
        // The VPN servers are asked for on resume, for VpnActivity.
        TestPanel.waitFor(() -> AppPref.PREMIUM_SERVERS != null && AppPref.PREMIUM_SERVERS.contains("Germany"));

        // Closed, the home screen stops its clock and no longer hears the VPN state.
        ActivityController<Mainhome> closed = Robolectric.buildActivity(Mainhome.class);
        // assertTimersEnd runs setup and then destroy, and checks that the timers started during
        // setup, such as the clock, are gone once the screen is destroyed.
        TestPanel.assertTimersEnd(() -> closed.setup().destroy());
        // A VPN connect after destroy must leave the animation view invisible, which shows the
        // destroyed screen no longer reacts to VPN state changes.
        DeviceVpn.connect(context, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, closed.get().findViewById(R.id.vpnlottire).getVisibility());
    }

    @Test
    public void theRowsOpenTheCategoriesAndTheNewestMoviesAndSeries() {
        Mainhome home = Robolectric.buildActivity(Mainhome.class).setup().get();
        // Idling lets the rows' adapters load and bind, so item() can find position 0 in each row.
        shadowOf(Looper.getMainLooper()).idle();

        item(home.findViewById(R.id.recycler_catvod), 0).performClick();
        Intent movies = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivityVod.class.getName(), movies.getComponent().getClassName());
        // In the imported catalogue, the first movie category is id "10", "Action".
        assertEquals("10", movies.getStringExtra("category_id"));
        assertEquals("Action", movies.getStringExtra("category_name"));

        // The series row counts the series of each category.
        RecyclerView series = home.findViewById(R.id.recycler_catser);
        // Series category "20" holds three series, so its count label reads "3".
        assertEquals("3", ((TextView) item(series, 0).findViewById(R.id.tv_sub_cat_count)).getText().toString());
        item(series, 0).performClick();
        Intent serie = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivitySerie.class.getName(), serie.getComponent().getClassName());
        assertEquals("20", serie.getStringExtra("category_id"));

        // In the movie and series rows the click target is the inner rl_movie view, not the whole
        // item.
        item(home.findViewById(R.id.recyclermovies), 0).findViewById(R.id.rl_movie).performClick();
        Intent movie = shadowOf(home).getNextStartedActivity();
        assertEquals(ViewDetailsActivity.class.getName(), movie.getComponent().getClassName());
        // The first item of the newest-movies row is stream 213, and the first of the
        // newest-series row is stream 313.
        assertEquals("213", movie.getStringExtra(AppConst.STREAM_ID));
        item(home.findViewById(R.id.recyclerserie), 0).findViewById(R.id.rl_movie).performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(SerieDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("313", details.getStringExtra(AppConst.STREAM_ID));

        // The category search: a word typed over another of the same length is found.
        TextView noRecord = new TextView(home);
        noRecord.setVisibility(View.GONE);
        home.mAdapter.filter("act", noRecord);
        // The filter results arrive asynchronously, so the test polls until only one category
        // ("Action") remains.
        TestPanel.waitFor(() -> home.mAdapter.getItemCount() == 1);
        home.mAdapter.filter("com", noRecord);
        RecyclerView categories = home.findViewById(R.id.recycler_catvod);
        // The wait ends either on the no-record view or on "Comedy" at the top; the assertion
        // below shows it ended on "Comedy". So "com", typed over "act" (three letters each), is
        // searched from the full list, not from the one-item result.
        TestPanel.waitFor(() -> noRecord.getVisibility() == View.VISIBLE
                || ((TextView) item(categories, 0).findViewById(R.id.tv_movie_category_name)).getText().toString().equals("Comedy"));
        assertEquals(View.GONE, noRecord.getVisibility());
    }

    @Test
    public void arrowsMoveTheFocusAlongAScrolledRow() {
        Mainhome home = Robolectric.buildActivity(Mainhome.class).setup().get();
        // Past the screen's own focus requests on the Live tile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The same check runs on the movie row and then on the series row.
        for (int id : new int[] {R.id.recyclermovies, R.id.recyclerserie}) {
            RecyclerView row = home.findViewById(id);
            // Scrolling by item 2's left edge brings item 2 to the row's start, so the focus
            // search has to work on a row whose first items are off screen.
            row.scrollBy(item(row, 2).getLeft(), 0);
            item(row, 2).requestFocus();
            // From item 2, Right must land on 3, and Left must then land back on 2.
            assertEquals(3, press(home, row, KeyEvent.KEYCODE_DPAD_RIGHT));
            assertEquals(2, press(home, row, KeyEvent.KEYCODE_DPAD_LEFT));
            // Stops the smooth scroll started by press, so it does not carry on into the next row.
            row.stopScroll();
        }
    }

    /** Presses the key while the row still moves, as right after a press; gives the focused position. */
    private static int press(Mainhome home, RecyclerView row, int key) {
        // A 1 px smooth scroll keeps the row moving when the key arrives, as right after a real
        // key press. The looper idle then lets the focus move settle before the focused child's
        // adapter position is read.
        row.smoothScrollBy(1, 0);
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        shadowOf(Looper.getMainLooper()).idle();
        return row.getChildAdapterPosition(row.getFocusedChild());
    }

    @Test
    public void backAsksBeforeLeaving() {
        Mainhome home = Robolectric.buildActivity(Mainhome.class).setup().get();
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // FLAG_DIM_BEHIND shows that the exit dialog dims the screen behind it.
        assertTrue((exit.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
        // Cancel closes the dialog and leaves the home screen running.
        exit.findViewById(R.id.bt_cancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // A second Back shows a new dialog, which getLatestDialog returns; its close button
        // finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_close).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void theSharedTopBarOpensItsScreens() {
        // The favourites screen carries the shared top bar, so the bar is tested through it.
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();

        assertEquals(".MainActivity", click(favorites, R.id.swip));
        assertEquals(".SettingFlat", click(favorites, R.id.setting));
        assertEquals(".SettingProfileLight", click(favorites, R.id.userinfo));
        assertEquals(".ImportStreamsActivity", click(favorites, R.id.reload));
        // Besides opening the import screen, the reload button clears the stored live channels, so
        // none are available afterwards.
        assertEquals(0, new LiveStreamDBHandler(context).getAvailableChannelsCount());
    }

    @Test
    public void favouritesShowTheSavedChannelsMoviesAndSeriesAndOpenThem() {
        DatabaseHandler database = new DatabaseHandler(context);
        // Favourites seeded before the screen is built: channel 102 in category "1", movie 202 in
        // "10" and series 302 in "20", each under its own type.
        database.addToFavourite(favourite(102, "1"), "live");
        database.addToFavourite(favourite(202, "10"), "vod");
        database.addToFavourite(favourite(302, "20"), "serie");
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        // Idling builds the pager's first pages and binds their lists.
        shadowOf(Looper.getMainLooper()).idle();

        // On the live page the whole item is the click target.
        item(page(favorites, 0), 0).performClick();
        Intent channel = shadowOf(favorites).getNextStartedActivity();
        assertEquals(MainLiveFav.class.getName(), channel.getComponent().getClassName());
        assertEquals(102, channel.getIntExtra("streamId", 0));
        // The extra carries a string form of channel 102's row, so it contains the catalogue name
        // "News Two".
        assertTrue(channel.getStringExtra("liveStreamsDBModel").contains("News Two"));

        item(page(favorites, 1), 0).findViewById(R.id.rl_movie).performClick();
        assertEquals("202", shadowOf(favorites).getNextStartedActivity().getStringExtra(AppConst.STREAM_ID));
        // With the default offscreen limit of one, page 2 is created only after the pager is moved
        // to it.
        favorites.<androidx.viewpager.widget.ViewPager>findViewById(R.id.view_pager).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        item(page(favorites, 2), 0).findViewById(R.id.rl_movie).performClick();
        Intent serie = shadowOf(favorites).getNextStartedActivity();
        assertEquals(SerieDetailsActivity.class.getName(), serie.getComponent().getClassName());
        assertEquals("302", serie.getStringExtra(AppConst.STREAM_ID));
    }

    @Test
    public void recentsShowTheWatchedMoviesAndSeriesOnceAndOpenThem() throws InterruptedException {
        DatabaseHandler database = new DatabaseHandler(context);
        // One watched movie (211), then two watched episodes, 4011 and 4012, both recorded under
        // series 301.
        database.addRecent(favourite(211, "11"), "vod");
        FavouriteDBModel episode = favourite(4011, "20");
        episode.setEpinum(1);
        database.addRecentSerie(episode, "serie", 301, 1);
        FavouriteDBModel next = favourite(4012, "20");
        next.setEpinum(2);
        database.addRecentSerie(next, "serie", 301, 1);
        RecentActivity recent = Robolectric.buildActivity(RecentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        item(page(recent, 0), 0).findViewById(R.id.rl_movie).performClick();
        assertEquals("211", shadowOf(recent).getNextStartedActivity().getStringExtra(AppConst.STREAM_ID));
        RecyclerView series = page(recent, 1);
        // The two episodes of series 301 collapse into a single entry on the series page.
        assertEquals(1, series.getAdapter().getItemCount());
        item(series, 0).findViewById(R.id.rl_movie).performClick();
        Intent serie = shadowOf(recent).getNextStartedActivity();
        assertEquals(SerieDetailsActivity.class.getName(), serie.getComponent().getClassName());
        // The entry opens the details of series 301 itself, not of an episode.
        assertEquals("301", serie.getStringExtra(AppConst.STREAM_ID));
        TestPanel.assertTimersEnd(() -> Robolectric.buildActivity(RecentActivity.class).setup().destroy());
    }

    private static FavouriteDBModel favourite(int streamId, String categoryId) {
        // Only the stream id and category id are set; the rest stays at the model's defaults.
        FavouriteDBModel favourite = new FavouriteDBModel();
        favourite.setStreamID(streamId);
        favourite.setCategoryID(categoryId);
        return favourite;
    }
}
