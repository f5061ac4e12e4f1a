/*
 * Robolectric tests that drive the series screens in landscape over a catalogue TestPanel imports
 * before each test, then assert on the rendered rows, the intents the screens start and the rows
 * left in the local database. The names helper reads only the row views the RecyclerView has
 * attached, so whole-list sizes are checked on the adapter instead. The tile helper opens a
 * category screen and clicks a tile, so the details screen always gets the same extras a real tile
 * sends. Two tests change the static AppConst.BASE_URL and must put it back before the next
 * request.
 */
package net.zalravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.zalravo.app.miscelleneious.common.AppConst;
import net.zalravo.app.model.TinyDB;
import net.zalravo.app.model.database.DatabaseHandler;
import net.zalravo.app.model.database.FavouriteDBModel;
import net.zalravo.app.model.database.LiveStreamDBHandler;
import net.zalravo.app.model.pojo.PanelSeriePojo;
import net.zalravo.stubs.PanelServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Series (J17 MainSerieCategory, J18 MainActivitySerie, J19 SerieDetailsActivity) on the catalogue
 * imported from the panel stand-in: Drama 20 (City Lights 301 with a trailer and seasons 1 and 2,
 * episodes 4011, 4012 / 4021, 4022; Harbour 302; The Court 303), Kids 21 (311, 312, 313).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class SeriesBrowseTest {

    /**
     * The application context, used both to build the screens and to open the database handlers
     * that tests read or seed directly.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private PanelServer panel;

    @Before
    public void importCatalogue() throws Exception {
        // Runs before each test, so every test starts with the full catalogue stored locally and
        // the panel answering.
        panel = TestPanel.importCatalogue(context);
    }

    /**
     * Gives the text of one TextView per attached row, in row order. Only rows that are currently
     * laid out are counted, so the result can be shorter than the adapter.
     */
    private static List<String> names(RecyclerView list, int id) {
        // Runs pending main-looper work first, so an adapter change made by a click or a filter is
        // bound before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row without that view id fails here with a NullPointerException rather than being
            // skipped.
            names.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return names;
    }

    private static String text(AppCompatActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The intent a tile of MainActivitySerie starts, as Mainhome's category row opens it. */
    private Intent tile(String categoryId, int position) {
        // The category name extra is always "Drama"; only category_id picks the tiles, so
        // tile("20", 0) clicks the first Drama tile, City Lights 301.
        MainActivitySerie category = Robolectric.buildActivity(MainActivitySerie.class, new Intent(context, MainActivitySerie.class)
                .putExtra("category_id", categoryId).putExtra("category_name", "Drama")).setup().get();
        // Without this idle the grid has no children yet and getChildAt returns null.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) category.findViewById(R.id.recycler_lv)).getChildAt(position).performClick();
        // getNextStartedActivity hands over the intent and consumes it; it is null when the click
        // started nothing.
        return shadowOf(category).getNextStartedActivity();
    }

    /**
     * Opens City Lights from the intent a real tile sends, then waits until the series info has
     * been handled and its lists are bound.
     */
    private SerieDetailsActivity cityLights() {
        SerieDetailsActivity details = Robolectric.buildActivity(SerieDetailsActivity.class, tile("20", 0)).setup().get();
        // The progress bar being GONE is the sign that the info reply has come back.
        TestPanel.waitFor(() -> details.findViewById(R.id.tv_detail_ProgressBar).getVisibility() == View.GONE);
        // The season and episode lists are filled after the reply, so one more idle is needed
        // before they can be read.
        shadowOf(Looper.getMainLooper()).idle();
        return details;
    }

    /**
     * Returns null when the click started no screen, which the tests use to prove that a button
     * did nothing.
     */
    private static Intent click(AppCompatActivity activity, View view) {
        view.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Builds the URL an episode must play from; the file keeps the extension the panel gives it,
     * so 4021 is .mkv while 4012 is .mp4.
     */
    private String episode(String file) {
        return panel.url() + "/series/tester/secret/" + file;
    }

    @Test
    public void categoriesWithCountsThenTheGridOfOneOpensTheDetails() {
        MainSerieCategory series = Robolectric.buildActivity(MainSerieCategory.class).setup().get();
        // Lets the screen's delayed posts run, since the category list appears only after them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Proves the screen asked the panel for the series list and did not use only what was
        // stored.
        TestPanel.waitFor(() -> panel.requests().stream().anyMatch(r -> r.contains("action=get_series")));
        RecyclerView categories = series.findViewById(R.id.rvNumbers);
        assertEquals(List.of("All", "Favourites", "Drama", "Kids"), names(categories, R.id.tv_movie_category_name));
        // All counts both categories, 3 + 3 = 6, while Favourites starts empty.
        assertEquals(List.of("6", "0", "3", "3"), names(categories, R.id.tv_sub_cat_count));
        RecyclerView grid = series.findViewById(R.id.recycler_lv);
        // Checked on the adapter because only the attached rows can be read through names.
        assertEquals(6, grid.getAdapter().getItemCount());

        // Row 3 is Kids, after All, Favourites and Drama.
        categories.getChildAt(3).performClick();
        assertEquals("Kids", text(series, R.id.catname));
        assertEquals(List.of("Little Bears", "Space Kids", "Robot Farm"), names(grid, R.id.tv_movie_name));
        Intent intent = click(series, grid.getChildAt(1));
        assertEquals(SerieDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("312", intent.getStringExtra(AppConst.STREAM_ID));
        // The details intent carries the category as well as the stream id, both as strings.
        assertEquals("21", intent.getStringExtra("categoryID"));

        EditText search = series.findViewById(R.id.edittext);
        search.setText("robot");
        // The filter applies asynchronously, so the test waits for the count instead of reading at
        // once.
        TestPanel.waitFor(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals(List.of("Robot Farm"), names(grid, R.id.tv_movie_name));
        search.setText("space"); // not an extension of "robot": the whole category is searched
        TestPanel.waitFor(() -> names(grid, R.id.tv_movie_name).equals(List.of("Space Kids")));
    }

    @Test
    public void aFullCategoryAfterAnEmptyOneHidesTheNoResultsLabelAndAPanelErrorIsBorne() throws InterruptedException {
        // Adds a category, 22, that has no series, so opening it shows the empty state.
        new LiveStreamDBHandler(context).addSeriesCategories(new Gson().fromJson("[{category_id:'22',category_name:'Westerns',parent_id:0}]",
                new TypeToken<List<PanelSeriePojo>>() {}.getType()));
        AppConst.BASE_URL = panel.url() + "/moved"; // the panel answers the series request with 404
        MainSerieCategory series = Robolectric.buildActivity(MainSerieCategory.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        RecyclerView categories = series.findViewById(R.id.rvNumbers);
        // Called only to idle and lay out the rows before they are clicked; the names are not
        // used.
        names(categories, R.id.tv_movie_category_name);
        // Row 4 is the added Westerns category, placed after Kids.
        categories.getChildAt(4).performClick();
        assertEquals(View.VISIBLE, series.findViewById(R.id.tv_noStream).getVisibility());
        categories.getChildAt(3).performClick();
        // An empty category followed by a full one must hide the no-results label again.
        assertEquals(View.GONE, series.findViewById(R.id.tv_noStream).getVisibility());
        assertEquals(List.of("Little Bears", "Space Kids", "Robot Farm"), names(series.findViewById(R.id.recycler_lv), R.id.tv_movie_name));

        // The timer check wraps a screen that is set up and destroyed at once, while the series
        // request is failing.
        TestPanel.assertTimersEnd(() -> Robolectric.buildActivity(MainSerieCategory.class).setup().destroy());
        // Confirms the failing request was really sent to the moved path before the base is
        // restored.
        TestPanel.waitFor(() -> panel.requests().stream().anyMatch(r -> r.startsWith("/moved/")));
        // BASE_URL is static, so it is put back here; otherwise cityLights below and later tests
        // would still get 404s.
        AppConst.BASE_URL = panel.url();
        assertEquals("City Lights", text(cityLights(), R.id.tv_movie_name)); // answered after the 404
    }

    @Test
    public void oneCategoryFromTheHomeRow() {
        MainActivitySerie category = Robolectric.buildActivity(MainActivitySerie.class, new Intent(context, MainActivitySerie.class)
                .putExtra("category_id", "21").putExtra("category_name", "Kids")).setup().get();
        assertEquals("Kids", text(category, R.id.title));
        assertEquals(List.of("Little Bears", "Space Kids", "Robot Farm"), names(category.findViewById(R.id.recycler_lv), R.id.tv_movie_name));
        // The first Drama tile sends 301, City Lights, in the stream id extra.
        assertEquals("301", tile("20", 0).getStringExtra(AppConst.STREAM_ID));
    }

    @Test
    public void detailsShowSeasonsAndEpisodesAndAnEpisodePlaysByTheSetting() {
        SerieDetailsActivity details = cityLights();
        // The info request names the series id the tile passed.
        assertTrue(panel.requests().stream().anyMatch(r -> r.contains("action=get_series_info") && r.contains("series_id=301")));
        assertEquals("City Lights", text(details, R.id.tv_movie_name));
        assertEquals("Drama", text(details, R.id.tv_movie_genere));
        assertEquals("H. One", text(details, R.id.tv_cast_info));
        assertEquals("8/10", text(details, R.id.tv_rating));
        // With a trailer but no recent episode, there is nothing to continue.
        assertTrue(details.findViewById(R.id.tv_play).getVisibility() != View.VISIBLE);

        // recycler_view holds the seasons and recycler_view1 the episodes of the chosen season.
        RecyclerView seasons = details.findViewById(R.id.recycler_view);
        RecyclerView episodes = details.findViewById(R.id.recycler_view1);
        assertEquals(List.of("Season 1", "Season 2"), names(seasons, R.id.channel_name));
        assertEquals(List.of("City Lights S01E01", "City Lights S01E02"), names(episodes, R.id.name));
        // Choosing a season replaces the episode list instead of adding to it.
        seasons.getChildAt(1).performClick();
        assertEquals(List.of("City Lights S02E01", "City Lights S02E02"), names(episodes, R.id.name));

        // The click goes to rel0 inside the row, not to the row view itself.
        Intent play = click(details, episodes.getChildAt(0).findViewById(R.id.rel0));
        assertEquals(SeriePlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(episode("4021.mkv"), play.getStringExtra("fileVideoPath"));
        // Starting an episode records it as the series' recent one: season 2, episode 1.
        FavouriteDBModel recent = new DatabaseHandler(context).checkRecentSerieList("301");
        assertEquals(2, recent.getSeason());
        assertEquals(1, recent.getEpinum());

        // down_ep moves to the next episode of the season now shown, from 4021 to 4022.
        assertEquals(episode("4022.mkv"), click(details, details.findViewById(R.id.down_ep)).getStringExtra("fileVideoPath"));
        // Set with commit so the next click reads the second player; that choice sends the episode
        // to ijkSeriePlayer.
        context.getSharedPreferences("settingsPrefs", 0).edit().putString("selectedPlayer_SERIE", context.getString(R.string.vlc_player)).commit();
        play = click(details, details.findViewById(R.id.up_ep));
        assertEquals(ijkSeriePlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(episode("4021.mkv"), play.getStringExtra("fileVideoPath"));
        // no episode before the first nor after the last
        assertNull(click(details, details.findViewById(R.id.up_ep)));
        // Steps to 4022, the last episode, so the next down_ep has nothing to start.
        click(details, details.findViewById(R.id.down_ep));
        assertNull(click(details, details.findViewById(R.id.down_ep)));
    }

    @Test
    public void continueWatchingPlaysTheRecentEpisodeAndWatchedEpisodesAreMarked() {
        SerieDetailsActivity first = cityLights();
        ((RecyclerView) first.findViewById(R.id.recycler_view1)).getChildAt(1).findViewById(R.id.rel0).performClick();
        // The played episode is also added to the watched list TinyDB keeps under "Seasons".
        assertTrue(new TinyDB(context).getListString("Seasons").contains("4012_2"));

        // A new details screen reads the recent record that the first one left.
        SerieDetailsActivity details = cityLights();
        assertEquals(View.VISIBLE, details.findViewById(R.id.tv_play).getVisibility());
        // The label is built as S<season>>EP<episode number>.
        assertEquals("Continue playing S1>EP2", text(details, R.id.playtext));
        RecyclerView episodes = details.findViewById(R.id.recycler_view1);
        // Unwatched rows keep the marker INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, episodes.getChildAt(0).findViewById(R.id.views).getVisibility());
        assertEquals(View.VISIBLE, episodes.getChildAt(1).findViewById(R.id.views).getVisibility());

        Intent play = click(details, details.findViewById(R.id.tv_play));
        assertEquals(SeriePlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(episode("4012.mp4"), play.getStringExtra("fileVideoPath"));
        // The details screen finishes itself once the player is started.
        assertTrue(details.isFinishing());
    }

    @Test
    public void withoutTheRecordedEpisodeOrTheInfoNothingPlaysAndAClosedScreenIgnoresLateReplies() throws InterruptedException {
        // A recent record for an episode, 4019, that the series does not have, under episode
        // number 9.
        FavouriteDBModel gone = new FavouriteDBModel();
        gone.setCategoryID("20");
        gone.setStreamID(4019);
        gone.setEpinum(9);
        // The label below shows S1>EP9, so this record is read as season 1 of series 301.
        new DatabaseHandler(context).addRecentSerie(gone, "serie", 301, 1);
        SerieDetailsActivity details = cityLights();
        assertEquals("Continue playing S1>EP9", text(details, R.id.playtext));
        // With no episode matching the record, Continue starts nothing.
        assertNull(click(details, details.findViewById(R.id.tv_play)));

        // series 999 is no longer on the panel: its info fails
        Intent unknown = tile("20", 0).putExtra(AppConst.STREAM_ID, "999");
        // The stream id 999 makes the info request fail.
        SerieDetailsActivity noInfo = Robolectric.buildActivity(SerieDetailsActivity.class, unknown).setup().get();
        // The failure is reported by a toast, which is what the test waits for.
        TestPanel.waitFor(() -> ShadowToast.getLatestToast() != null);
        // Without series info, none of the three buttons starts a player.
        for (int id : new int[] {R.id.up_ep, R.id.down_ep, R.id.tv_play}) {
            assertNull(click(noInfo, noInfo.findViewById(id)));
        }

        // closed before the panel answers: the info, or its failure, comes to a screen that is gone
        Intent intent = tile("20", 0);
        // Destroyed before the info answers; the timer check makes sure nothing keeps running
        // after destroy.
        TestPanel.assertTimersEnd(() -> Robolectric.buildActivity(SerieDetailsActivity.class, intent).create().destroy());
        // The same, for a request that will fail after the screen is gone.
        Robolectric.buildActivity(SerieDetailsActivity.class, unknown).create().destroy();
        assertEquals("City Lights", text(cityLights(), R.id.tv_movie_name)); // answered after them
    }

    @Test
    public void theFavouriteToggleFillsTheFavouritesCategory() {
        SerieDetailsActivity details = cityLights();
        // The first click adds the series to the favourites and flips the label.
        details.findViewById(R.id.tv_add_to_fav).performClick();
        assertEquals("Remove from favourites", text(details, R.id.favtext));

        MainSerieCategory series = Robolectric.buildActivity(MainSerieCategory.class).setup().get();
        // A new category screen is built so the count is read again from the database.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        RecyclerView categories = series.findViewById(R.id.rvNumbers);
        // Index 1 is the Favourites row, which now holds one series.
        assertEquals("1", names(categories, R.id.tv_sub_cat_count).get(1));
        categories.getChildAt(1).performClick();
        assertEquals(List.of("City Lights"), names(series.findViewById(R.id.recycler_lv), R.id.tv_movie_name));

        details.findViewById(R.id.tv_add_to_fav).performClick();
        assertEquals("Add to favourites", text(details, R.id.favtext));
        // The second click removes the row from the database, not only the label.
        assertEquals(0, new DatabaseHandler(context).getFavouriteCount("serie"));
    }

    @Test
    public void aSortReordersTheCategoryShownThenAll() {
        MainSerieCategory series = Robolectric.buildActivity(MainSerieCategory.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        RecyclerView categories = series.findViewById(R.id.rvNumbers);
        names(categories, R.id.tv_movie_category_name);
        // Opening Favourites and then Kids leaves Kids shown when the sort is saved.
        categories.getChildAt(1).performClick();
        categories.getChildAt(3).performClick();
        series.findViewById(R.id.sort).performClick();
        // The sort menu is a PopupWindow, fetched from the application shadow.
        PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((RadioButton) sort.getContentView().findViewById(R.id.rb_ztoa)).setChecked(true);
        // The popup's confirm button applies the checked order to the category shown.
        sort.getContentView().findViewById(R.id.bt_save_password).performClick();

        RecyclerView grid = series.findViewById(R.id.recycler_lv);
        assertEquals("Kids", text(series, R.id.catname));
        // Z to A order: Space Kids, Robot Farm, Little Bears.
        assertEquals(List.of("Space Kids", "Robot Farm", "Little Bears"), names(grid, R.id.tv_movie_name));
        categories.getChildAt(0).performClick();
        // All keeps the saved order afterwards; only its first three rows are checked, since the
        // attached rows may not include all six.
        assertEquals(List.of("The Court", "Space Kids", "Robot Farm"), names(grid, R.id.tv_movie_name).subList(0, 3));
    }
}
