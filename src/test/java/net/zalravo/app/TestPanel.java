/*
 * Shared helpers that put the app into the state a login or a catalogue import leaves, on one
 * PanelServer per JVM. panel() underlies the rest: storePlaylist() and login() use its url, and
 * importCatalogue() runs login() before a full ImportStreamsActivity. Panel answers come back on
 * Robolectric's main looper, so callers pair these helpers with waitFor(), which keeps idling that
 * looper.
 */
package net.zalravo.app;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.IOException;
import java.util.Collections;
import java.util.Set;
import java.util.function.BooleanSupplier;

import net.zalravo.app.miscelleneious.common.AppConst;
import net.zalravo.app.model.pojo.Playlist;
import net.zalravo.app.view.AppPref;
import net.zalravo.app.view.DatabaseManager;
import net.zalravo.stubs.PanelServer;

import org.robolectric.Robolectric;

/**
 * The panel stand-in for the tests: started once per JVM, with the account USER / PASSWORD made
 * Active through its test-only call.
 *   panel()            the stand-in (url(), port(), requests(), emptied on each call)
 *   storePlaylist(c, id, name, user, password)  a playlist of the stand-in, stored through
 *                      DatabaseManager as the activation stores it
 *   login(context)     panel() + what a successful login leaves behind: AppConst.BASE_URL, the
 *                      playlist stored through DatabaseManager and chosen in AppPref, loginPrefIPTV
 *   importCatalogue(c) login(c) + the catalogue imported by ImportStreamsActivity
 *   waitFor(cond)      runs the main looper (where panel answers arrive) until cond holds, 10 s
 *   assertTimersEnd(r) runs r (a screen opened and closed) and fails if a java.util.Timer thread
 *                      that it started is still alive a second later
 */
public final class TestPanel {

    public static final String USER = "tester";
    public static final String PASSWORD = "secret";

    /**
     * One server for the whole JVM, shared by every test class using these helpers; nothing here
     * stops it.
     */
    private static PanelServer panel;

    private TestPanel() {
    }

    /**
     * synchronized so two callers cannot both create a server. Every call, including the one
     * inside storePlaylist, empties the request log, so count requests only after the last helper
     * call.
     */
    public static synchronized PanelServer panel() throws IOException {
        if (panel == null) {
            panel = new PanelServer();
            panel.addActiveAccount(USER, PASSWORD);
        }
        panel.requests().clear();
        return panel;
    }

    public static PanelServer login(Context context) throws IOException {
        PanelServer server = panel();
        AppConst.BASE_URL = server.url();
        // The returned Playlist, already written by storePlaylist, is then made the chosen one in
        // AppPref.
        AppPref.getInstance(context).setplaylist(storePlaylist(context, 1, "Test", USER, PASSWORD));
        // Host and port of the local server plus the stored credentials; commit() writes
        // synchronously, so the values are in place before the caller opens any screen.
        context.getSharedPreferences("loginPrefIPTV", 0).edit()
                .putString("usernameIPTV", USER)
                .putString("passwordIPTV", PASSWORD)
                .putString("serverUrl", "127.0.0.1")
                .putString("serverPort", String.valueOf(server.port()))
                .putString("allowedFormat", AppConst.ALLOWED_FORMAT)
                .commit();
        return server;
    }

    public static Playlist storePlaylist(Context context, int id, String name, String username, String password) throws IOException {
        Playlist playlist = new Playlist();
        playlist.setId(id);
        playlist.setProfileName(name);
        playlist.setHost(panel().url());
        playlist.setUsername(username);
        playlist.setPassword(password);
        playlist.setIsXS("1");
        DatabaseManager databaseManager = new DatabaseManager(context);
        databaseManager.insertusers(Collections.singletonList(playlist));
        // Each call opens its own DatabaseManager and closes it right after the insert.
        databaseManager.close();
        return playlist;
    }

    public static PanelServer importCatalogue(Context context) throws IOException {
        PanelServer server = login(context);
        ImportStreamsActivity importing = Robolectric.buildActivity(ImportStreamsActivity.class).setup().get();
        // the import ends by opening Mainhome: that intent is taken, so tests see only their own
        waitFor(() -> shadowOf(importing).getNextStartedActivity() != null);
        return server;
    }

    public static void assertTimersEnd(Runnable screenOpenedAndClosed) throws InterruptedException {
        // Snapshot taken first, so only threads that appear during the run are checked.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        screenOpenedAndClosed.run();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads Timer-0, Timer-1 and so on by default; each new
            // one gets up to one second to end.
            if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
                thread.join(1000);
                assertFalse("a timer still runs after the screen closed", thread.isAlive());
            }
        }
    }

    public static void waitFor(BooleanSupplier condition) {
        // Ten-second deadline; a condition that already holds returns at once without idling the
        // looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the panel");
            }
            // Runs every task already posted to the main looper, then sleeps 10 ms so background
            // threads can post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
