/*
 * Lists a series' episodes by title and lets one be chosen. Clicking either of a row's two layouts
 * stores the row index in current_pos and passes the episode to the EpisodeAdapterListener. At
 * construction the "Seasons" string list is read once from TinyDB. A row shows its marker image
 * when that list holds the episode's id and episode number joined by an underscore. The
 * highlighted row is the one matching the favourite's episode number, or the first row when no
 * favourite is given.
 */
package net.zalravo.app.adaptorr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.zalravo.app.R;
import net.zalravo.app.model.TinyDB;
import net.zalravo.app.model.database.FavouriteDBModel;
import net.zalravo.app.model.pojo.serie.SerieEpi;

public class EpisoteAdaptor extends RecyclerView.Adapter<EpisoteAdaptor.MyViewHolder> {

    private final Context context;
    public final EpisodeAdapterListener listener;
    private final List<SerieEpi> episodeList;
    FavouriteDBModel favs;
    ArrayList<String> arrayListSeason=new ArrayList<>();
    TinyDB tinydb;
    /**
     * Index of the last row clicked, and 0 until a click happens. It is written only by the click
     * handlers, not by binding.
     */
    public int current_pos = 0;

    public interface EpisodeAdapterListener {
        void onEpisodeSelected(SerieEpi episode_item);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        RelativeLayout rel;
        LinearLayout rel0;
        ImageView views;
        public MyViewHolder(final View view) {
            super(view);
            name = view.findViewById(R.id.name);
            rel = view.findViewById(R.id.rel);
            rel0 = view.findViewById(R.id.rel0);
            views = view.findViewById(R.id.views);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }

    public EpisoteAdaptor(Context context, List<SerieEpi> episodeList, EpisodeAdapterListener listener, FavouriteDBModel favs) {
        this.context = context;
        this.listener = listener;
        this.episodeList = episodeList;
        this.favs = favs;
        tinydb = new TinyDB(context);
        // Read only here, so marks stored later are not seen until a new adapter is built.
        arrayListSeason.addAll(tinydb.getListString("Seasons"));
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.epi_row_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final SerieEpi episode = episodeList.get(position);
        holder.name.setText(episode.getTitle());
        holder.rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current_pos = position;
                listener.onEpisodeSelected(episode);
            }
        });
        holder.rel0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current_pos = position;
                listener.onEpisodeSelected(episode);
            }
        });

        // Reset first because holders are reused; without it a recycled row would keep the marker
        // of the episode it showed before. Key example: id "12" and episode number 3 give "12_3".
        holder.views.setVisibility(View.INVISIBLE);
        if (arrayListSeason.contains(episode.getId() + "_" + episode.getEpisodeNum())) {
            holder.views.setVisibility(View.VISIBLE);
        }

        if (favs != null) {
            // Episode numbers count from 1 and positions from 0, so getEpinum() of 3 highlights
            // the row at position 2. Every other row gets the ordinary selector background, which
            // also clears the highlight from recycled rows.
            if (favs.getEpinum() == position + 1) {
                holder.rel.setBackground(context.getResources().getDrawable(R.drawable.selected_cat));
                holder.rel.requestFocus();
            } else {
                holder.rel.setBackground(context.getResources().getDrawable(R.drawable.selector_list_categories1));
            }
        }else {
            if (position == 0) {
                holder.rel.setBackground(context.getResources().getDrawable(R.drawable.selected_cat));
                holder.rel.requestFocus();
            } else {
                holder.rel.setBackground(context.getResources().getDrawable(R.drawable.selector_list_categories1));
            }
        }

    }

    @Override
    public int getItemCount() {
        return episodeList.size();
    }
}
