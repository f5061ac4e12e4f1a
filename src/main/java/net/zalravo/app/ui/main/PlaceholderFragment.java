/*
 * Builds one grid page from the local database. It reads the favourite or recent rows of the
 * page's type, looks each one up in the stored catalogue by category and id, and binds the matches
 * to the adapter for that type. Rows with no catalogue match are dropped, and an empty result
 * shows the no-stream text.
 */
package net.zalravo.app.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;

import net.zalravo.app.MainLiveFav;
import net.zalravo.app.R;
import net.zalravo.app.adaptorr.LiveStreamsAdapterInplayer;
import net.zalravo.app.adaptorr.SerieAdapter;
import net.zalravo.app.adaptorr.VodAdapter;
import net.zalravo.app.miscelleneious.common.Utils;
import net.zalravo.app.model.database.DatabaseHandler;
import net.zalravo.app.model.database.FavouriteDBModel;
import net.zalravo.app.model.database.LiveStreamDBHandler;
import net.zalravo.app.model.database.LiveStreamsDBModel;
import net.zalravo.app.model.pojo.Serie;

/**
 * One page of FavoriteActivity or RecentActivity: the favourites (or the recents) of one type,
 * "live", "vod" or "serie", looked up in the catalogue. A channel opens MainLiveFav, a movie or
 * a series its details screen.
 */
public class PlaceholderFragment extends Fragment implements LiveStreamsAdapterInplayer.ClickListener {

    private static final String ARG_TYPE = "type";
    private static final String ARG_RECENT = "recent";

    /**
     * Keeping the values in arguments rather than in fields lets them survive the system
     * recreating the fragment, so pages must be made through this method.
     */
    public static PlaceholderFragment newInstance(String type, boolean recent) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_TYPE, type);
        bundle.putBoolean(ARG_RECENT, recent);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_main, container, false);
        RecyclerView recyclerView = root.findViewById(R.id.recycler_lv);
        TextView tvNoStream = root.findViewById(R.id.tv_noStream);
        // Any type other than "serie" reads stream rows; "live" and every other type differ only
        // in the adapter chosen below.
        String type = getArguments().getString(ARG_TYPE);
        boolean recent = getArguments().getBoolean(ARG_RECENT);
        DatabaseHandler database = new DatabaseHandler(getContext());
        LiveStreamDBHandler liveStreamDBHandler = new LiveStreamDBHandler(getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), Utils.getNumberOfColumns(getContext())));

        int count;
        if (type.equals("serie")) {
            // A recent row is one episode: each series is shown once, by its series id.
            ArrayList<Serie> series = new ArrayList<>();
            ArrayList<Integer> seriesIds = new ArrayList<>();
            for (FavouriteDBModel item : recent ? database.getAllRecentSerie(type) : database.getAllFavourites(type)) {
                // Favourites keep the series id as the stream id, while recent rows carry it
                // separately. For example, recent episodes of series 7, 7 and 12 give ids 7, 7 and
                // 12, and the check below keeps 7 and 12 in that first-seen order.
                int seriesId = recent ? item.getSerieId() : item.getStreamID();
                Serie serie = liveStreamDBHandler.getSerieStreamFavouriteRow(item.getCategoryID(), String.valueOf(seriesId));
                // A row whose series is not in the catalogue yields null and is skipped; contains
                // on the list makes the duplicate check linear per row.
                if (serie != null && !seriesIds.contains(seriesId)) {
                    seriesIds.add(seriesId);
                    series.add(serie);
                }
            }
            count = series.size();
            recyclerView.setAdapter(new SerieAdapter(series, getContext(), null));
        } else {
            ArrayList<LiveStreamsDBModel> streams = new ArrayList<>();
            for (FavouriteDBModel item : recent ? database.getAllRecent(type) : database.getAllFavourites(type)) {
                LiveStreamsDBModel stream = liveStreamDBHandler.getLiveStreamFavouriteRow(item.getCategoryID(), String.valueOf(item.getStreamID()));
                if (stream != null) {
                    streams.add(stream);
                }
            }
            count = streams.size();
            if (type.equals("live")) {
                // Only this adapter receives this fragment as its listener, so onItemClick serves
                // channels alone.
                recyclerView.setAdapter(new LiveStreamsAdapterInplayer(streams, getContext(), null, this));
            } else {
                recyclerView.setAdapter(new VodAdapter(streams, getContext(), null));
            }
        }
        if (count == 0) {
            tvNoStream.setVisibility(View.VISIBLE);
        }
        return root;
    }

    @Override
    public void onItemClick(String selectedPlayer, int streamId, String streamType, String num, String name, String epgChannelId,
                            String epgChannelLogo, LiveStreamsDBModel liveStreamsDBModel) {
        // Of the clicked channel's data, only the stream id, the type, the category id and the
        // whole model as Gson JSON are passed; the player, number, name and EPG arguments are
        // ignored. The model must be non-null, since its category id is read.
        Intent intent = new Intent(getContext(), MainLiveFav.class);
        intent.putExtra("streamId", streamId);
        intent.putExtra("streamType", streamType);
        intent.putExtra("liveStreamsDBModel", new Gson().toJson(liveStreamsDBModel));
        intent.putExtra("category_id", liveStreamsDBModel.getCategoryId());
        startActivity(intent);
    }

    /**
     * Long clicks, showgroup and search requests from the adapter do nothing on this page.
     */
    @Override
    public void onItemLongClick() {
    }

    @Override
    public void showgroup() {
    }

    @Override
    public void search() {
    }
}
