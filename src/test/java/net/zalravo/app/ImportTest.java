/*
 * Tests the catalogue import screen and the background refresh service against a local panel
 * server that TestPanel.login starts and logs into. The import test notes how many requests the
 * panel had served before the screen started, so it can check the import's own requests in order.
 * The failure test points BASE_URL at a port that was just closed. The refresh tests run
 * LoadChannelServices directly and poll the iptv_db_update_status table until the EPG row reads
 * "Finished" or "Failed".
 */
package net.zalravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.ServerSocket;

import net.zalravo.app.miscelleneious.common.AppConst;
import net.zalravo.app.miscelleneious.common.Utils;
import net.zalravo.app.model.database.LiveStreamDBHandler;
import net.zalravo.stubs.PanelServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * J5: the catalogue import after a login, its failure, the background refresh (series and EPG),
 * and an EPG that the panel refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theImportStoresTheCatalogueStepByStepAndOpensHome() throws Exception {
        PanelServer panel = TestPanel.login(context);
        // Requests already served by the login; the import's requests start at this index.
        int asked = panel.requests().size();
        ImportStreamsActivity importing = Robolectric.buildActivity(ImportStreamsActivity.class).setup().get();
        // peekNextStartedActivity does not consume the intent, so the wait leaves it for the
        // assertion below to read.
        TestPanel.waitFor(() -> shadowOf(importing).peekNextStartedActivity() != null);

        assertEquals(Mainhome.class.getName(), shadowOf(importing).getNextStartedActivity().getComponent().getClassName());
        // The import asks for the live, movie and series categories first, then the live streams,
        // movies and series, one request each in this order.
        String[] actions = {"get_live_categories", "get_vod_categories", "get_series_categories", "get_live_streams", "get_vod_streams", "get_series"};
        for (int i = 0; i < actions.length; i++) {
            assertTrue(panel.requests().get(asked + i).endsWith("action=" + actions[i]));
        }
        LiveStreamDBHandler db = new LiveStreamDBHandler(context);
        // Nine live-type streams are stored, the three radio stations included.
        assertEquals(9, db.getStreamsCount("live"));
        assertEquals(6, db.getStreamsCount("movie"));
        assertEquals(6, db.getSrieCount());
        assertEquals(3, db.getAllliveCategories().size());
        assertEquals(2, db.getAllSerieCategoriesHavingParentIdZero().size());
    }

    @Test
    public void anImportThatFailsSaysSo() throws Exception {
        TestPanel.login(context);
        // Binds a loopback socket on a free port, keeps the port number, then closes the socket,
        // so connections to that port are refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        AppConst.BASE_URL = "http://127.0.0.1:" + closed.getLocalPort();
        closed.close();

        ImportStreamsActivity importing = Robolectric.buildActivity(ImportStreamsActivity.class).setup().get();
        TextView status = importing.findViewById(R.id.tv_importing);
        TestPanel.waitFor(() -> status.getText().toString().equals(context.getString(R.string.hub_import_failed)));

        // On failure the progress bar is hidden, no screen is opened and no channel is stored.
        assertEquals(View.GONE, importing.findViewById(R.id.progress).getVisibility());
        assertNull(shadowOf(importing).peekNextStartedActivity());
        assertEquals(0, new LiveStreamDBHandler(context).getAvailableChannelsCount());
    }

    @Test
    public void theBackgroundRefreshStoresTheSeriesAndTheEpg() throws Exception {
        PanelServer panel = TestPanel.login(context);
        // loadChannelsAndVod only queues the service start; the test runs the service itself with
        // the intent it queued.
        Utils.loadChannelsAndVod(context);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LoadChannelServices.class.getName(), started.getComponent().getClassName());

        // the catalogue exists before the refresh's threads write to it, as after any earlier screen
        LiveStreamDBHandler db = new LiveStreamDBHandler(context);
        db.getReadableDatabase();
        Robolectric.buildService(LoadChannelServices.class, started).create().startCommand(0, 1);
        // The series and the EPG are written by the service's threads, so the test polls for both:
        // six series and an EPG status of "Finished".
        TestPanel.waitFor(() -> db.getSrieCount() == 6 && "Finished".equals(epgStatus(db)));

        // The EPG is fetched from xmltv.php with the logged-in user's name and password.
        assertTrue(panel.requests().contains("/xmltv.php?username=" + TestPanel.USER + "&password=" + TestPanel.PASSWORD));
        SQLiteDatabase rows = db.getReadableDatabase();
        assertEquals(4, DatabaseUtils.queryNumEntries(rows, "iptv_epg"));
        // Joins title, description and stop time with '|' for one programme, the one on news1.zz
        // starting at 07:00.
        assertEquals("Weather|Sun and rain.|20250101080000 +0000", DatabaseUtils.stringForQuery(rows,
                "SELECT title || '|' || description || '|' || stop FROM iptv_epg WHERE channel = ? AND start = ?",
                new String[]{"news1.zz", "20250101070000 +0000"}));
        // The toast appends the number of stored programmes, here 4, to the epg_imported text.
        assertEquals(context.getString(R.string.epg_imported) + " (4)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEpgThePanelRefusesIsMarkedFailed() throws Exception {
        TestPanel.login(context);
        // With "expired" as the stored user name and password, the panel refuses the EPG request.
        context.getSharedPreferences("loginPrefIPTV", 0).edit().putString("usernameIPTV", "expired").putString("passwordIPTV", "expired").commit();

        Robolectric.buildService(LoadChannelServices.class).create().startCommand(0, 1);
        LiveStreamDBHandler db = new LiveStreamDBHandler(context);
        TestPanel.waitFor(() -> "Failed".equals(epgStatus(db)));

        // A refused EPG leaves the programme table empty.
        assertEquals(0, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "iptv_epg"));
    }

    /**
     * Returns null while the service has not yet written an EPG row, so waitFor keeps polling. The
     * try-with-resources block closes the cursor on every poll.
     */
    private static String epgStatus(LiveStreamDBHandler db) {
        try (Cursor status = db.getReadableDatabase().rawQuery("SELECT db_status FROM iptv_db_update_status WHERE db_category = ?", new String[]{"EPG"})) {
            return status.moveToFirst() ? status.getString(0) : null;
        }
    }
}
