/*
 * Checks through DatabaseHandler that favourites and recents are filed under the playlist chosen
 * in AppPref, and that recents come newest first. usePlaylist() switches that choice, so every add
 * and query after it works under that id.
 */
package net.zalravo.app.model.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.zalravo.app.model.pojo.Playlist;
import net.zalravo.app.view.AppPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Favourites and recents are filed under the playlist in use, and the recent lists put the latest
 * entry first.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final DatabaseHandler database = new DatabaseHandler(context);

    /**
     * Only the id is set; the checks below show the id is what separates the rows.
     */
    private void usePlaylist(int id) {
        Playlist playlist = new Playlist();
        playlist.setId(id);
        AppPref.getInstance(context).setplaylist(playlist);
    }

    private static FavouriteDBModel item(int streamId, String categoryId) {
        FavouriteDBModel item = new FavouriteDBModel();
        item.setStreamID(streamId);
        item.setCategoryID(categoryId);
        return item;
    }

    private static List<Integer> streamIds(ArrayList<FavouriteDBModel> items) {
        List<Integer> ids = new ArrayList<>();
        for (FavouriteDBModel item : items) {
            ids.add(item.getStreamID());
        }
        return ids;
    }

    @Test
    public void favouritesAndRecentsAreKeptPerPlaylist() {
        usePlaylist(1);
        database.addToFavourite(item(5, "10"), "live");
        database.addRecent(item(7, "20"), "vod");

        usePlaylist(2);
        assertEquals(0, database.getAllFavourites("live").size());
        assertEquals(0, database.getRecentCount("vod"));
        // Even a lookup for the exact stream and category added under playlist 1 finds nothing
        // under playlist 2.
        assertEquals(0, database.checkFavourite(5, "10", "live").size());

        usePlaylist(1);
        // Back on playlist 1, its rows are found again, each counted once.
        assertEquals(List.of(5), streamIds(database.getAllFavourites("live")));
        assertEquals(List.of(7), streamIds(database.getAllRecent("vod")));
        assertEquals(1, database.getFavouriteCount("live"));
    }

    @Test
    public void theLatestRecentComesFirst() throws InterruptedException {
        usePlaylist(1);
        database.addRecent(item(1, "10"), "vod");
        // The pauses separate the adds in time, so the expected order does not hang on adds made
        // within one millisecond.
        Thread.sleep(5);
        database.addRecent(item(2, "10"), "vod");
        Thread.sleep(5);
        // Watching 1 again moves it up without a second row.
        database.addRecent(item(1, "10"), "vod");
        assertEquals(List.of(1, 2), streamIds(database.getAllRecent("vod")));

        Thread.sleep(5);
        // A movie never watched before goes to the top at once, not below the older ones.
        database.addRecent(item(3, "10"), "vod");
        assertEquals(List.of(3, 1, 2), streamIds(database.getAllRecent("vod")));
    }
}
