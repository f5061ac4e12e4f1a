/*
 * Binds episode titles into rows and marks the row at current_pos. setCurrentposition moves the
 * mark and redraws every row, while a tap records its position and hands the episode to the
 * listener.
 */
package net.zalravo.app.adaptorr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.zalravo.app.R;
import net.zalravo.app.model.pojo.serie.SerieEpi;

/**
 * The episode strip inside the series players: one season's episodes, the current one
 * highlighted. A pick goes to the player through EpisodeAdapterListener.
 */
public class EpisoteAdaptorInPlayer extends RecyclerView.Adapter<EpisoteAdaptorInPlayer.MyViewHolder> {

    private final Context context;
    public final EpisodeAdapterListener listener;
    private final List<SerieEpi> episodeList;
    /**
     * Position of the highlighted row, the episode playing.
     */
    public int current_pos = 0;

    public interface EpisodeAdapterListener {
        void onEpisodeSelected(SerieEpi episode_item);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        RelativeLayout rel;
        public MyViewHolder(final View view) {
            super(view);
            name = view.findViewById(R.id.name);
            rel = view.findViewById(R.id.rel);
        }
    }

    public EpisoteAdaptorInPlayer(Context context, List<SerieEpi> episodeList, EpisodeAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        this.episodeList = episodeList;
    }

    /**
     * A position outside the list leaves no row highlighted.
     */
    public void setCurrentposition(int position) {
        current_pos = position;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.epi_row_item_inplayer, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final SerieEpi episode = episodeList.get(position);
        holder.name.setText(episode.getTitle());
        holder.rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap changes current_pos without a redraw, so the highlight moves only on the
                // next rebind or setCurrentposition call.
                current_pos = position;
                listener.onEpisodeSelected(episode);
            }
        });

        // The background is set in both branches so a recycled row never keeps an earlier
        // highlight.
        if (position == current_pos) {
            holder.rel.setBackground(context.getResources().getDrawable(R.drawable.selected_cat));
            // The highlighted row asks for focus each time it is bound, so the D-pad starts from
            // the playing episode.
            holder.rel.requestFocus();
        } else {
            holder.rel.setBackground(context.getResources().getDrawable(R.drawable.selector_list_categories1));
        }
    }

    @Override
    public int getItemCount() {
        return episodeList.size();
    }
}
