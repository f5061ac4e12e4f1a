/*
 * Reads the saved login credentials and asks two presenters for a series list and for XMLTV
 * programme data. Each result comes back through this service's interface callbacks. There, an
 * AsyncTask on the shared thread pool passes the list to LiveStreamDBHandler, so the database work
 * stays off the main thread. The EPG outcome is recorded with updateDBStatus("EPG", "2", ...),
 * while the series path records nothing. onCreate must run before onStartCommand, because the
 * handler and panel presenter that the start command and callbacks use are built there.
 */
package net.zalravo.app;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;

import java.util.List;

import net.zalravo.app.miscelleneious.common.Utils;
import net.zalravo.app.model.callback.XMLTVCallback;
import net.zalravo.app.model.callback.XtreamPanelAPICallback;
import net.zalravo.app.model.database.LiveStreamDBHandler;
import net.zalravo.app.model.pojo.Serie;
import net.zalravo.app.presenter.XMLTVPresenter;
import net.zalravo.app.presenter.XtreamPanelAPIPresenter;
import net.zalravo.app.view.interfaces.XMLTVInterface;
import net.zalravo.app.view.interfaces.XtreamPanelAPIInterface;

public class LoadChannelServices extends Service implements XtreamPanelAPIInterface, XMLTVInterface {

    Context context;
    LiveStreamDBHandler liveStreamDBHandler;
    XtreamPanelAPIPresenter xtreamPanelAPIPresenter;
    SharedPreferences loginPreferencesAfterLogin;

    public LoadChannelServices() {
    }

    @Override
    public void onCreate() {
        context = getApplicationContext();
        liveStreamDBHandler = new LiveStreamDBHandler(context);
        // The presenter is given this service as its view, so its series results arrive in
        // serieAPI or serieApiFailed.
        xtreamPanelAPIPresenter = new XtreamPanelAPIPresenter(this, context);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Both requests use the "usernameIPTV" and "passwordIPTV" values that LoginActivity writes
        // after an active login. If those keys are absent, empty strings are sent unchanged.
        loginPreferencesAfterLogin = getSharedPreferences("loginPrefIPTV", Context.MODE_PRIVATE);
        xtreamPanelAPIPresenter.serieAPI(loginPreferencesAfterLogin.getString("usernameIPTV", ""), loginPreferencesAfterLogin.getString("passwordIPTV", ""));
        // A new XMLTVPresenter is made on every start command, with this service as the receiver
        // of epgXMLTV or epgXMLTVUpdateFailed.
        new XMLTVPresenter(this).epgXMLTV(loginPreferencesAfterLogin.getString("usernameIPTV", ""), loginPreferencesAfterLogin.getString("passwordIPTV", ""));
        // With START_NOT_STICKY, a killed process does not restart the service, so the fetches run
        // again only when something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // This is a started-only service, so binding returns null.
        return null;
    }

    @Override
    public void panelAPI(XtreamPanelAPICallback xtreamPanelAPICallback, String username, String type) {

    }

    @Override
    public void panelApiFailed(String updateDBFailed) {

    }

    @Override
    public void atStart() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onFailed(String failedMessage) {

    }

    @Override
    public void epgXMLTV(final XMLTVCallback xmltvCallback) {
        // The import runs only when the callback, its programme list and the context are all
        // present. Otherwise EPG is still marked Finished, provided the handler exists, so a
        // missing list ends the EPG step instead of leaving it open.
        if (xmltvCallback != null && context != null && xmltvCallback.programmePojos != null) {

            class NewAsyncTask extends AsyncTask<String, Integer, Boolean> {

                final int ITERATIONS = xmltvCallback.programmePojos.size();
                Context mcontext = null;
                private volatile boolean running = true;

                NewAsyncTask(Context context) {
                    mcontext = context;
                }

                @Override
                protected Boolean doInBackground(final String... args) {
                    publishProgress(0);
                    if (liveStreamDBHandler != null) {
                        // The whole programme list is written in one call on a pool thread. The
                        // task returns true whatever happens here.
                        liveStreamDBHandler.addEPG(xmltvCallback.programmePojos);
                    }
                    return true;
                }

                @Override
                protected void onProgressUpdate(Integer... progress) {

                }

                @Override
                protected void onPreExecute() {

                }

                @Override
                protected void onPostExecute(final Boolean success) {
                    // onPostExecute runs on the main thread. The number in the toast is the size
                    // of the received list, not a count of rows stored.
                    int totalEPGFound = xmltvCallback.programmePojos.size();

                    loginPreferencesAfterLogin = getSharedPreferences("loginPrefIPTV", Context.MODE_PRIVATE);
                    String skip = loginPreferencesAfterLogin.getString("skip", "");

                    Utils.showToast(context, getResources().getString(R.string.epg_imported) + " (" + totalEPGFound + ")");

                    if (liveStreamDBHandler != null) {
                        // EPG is marked Finished here whatever the insert did.
                        liveStreamDBHandler.updateDBStatus("EPG", "2", "Finished");
                    }

                    if (!skip.equals("pressed")) {
                    }
                }


                @Override
                protected void onCancelled() {
                    running = false;
                }
            }

            NewAsyncTask ourAsyncTask = new NewAsyncTask(context);
            ourAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else if (context != null && liveStreamDBHandler != null) {
            liveStreamDBHandler.updateDBStatus("EPG", "2", "Finished");
        }
    }

    @Override
    public void epgXMLTVUpdateFailed(String updateStatus) {
        // Only the exact string "Failed" changes the status. Other values are ignored, and a null
        // value throws a NullPointerException from equals.
        if (updateStatus.equals("Failed")) {
            if (liveStreamDBHandler != null) {
                liveStreamDBHandler.updateDBStatus("EPG", "2", "Failed");
            }
        }
    }

    @Override
    public void serieAPI(List<Serie> serieCallback, String username) {

        // serieCallback must not be null, because size() is called before anything checks it.
        final int finalTotalSerie = serieCallback.size();

        class SerieAsyncTask extends AsyncTask<String, Integer, Boolean> {

            final int ITERATIONS = finalTotalSerie;
            Context mcontext = null;

            SerieAsyncTask(Context context) {
                mcontext = context;
            }

            @Override
            protected Boolean doInBackground(final String... args) {
                publishProgress(0);
                if (liveStreamDBHandler != null) {
                    liveStreamDBHandler.addAllAvailableSerie(serieCallback);
                }
                return true;
            }

            @Override
            protected void onProgressUpdate(Integer... progress) {
            }

            @Override
            protected void onPreExecute() {
            }


            @Override
            protected void onPostExecute(final Boolean success) {
            }

        }

        SerieAsyncTask ourAsyncTask = new SerieAsyncTask(context);
        // THREAD_POOL_EXECUTOR lets this task run alongside the EPG task instead of queuing behind
        // it on AsyncTask's default serial executor.
        ourAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void serieApiFailed(String updateDBFailed) {

    }
}
