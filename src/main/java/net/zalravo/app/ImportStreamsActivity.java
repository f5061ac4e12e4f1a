/*
 * Runs the import as a chain of panel requests: onCreate asks for "live", and each answer arrives
 * in panelAPI with its type. That answer starts the next request in the order live, movie, serie,
 * channel, vod. After "vod", the categories and channels held by the returned callback are written
 * to the database and the series request follows. The series answer in serieAPI stores the series
 * and opens the home screen, while any failure stops the chain and leaves an error text on screen.
 */
package net.zalravo.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import net.zalravo.app.miscelleneious.common.Utils;
import net.zalravo.app.model.callback.XtreamPanelAPICallback;
import net.zalravo.app.model.database.LiveStreamDBHandler;
import net.zalravo.app.model.pojo.Serie;
import net.zalravo.app.presenter.XtreamPanelAPIPresenter;
import net.zalravo.app.view.interfaces.XtreamPanelAPIInterface;

/**
 * Imports the panel's catalogue of the logged-in user: the live, movie and series categories,
 * then the live channels and the movies, each step started when the previous one is back, then
 * the series. Everything is stored in LiveStreamDBHandler and Mainhome opens.
 */
public class ImportStreamsActivity extends AppCompatActivity implements XtreamPanelAPIInterface {

    private Context context;
    private LiveStreamDBHandler liveStreamDBHandler;
    private XtreamPanelAPIPresenter xtreamPanelAPIPresenter;
    private String username;
    private String password;
    TextView tvImporting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_streams);
        tvImporting = findViewById(R.id.tv_importing);
        context = this;
        // Credentials come from the saved login; a missing value becomes an empty string and is
        // still sent.
        SharedPreferences loginPreferences = getSharedPreferences("loginPrefIPTV", Context.MODE_PRIVATE);
        username = loginPreferences.getString("usernameIPTV", "");
        password = loginPreferences.getString("passwordIPTV", "");
        liveStreamDBHandler = new LiveStreamDBHandler(context);
        xtreamPanelAPIPresenter = new XtreamPanelAPIPresenter(this, context);
        xtreamPanelAPIPresenter.panelAPI(new XtreamPanelAPICallback(), "live", username, password);
    }

    /**
     * The presenter takes the type before the user name, but this callback gets them back the
     * other way round. A type outside the five cases matches nothing, and the chain stops without
     * a message.
     */
    @Override
    public void panelAPI(XtreamPanelAPICallback xtreamPanelAPICallback, String username, String type) {
        switch (type) {
            case "live":
                xtreamPanelAPIPresenter.panelAPI(xtreamPanelAPICallback, "movie", username, password);
                break;
            case "movie":
                xtreamPanelAPIPresenter.panelAPI(xtreamPanelAPICallback, "serie", username, password);
                break;
            case "serie":
                xtreamPanelAPIPresenter.panelAPI(xtreamPanelAPICallback, "channel", username, password);
                break;
            case "channel":
                xtreamPanelAPIPresenter.panelAPI(xtreamPanelAPICallback, "vod", username, password);
                break;
            case "vod":
                // All three category lists and the channel list are read from the callback handed
                // back by the last request, so everything stored here comes from that one object.
                liveStreamDBHandler.addLiveCategories(xtreamPanelAPICallback.getCategories().getLive());
                liveStreamDBHandler.addMovieCategories(xtreamPanelAPICallback.getCategories().getMovie());
                liveStreamDBHandler.addSeriesCategories(xtreamPanelAPICallback.getCategories().getSerie());
                liveStreamDBHandler.addAllAvailableChannel(xtreamPanelAPICallback.getAvailableChannels());
                xtreamPanelAPIPresenter.serieAPI(username, password);
                break;
        }
    }

    @Override
    public void serieAPI(List<Serie> serieCallback, String username) {
        liveStreamDBHandler.addAllAvailableSerie(serieCallback);
        // finish removes the import screen, so back from the home screen does not return here.
        startActivity(new Intent(context, Mainhome.class));
        finish();
    }

    @Override
    public void panelApiFailed(String updateDBFailed) {
        // The spinner is hidden and the failure text replaces the progress text; nothing is
        // retried.
        findViewById(R.id.progress).setVisibility(View.GONE);
        tvImporting.setText(getResources().getString(R.string.hub_import_failed));
    }

    @Override
    public void serieApiFailed(String updateDBFailed) {
        // A series failure ends the same way as a panel failure.
        panelApiFailed(updateDBFailed);
    }

    @Override
    public void atStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onFailed(String message) {
        // A failure without a message (some I/O errors) shows no toast: a toast needs a text.
        if (message != null) {
            Utils.showToast(context, message);
        }
    }
}
