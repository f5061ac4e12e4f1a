package net.zalravo.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.zalravo.app.miscelleneious.common.AppConst;
import net.zalravo.app.model.callback.XtreamPanelAPICallback;
import net.zalravo.app.model.database.LiveStreamDBHandler;
import net.zalravo.app.model.pojo.Playlist;
import net.zalravo.app.model.pojo.Serie;
import net.zalravo.app.presenter.XtreamPanelAPIPresenter;
import net.zalravo.app.view.AppPref;
import net.zalravo.app.view.DatabaseManager;
import net.zalravo.app.view.interfaces.XtreamPanelAPIInterface;
import net.zalravo.stubs.PanelServer;

/**
 * The panel stand-in for the tests: started once per JVM, with the account USER / PASSWORD made
 * Active through its test-only call.
 *   panel()            the stand-in (url(), port(), requests())
 *   login(context)     panel() + what a successful login leaves behind: AppConst.BASE_URL, the
 *                      playlist stored through DatabaseManager and chosen in AppPref, loginPrefIPTV
 *   importCatalogue(c) login(c) + the catalogue fetched through XtreamPanelAPIPresenter and stored
 *                      through LiveStreamDBHandler's writers
 *   waitFor(cond)      runs the main looper (where panel answers arrive) until cond holds, 10 s
 */
public final class TestPanel {

    public static final String USER = "tester";
    public static final String PASSWORD = "secret";

    private static PanelServer panel;

    private TestPanel() {
    }

    public static synchronized PanelServer panel() throws IOException {
        if (panel == null) {
            panel = new PanelServer();
            panel.addActiveAccount(USER, PASSWORD);
        }
        return panel;
    }

    public static PanelServer login(Context context) throws IOException {
        PanelServer server = panel();
        AppConst.BASE_URL = server.url();
        Playlist playlist = new Playlist();
        playlist.setId(1);
        playlist.setProfileName("Test");
        playlist.setHost(server.url());
        playlist.setUsername(USER);
        playlist.setPassword(PASSWORD);
        playlist.setIsXS("1");
        DatabaseManager databaseManager = new DatabaseManager(context);
        databaseManager.insertusers(Collections.singletonList(playlist));
        databaseManager.close();
        AppPref.getInstance(context).setplaylist(playlist);
        context.getSharedPreferences("loginPrefIPTV", 0).edit()
                .putString("usernameIPTV", USER)
                .putString("passwordIPTV", PASSWORD)
                .putString("serverUrl", "127.0.0.1")
                .putString("serverPort", String.valueOf(server.port()))
                .putString("allowedFormat", AppConst.ALLOWED_FORMAT)
                .commit();
        return server;
    }

    public static PanelServer importCatalogue(Context context) throws IOException {
        PanelServer server = login(context);
        LiveStreamDBHandler db = new LiveStreamDBHandler(context);
        Import steps = new Import(db);
        steps.presenter = new XtreamPanelAPIPresenter(steps, context);
        steps.presenter.panelAPI(new XtreamPanelAPICallback(), "live", USER, PASSWORD);
        waitFor(() -> steps.done);
        db.close();
        if (steps.failed != null) {
            throw new AssertionError("import failed: " + steps.failed);
        }
        return server;
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the panel");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Each step starts the next when it calls back: categories, streams, then series. */
    private static class Import implements XtreamPanelAPIInterface {
        private static final List<String> ORDER = Arrays.asList("live", "movie", "serie", "channel", "vod");
        final LiveStreamDBHandler db;
        XtreamPanelAPIPresenter presenter;
        volatile boolean done;
        volatile String failed;

        Import(LiveStreamDBHandler db) {
            this.db = db;
        }

        @Override
        public void panelAPI(XtreamPanelAPICallback callback, String username, String type) {
            int next = ORDER.indexOf(type) + 1;
            if (next < ORDER.size()) {
                presenter.panelAPI(callback, ORDER.get(next), USER, PASSWORD);
                return;
            }
            db.addLiveCategories(callback.getCategories().getLive());
            db.addMovieCategories(callback.getCategories().getMovie());
            db.addSeriesCategories(callback.getCategories().getSerie());
            db.addAllAvailableChannel(callback.getAvailableChannels());
            presenter.serieAPI(USER, PASSWORD);
        }

        @Override
        public void serieAPI(List<Serie> series, String username) {
            db.addAllAvailableSerie(series);
            done = true;
        }

        @Override
        public void panelApiFailed(String message) {
            failed = message;
            done = true;
        }

        @Override
        public void serieApiFailed(String message) {
            failed = message;
            done = true;
        }

        @Override
        public void atStart() {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onFailed(String message) {
        }
    }
}
