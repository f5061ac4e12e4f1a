/*
 * Fills LiveStreamDBHandler with panel rows parsed by Gson and checks the queries the screens use.
 * addStreams() flags each row live or movie before the bulk insert. setSort() writes the sort
 * preference the listing queries follow, and login() writes the user name under which parental
 * locks are read back. Each must come before the queries it affects.
 */
package net.zalravo.app.model.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalravo.app.model.pojo.PanelAvailableChannelsPojo;
import net.zalravo.app.model.pojo.PanelMoviePojo;
import net.zalravo.app.model.pojo.Serie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The catalogue's rules as the screens rely on them: category "0", the "sort" preference, the
 * top-level categories and the parental locks of the logged-in user name.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamDBHandlerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final LiveStreamDBHandler handler = new LiveStreamDBHandler(context);

    /** Stores streams as the import does: JSON rows of the panel, flagged live "1" or movie "0". */
    private void addStreams(String live, String json) {
        // The JSON uses unquoted names and single quotes, which Gson accepts because fromJson
        // reads leniently.
        List<PanelAvailableChannelsPojo> rows = new Gson().fromJson(json, new TypeToken<List<PanelAvailableChannelsPojo>>() {}.getType());
        // Keyed by stream id, so rows sharing an id within one call collapse to the last one; that
        // is why the movie with channel id 1 is added in a call of its own.
        Map<String, PanelAvailableChannelsPojo> map = new HashMap<>();
        for (PanelAvailableChannelsPojo row : rows) {
            row.setLive(live);
            map.put(row.getStreamId(), row);
        }
        handler.addAllAvailableChannel(map);
    }

    private void setSort(String sort) {
        // commit() makes the write visible before the next query reads it.
        context.getSharedPreferences("sort", 0).edit().putString("sort", sort).commit();
    }

    private static List<String> names(List<LiveStreamsDBModel> streams) {
        List<String> names = new ArrayList<>();
        for (LiveStreamsDBModel stream : streams) {
            names.add(stream.getName());
        }
        return names;
    }

    @Test
    public void categoryZeroGivesEveryStreamOfTheTypeAndTheCategoryOnlyItsOwn() {
        addStreams("1", "[{num:1,name:'News',stream_id:'1',category_id:'10',added:'100'},"
                + "{num:2,name:'Sport',stream_id:'2',category_id:'11',added:'200'}]");
        // A movie may carry the id of a channel; it stays apart from the channels.
        addStreams("0", "[{num:1,name:'Film',stream_id:'1',category_id:'12',added:'300',container_extension:'mp4'}]");

        // Category 0 gives every stream of the asked type, so the movie never shows among
        // channels.
        assertEquals(List.of("News", "Sport"), names(handler.getAllLiveStreasWithCategoryId("0", "live")));
        assertEquals(List.of("News"), names(handler.getAllLiveStreasWithCategoryId("10", "live")));
        assertEquals(List.of("Film"), names(handler.getAllLiveStreasWithCategoryId("0", "movie")));
        // Looked up by category 12 and stream id 1, the movie row is found, not the channel with
        // the same id in category 10, and it keeps its container extension.
        assertEquals("mp4", handler.getLiveStreamFavouriteRow("12", "1").getContainerExtension());
        assertEquals(2, handler.getStreamsCount("live"));
        assertEquals(1, handler.getSubCatMovieCount("12", "movie"));
        assertEquals(0, handler.getSubCatMovieCount("10", "movie"));
        // Counts both kinds: two channels and one movie.
        assertEquals(3, handler.getAvailableChannelsCount());

        handler.makeEmptyAllChannelsVODTablesRecords();
        assertEquals(0, handler.getAvailableChannelsCount());
    }

    @Test
    public void theSortPreferenceOrdersChannelsMoviesAndSeries() {
        addStreams("0", "[{num:1,name:'beta',stream_id:'1',category_id:'5',added:'900'},"
                + "{num:2,name:'Alpha',stream_id:'2',category_id:'5',added:'30'},"
                + "{num:3,name:'gamma',stream_id:'3',category_id:'5',added:'1000'}]");
        handler.addAllAvailableSerie(new Gson().fromJson("[{num:1,name:'Zeta',series_id:7,category_id:'8',last_modified:'50'},"
                + "{num:2,name:'eta',series_id:9,category_id:'8',last_modified:'400'}]", new TypeToken<List<Serie>>() {}.getType()));

        // Sort 0 keeps the panel's order, here num 1, 2, 3; the first series is Zeta, num 1.
        setSort("0");
        assertEquals(List.of("beta", "Alpha", "gamma"), names(handler.getAllLiveStreasWithCategoryId("5", "movie")));
        assertEquals("Zeta", handler.getAllSerieStreasWithCategoryId("0").get(0).getName());
        // Sort 1 puts the latest first: movies by added 1000, 900, 30, and series by
        // last_modified, so eta (400) beats Zeta (50).
        setSort("1");
        assertEquals(List.of("gamma", "beta", "Alpha"), names(handler.getAllLiveStreasWithCategoryId("5", "movie")));
        assertEquals("eta", handler.getAllSerieStreasWithCategoryId("8").get(0).getName());
        // Sort 2 is A to Z ignoring case: eta before Zeta shows this, since a plain byte order
        // would put Z before e.
        setSort("2");
        assertEquals(List.of("Alpha", "beta", "gamma"), names(handler.getAllLiveStreasWithCategoryId("0", "movie")));
        assertEquals("eta", handler.getAllSerieStreasWithCategoryId("0").get(0).getName());
        // Sort 3 is Z to A; for these movies it matches sort 1, so only the series (Zeta before
        // eta) tells the two apart.
        setSort("3");
        assertEquals(List.of("gamma", "beta", "Alpha"), names(handler.getAllLiveStreasWithCategoryId("5", "movie")));
        assertEquals("Zeta", handler.getAllSerieStreasWithCategoryId("0").get(0).getName());
        assertEquals(9, handler.getSerieStreamFavouriteRow("8", "9").getSeriesId().intValue());
        // The series is found only under its own category 8.
        assertNull(handler.getSerieStreamFavouriteRow("1", "9"));
    }

    @Test
    public void onlyTopLevelMovieCategoriesAreListed() {
        handler.addMovieCategories(new Gson().<List<PanelMoviePojo>>fromJson("[{category_id:'1',category_name:'Action',parent_id:0},"
                + "{category_id:'2',category_name:'Action HD',parent_id:1},{category_id:'3',category_name:'Drama',parent_id:0}]",
                new TypeToken<List<PanelMoviePojo>>() {}.getType()));

        // Only parent_id 0 rows: Action HD, whose parent is 1, is left out, and the rest keep
        // their inserted order.
        ArrayList<LiveStreamCategoryIdDBModel> categories = handler.getAllMovieCategoriesHavingParentIdZero();
        assertEquals(2, categories.size());
        assertEquals("Drama", categories.get(1).getLiveStreamCategoryName());
    }

    @Test
    public void locksBelongToTheLoggedInUserName() {
        handler.addPasswordStatus(lock("10", "alice", "1"));
        handler.addPasswordStatus(lock("11", "alice", "1"));
        // Unlocking replaces the earlier row of the same category and user name.
        handler.addPasswordStatus(lock("11", "alice", "0"));
        handler.addPasswordStatus(lock("12", "bob", "1"));

        login("alice");
        // alice has two rows, 10 and 11, because the unlock replaced the lock on 11; bob's row is
        // not counted.
        assertEquals(2, handler.getParentalStatusCount());
        ArrayList<PasswordStatusDBModel> statuses = handler.getAllPasswordStatus();
        assertEquals("10", statuses.get(0).getPasswordStatusCategoryId());
        assertEquals("1", statuses.get(0).getPasswordStatus());
        assertEquals("0", statuses.get(1).getPasswordStatus());

        // A user name with no rows sees no locks, even though others have some.
        login("carol");
        assertEquals(0, handler.getParentalStatusCount());
        assertEquals(0, handler.getAllPasswordStatus().size());
    }

    /**
     * Only the user name is written; that is all the lock queries here need.
     */
    private void login(String username) {
        context.getSharedPreferences("loginPrefIPTV", 0).edit().putString("usernameIPTV", username).commit();
    }

    private static PasswordStatusDBModel lock(String categoryId, String user, String status) {
        PasswordStatusDBModel model = new PasswordStatusDBModel();
        model.setPasswordStatusCategoryId(categoryId);
        model.setPasswordStatusUserDetail(user);
        model.setPasswordStatus(status);
        return model;
    }
}
