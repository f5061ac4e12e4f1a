/*
 * Exercises the movie screens under Robolectric against a local panel server whose catalogue is
 * imported before each test: the category list with its counts, the grid of one category, the
 * details screen, favourites, search, sort, the resume cue and rating parsing. Helpers build an
 * activity, advance the main looper so posted work runs, and read texts from the attached children
 * of a RecyclerView. Most taps are checked through the intent the activity recorded, not by
 * launching the next screen. details() is the exception: it builds ViewDetailsActivity from the
 * intent a grid tile produced. Tests share the panel's request log, SharedPreferences and the
 * database handlers, which several tests write directly to set up their case.
 */
package net.zalravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.zalravo.app.miscelleneious.common.AppConst;
import net.zalravo.app.model.callback.VodInfoCallback;
import net.zalravo.app.model.database.DatabaseHandler;
import net.zalravo.app.model.database.FavouriteDBModel;
import net.zalravo.app.model.database.LiveStreamDBHandler;
import net.zalravo.app.model.pojo.PanelMoviePojo;
import net.zalravo.stubs.PanelServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Movies (J12 MainVodCategory, J13 MainActivityVod, J14 ViewDetailsActivity) on the catalogue
 * imported from the panel stand-in: Action 10 (Fast Cars 201 mp4 with a trailer, Night Chase 202
 * mkv, Last Stand 203), Comedy 11 (Happy Days 211, Odd Couple 212, Big Laugh 213).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class MoviesBrowseTest {

    /**
     * The application context; the same SharedPreferences and databases the activities use are
     * reached through it, so rows and preferences written here are seen by the screens.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set before every test; requests() lets tests check which API actions were called and url()
     * is the base for expected stream URLs.
     */
    private PanelServer panel;

    @Before
    public void importCatalogue() throws Exception {
        panel = TestPanel.importCatalogue(context);
    }

    /** MainVodCategory once its delayed loads (the "All" grid, then get_vod_streams) have run. */
    private MainVodCategory movies() {
        // setup() runs create, start and resume, but the activity posts its loads with delays, so
        // right after it the grid and counts are still empty.
        MainVodCategory movies = Robolectric.buildActivity(MainVodCategory.class).setup().get();
        // Advancing the main looper's clock by 400 ms runs the work posted within that window,
        // here the "All" grid and then get_vod_streams.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return movies;
    }

    /**
     * Reads the text of view id from each child currently attached to the list, not from every
     * adapter item, so a long list yields only the rows laid out.
     */
    private static List<String> names(RecyclerView list, int id) {
        // Idling first lets pending adapter updates and layout run; otherwise the children could
        // still show the previous category.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return names;
    }

    /**
     * The view must be a TextView, else the cast throws ClassCastException.
     */
    private static String text(AppCompatActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The intent a tile of MainActivityVod starts, as Mainhome's category row opens it. */
    private Intent tile(String categoryId, int position) {
        // Builds MainActivityVod for categoryId, always named "Action" in the extras, then idles
        // so the grid is bound before its child at position is clicked.
        MainActivityVod category = Robolectric.buildActivity(MainActivityVod.class, new Intent(context, MainActivityVod.class)
                .putExtra("category_id", categoryId).putExtra("category_name", "Action")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) category.findViewById(R.id.recycler_lv)).getChildAt(position).performClick();
        // getNextStartedActivity consumes the recorded intent and returns null if the click
        // started nothing.
        return shadowOf(category).getNextStartedActivity();
    }

    private ViewDetailsActivity details(Intent intent) {
        ViewDetailsActivity details = Robolectric.buildActivity(ViewDetailsActivity.class, intent).setup().get();
        // The fields are read only after the progress bar has gone, which is when the get_vod_info
        // answer has been applied.
        TestPanel.waitFor(() -> details.findViewById(R.id.tv_detail_ProgressBar).getVisibility() == View.GONE);
        return details;
    }

    private static Intent click(AppCompatActivity activity, int id) {
        // The returned intent is consumed, so a later click() or getNextStartedActivity sees only
        // intents started after this one.
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void categoriesWithCountsThenTheGridOfOneOpensTheDetails() {
        MainVodCategory movies = movies();
        // The category counts come from get_vod_streams, so the test goes on only after the panel
        // has logged that request.
        TestPanel.waitFor(() -> panel.requests().stream().anyMatch(r -> r.contains("action=get_vod_streams")));
        RecyclerView categories = movies.findViewById(R.id.rvNumbers);
        assertEquals(List.of("All", "Favourites", "Action", "Comedy"), names(categories, R.id.tv_movie_category_name));
        // "All" counts the six movies, 3 in Action plus 3 in Comedy; Favourites holds none yet.
        assertEquals(List.of("6", "0", "3", "3"), names(categories, R.id.tv_sub_cat_count));
        RecyclerView grid = movies.findViewById(R.id.recycler_lv);
        // The adapter count is checked, not names(), because names() sees only attached children.
        assertEquals(6, grid.getAdapter().getItemCount());

        // Child 3 is Comedy in the order All, Favourites, Action, Comedy; in its grid, child 2 is
        // Big Laugh, so the intent must carry stream 213 and category 11.
        categories.getChildAt(3).performClick();
        assertEquals("Comedy", text(movies, R.id.catname));
        assertEquals(List.of("Happy Days", "Odd Couple", "Big Laugh"), names(grid, R.id.tv_movie_name));
        grid.getChildAt(2).performClick();
        Intent intent = shadowOf(movies).getNextStartedActivity();
        assertEquals(ViewDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("213", intent.getStringExtra(AppConst.STREAM_ID));
        assertEquals("11", intent.getStringExtra("categoryID"));
        assertEquals("Big Laugh", intent.getStringExtra("movie"));

        // The reload tap must open ImportStreamsActivity and leave no available live channels
        // behind, whatever the import had stored.
        assertEquals(ImportStreamsActivity.class.getName(), click(movies, R.id.reload).getComponent().getClassName());
        assertEquals(0, new LiveStreamDBHandler(context).getAvailableChannelsCount());
    }

    @Test
    public void oneCategoryFromTheHomeRowHidesTheRowLoader() {
        ProgressBar rowLoader = new ProgressBar(context);
        // progressBar is handed to a throwaway instance, yet the activity built next hides that
        // very bar, so the reference it keeps must outlive the instance it was set on.
        new MainActivityVod().progressBar(rowLoader);
        MainActivityVod category = Robolectric.buildActivity(MainActivityVod.class, new Intent(context, MainActivityVod.class)
                .putExtra("category_id", "10").putExtra("category_name", "Action")).setup().get();
        assertEquals(View.GONE, rowLoader.getVisibility());
        assertEquals("Action", text(category, R.id.title));
        assertEquals(List.of("Fast Cars", "Night Chase", "Last Stand"), names(category.findViewById(R.id.recycler_lv), R.id.tv_movie_name));

        // Position 1 of category 10 is Night Chase, stream 202, whose container extension "mkv"
        // travels in the intent.
        Intent intent = tile("10", 1);
        assertEquals("202", intent.getStringExtra(AppConst.STREAM_ID));
        assertEquals("mkv", intent.getStringExtra("containerExtension"));
    }

    @Test
    public void detailsShowThePanelInfoAndPlayRecordsTheRecentRowAndOpensThePlayerBySetting() {
        ViewDetailsActivity details = details(tile("10", 0));
        // Tile 0 of category 10 is Fast Cars, so the details must have asked get_vod_info for
        // vod_id=201.
        assertTrue(panel.requests().stream().anyMatch(r -> r.contains("action=get_vod_info") && r.contains("vod_id=201")));
        assertEquals("Fast Cars", text(details, R.id.tv_movie_name));
        assertEquals("Genre: Action", text(details, R.id.tv_movie_genere));
        assertEquals("2019-05-01", text(details, R.id.tv_release_date_info));
        assertEquals("D. One", text(details, R.id.tv_director_info));
        assertEquals("Cars race at night.", text(details, R.id.tv_movie_info));
        // The 0.01 delta lets the float rating compare with 7.5.
        assertEquals(7.5f, ((RatingBar) details.findViewById(R.id.ratingbar)).getRating(), 0.01);
        assertEquals("Play", text(details, R.id.playtext));

        Intent play = click(details, R.id.tv_play);
        assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
        // The play URL joins the base URL, the movie path, the account's user and password, the
        // stream id and the "mp4" container extension.
        assertEquals(panel.url() + "/movie/tester/secret/201.mp4", play.getStringExtra("fileVideoPath"));
        // Playing adds one "vod" row to the recent list, the row the resume cue test relies on.
        assertEquals(1, new DatabaseHandler(context).getAllRecent("vod").size());
        // commit() writes synchronously, so the next Play tap already reads the VLC choice and
        // must open ijkVideoPlayer instead of VideoPlayer.
        context.getSharedPreferences("settingsPrefs", 0).edit().putString("selectedPlayer_MOVIE", context.getString(R.string.vlc_player)).commit();
        assertEquals(ijkVideoPlayer.class.getName(), click(details, R.id.tv_play).getComponent().getClassName());
    }

    @Test
    public void theTrailerGoesToTheYoutubeAppOnAPhoneAndToFullYoutubeActivityElsewhere() {
        ViewDetailsActivity details = details(tile("10", 0));
        Intent trailer = click(details, R.id.youtube);
        // Without the touchscreen and telephony features the trailer opens FullYoutubeActivity,
        // with the id in an extra whose key is spelt "youtupetrailer".
        assertEquals(FullYoutubeActivity.class.getName(), trailer.getComponent().getClassName());
        assertEquals("abc201", trailer.getStringExtra("youtupetrailer"));

        // With both features set, the same tap must instead produce an intent whose data is a
        // vnd.youtube URI for the trailer id.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, true);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        assertEquals("vnd.youtube:abc201", click(details, R.id.youtube).getDataString());

        // Night Chase has no trailer: its button is hidden.
        assertEquals(View.GONE, details(tile("10", 1)).findViewById(R.id.youtube).getVisibility());
    }

    @Test
    public void detailsClosedBeforeTheirInfoFailsStopTheirClockAndShowNothing() throws InterruptedException {
        // movie 999 is no longer on the panel: its info fails after the screen is gone
        Intent unknown = tile("10", 0).putExtra(AppConst.STREAM_ID, "999");
        // create() without start and resume, then destroy(), so the screen is gone while the
        // get_vod_info for 999 is still pending; assertTimersEnd is given this sequence to run.
        TestPanel.assertTimersEnd(() -> Robolectric.buildActivity(ViewDetailsActivity.class, unknown).create().destroy());
        // A later details screen for 201 still fills in, so the failed request left nothing that
        // blocks later loads.
        assertEquals("Fast Cars", text(details(tile("10", 0)), R.id.tv_movie_name)); // answered after it
    }

    @Test
    public void withoutCredentialsTheDetailsOpenMainhome() {
        Intent intent = tile("10", 0);
        // The tile intent is made first, while credentials exist; clearing loginPrefIPTV
        // afterwards makes the details screen itself find no login and start Mainhome.
        context.getSharedPreferences("loginPrefIPTV", 0).edit().clear().commit();
        ViewDetailsActivity details = Robolectric.buildActivity(ViewDetailsActivity.class, intent).setup().get();
        assertEquals(Mainhome.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFavouriteToggleFillsTheFavouritesCategory() {
        ViewDetailsActivity details = details(tile("10", 1));
        details.findViewById(R.id.tv_add_to_fav).performClick();
        // One tap on Night Chase marks it a favourite: the label flips and the favourite icon
        // shows.
        assertEquals("Remove from favourites", text(details, R.id.favtext));
        assertEquals(View.VISIBLE, details.findViewById(R.id.iv_favourite).getVisibility());

        // A new MainVodCategory is built after the tap, so its Favourites count, child 1, reads 1
        // from the database.
        MainVodCategory movies = movies();
        RecyclerView categories = movies.findViewById(R.id.rvNumbers);
        assertEquals("1", names(categories, R.id.tv_sub_cat_count).get(1));
        categories.getChildAt(1).performClick();
        assertEquals(List.of("Night Chase"), names(movies.findViewById(R.id.recycler_lv), R.id.tv_movie_name));

        // The second tap on the still open details screen removes the row, leaving no "vod"
        // favourites.
        details.findViewById(R.id.tv_add_to_fav).performClick();
        assertEquals("Add to favourites", text(details, R.id.favtext));
        assertEquals(0, new DatabaseHandler(context).getFavouriteCount("vod"));
    }

    @Test
    public void favouritesAfterAnEmptyCategoryShowTheGridAndTheScreenStopsItsClock() throws InterruptedException {
        // Night Chase, stream 202 of category 10, is stored as a favourite before the screen
        // opens.
        FavouriteDBModel nightChase = new FavouriteDBModel();
        nightChase.setCategoryID("10");
        nightChase.setStreamID(202);
        new DatabaseHandler(context).addToFavourite(nightChase, "vod");
        // Adds a category 12 with no streams; Gson's fromJson accepts the single quotes and
        // unquoted names here.
        new LiveStreamDBHandler(context).addMovieCategories(new Gson().fromJson("[{category_id:'12',category_name:'Westerns',parent_id:0}]",
                new TypeToken<List<PanelMoviePojo>>() {}.getType()));
        MainVodCategory movies = movies();
        RecyclerView categories = movies.findViewById(R.id.rvNumbers);
        // Called only to idle the looper and let the category rows lay out; its result is ignored.
        names(categories, R.id.tv_movie_category_name);
        // Child 4 is Westerns, after All, Favourites, Action and Comedy; having no movies, it
        // shows tv_noStream.
        categories.getChildAt(4).performClick();
        assertEquals(View.VISIBLE, movies.findViewById(R.id.tv_noStream).getVisibility());
        // Switching to Favourites must undo the empty state: tv_noStream hidden, the grid shown
        // again with the one favourite.
        categories.getChildAt(1).performClick();
        assertEquals(View.GONE, movies.findViewById(R.id.tv_noStream).getVisibility());
        assertEquals(View.VISIBLE, movies.findViewById(R.id.recycler_lv).getVisibility());
        assertEquals(List.of("Night Chase"), names(movies.findViewById(R.id.recycler_lv), R.id.tv_movie_name));

        // A second MainVodCategory, built and destroyed at once, is the sequence given to
        // assertTimersEnd.
        TestPanel.assertTimersEnd(() -> Robolectric.buildActivity(MainVodCategory.class).setup().destroy());
    }

    @Test
    public void searchFiltersTheGridAndIsIgnoredBeforeTheGridExists() {
        // No looper idling here, so the grid has not been loaded when search is opened and "c" is
        // typed; this must not fail.
        MainVodCategory movies = Robolectric.buildActivity(MainVodCategory.class).setup().get();
        EditText search = movies.findViewById(R.id.edittext);
        movies.findViewById(R.id.search).performClick();
        search.setText("c");
        // Only now do the delayed loads run and the grid appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        RecyclerView grid = movies.findViewById(R.id.recycler_lv);
        search.setText("chase");
        // "chase" narrows the six movies to Night Chase alone.
        TestPanel.waitFor(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals(List.of("Night Chase"), names(grid, R.id.tv_movie_name));
        search.setText("happy"); // not an extension of "chase": the whole grid is searched
        TestPanel.waitFor(() -> names(grid, R.id.tv_movie_name).equals(List.of("Happy Days")));
        // "chasez" matches no title, so the grid empties and the no-record text shows.
        search.setText("chasez");
        TestPanel.waitFor(() -> grid.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, movies.findViewById(R.id.tv_noStream).getVisibility());
        assertEquals("No record found", text(movies, R.id.tv_noStream));
    }

    @Test
    public void theSortPopupSavesTheOrderAndReloadsTheCategoryShown() {
        MainVodCategory movies = movies();
        RecyclerView categories = movies.findViewById(R.id.rvNumbers);
        names(categories, R.id.tv_movie_category_name);
        // Favourites and then Comedy are tapped, so the category shown when the sort is saved is
        // Comedy, not the first one opened.
        categories.getChildAt(1).performClick();
        categories.getChildAt(3).performClick();
        movies.findViewById(R.id.sort).performClick();
        // The popup is taken from the application's shadow as the latest one shown.
        PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // With no sort saved yet, "normal" is the checked option.
        assertTrue(((RadioButton) sort.getContentView().findViewById(R.id.rb_normal)).isChecked());
        ((RadioButton) sort.getContentView().findViewById(R.id.rb_ztoa)).setChecked(true);
        sort.getContentView().findViewById(R.id.bt_save_password).performClick();
        // Choosing Z to A and saving stores "3" under key "sort" in the "sort" preferences.
        assertEquals("3", context.getSharedPreferences("sort", 0).getString("sort", ""));
        assertEquals("Comedy", text(movies, R.id.catname));
        // Comedy is reloaded in reverse title order: Odd Couple, Happy Days, Big Laugh.
        assertEquals(List.of("Odd Couple", "Happy Days", "Big Laugh"), names(movies.findViewById(R.id.recycler_lv), R.id.tv_movie_name));
    }

    @Test
    public void theResumeCueShowsOnlyForARecentRowWithAPosition() {
        FavouriteDBModel recent = new FavouriteDBModel();
        recent.setCategoryID("10");
        recent.setStreamID(202);
        DatabaseHandler database = new DatabaseHandler(context);
        // A recent row with no position saved must still show plain "Play".
        database.addRecent(recent, "vod");
        assertEquals("Play", text(details(tile("10", 1)), R.id.playtext));

        // Once the row holds a position of 60000 ms, the label becomes "Continue playing " with
        // its trailing space.
        database.updateRecent(recent, "vod", 60000L);
        assertEquals("Continue playing ", text(details(tile("10", 1)), R.id.playtext));
    }

    @Test
    public void aRatingOfNAInCapitalsOrNotANumberHidesTheStarsInsteadOfFailing() {
        ViewDetailsActivity details = details(tile("10", 0));
        // vodInfo is called directly with a parsed callback; a rating of "N/A" must hide the stars
        // rather than throw.
        details.vodInfo(new Gson().fromJson("{\"info\":{\"rating\":\"N/A\",\"genre\":\"Action\"}}", VodInfoCallback.class));
        assertEquals(View.GONE, details.findViewById(R.id.ratingbar).getVisibility());
        details = details(tile("10", 0));
        // "7.5/10" is not a plain number either, so the bar is hidden as well.
        details.vodInfo(new Gson().fromJson("{\"info\":{\"rating\":\"7.5/10\"}}", VodInfoCallback.class));
        assertEquals(View.GONE, details.findViewById(R.id.ratingbar).getVisibility());
    }
}
