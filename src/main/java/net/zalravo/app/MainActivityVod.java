/*
 * Reads one category's streams of type "movie" from the local database into a grid and, once the
 * grid is filled, hides the loader stored through progressBar. The loader is held in a static
 * field, so the loader hidden is whichever one was last handed in, by any instance.
 */
package net.zalravo.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.zalravo.app.adaptorr.VodAdapter;
import net.zalravo.app.miscelleneious.common.Utils;
import net.zalravo.app.model.database.LiveStreamDBHandler;
import net.zalravo.app.model.database.LiveStreamsDBModel;

/**
 * One movie category in a five-column grid, opened with the category_id and category_name extras.
 */
public class MainActivityVod extends AppCompatActivity {
    static ProgressBar pbPagingLoader1;
    ArrayList<LiveStreamsDBModel> channelAvailable = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_vod);
        Utils.settitle(getIntent().getStringExtra("category_name"), findViewById(R.id.title));
        Utils.setlistener(findViewById(android.R.id.content).getRootView(), this);

        // The list is read once, with the stream type "movie"; the grid does not follow later
        // database changes.
        channelAvailable.addAll(new LiveStreamDBHandler(this).getAllLiveStreasWithCategoryId(getIntent().getStringExtra("category_id"), "movie"));
        RecyclerView recycler_lv = findViewById(R.id.recycler_lv);
        recycler_lv.setLayoutManager(new GridLayoutManager(this, 5));
        recycler_lv.setAdapter(new VodAdapter(channelAvailable, this, null));
        if (channelAvailable.size() == 0) {
            findViewById(R.id.tv_noStream).setVisibility(View.VISIBLE);
        }
        // The field stays null until some adapter has called progressBar, and then there is
        // nothing to hide.
        if (pbPagingLoader1 != null) {
            pbPagingLoader1.setVisibility(View.GONE);
        }
    }

    /**
     * The adapters call this on an instance they create themselves, never started, so it only
     * keeps the row's loader in the static field; onCreate hides it once the grid is filled.
     */
    public void progressBar(ProgressBar pbPagingLoader) {
        pbPagingLoader1 = pbPagingLoader;
    }
}
