/*
 * Lists a series' seasons as "Season <name>" rows and reports a row click, by position and view,
 * to a static ClickListener shared by every instance. The row of the favourite's season is
 * highlighted and focused, or the first row when no favourite is given.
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
import net.zalravo.app.model.database.FavouriteDBModel;
import net.zalravo.app.model.pojo.serie.SerieSeason;

public class SeriesEpisoteSeasonAdapter extends RecyclerView.Adapter<SeriesEpisoteSeasonAdapter.MyViewHolder> {

    private final List<SerieSeason> seasonList;
    /**
     * Static, so one registration applies to all instances. onClick calls it directly, so it must
     * be set before any row is clicked.
     */
    private static ClickListener clickListener;
    Context context;
    FavouriteDBModel favs;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, genre, year;
        RelativeLayout rel;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.channel_name);
            rel = view.findViewById(R.id.rel);
        }
    }


    /**
     * favr may be null; it only decides which row gets the highlight.
     */
    public SeriesEpisoteSeasonAdapter(Context context, List<SerieSeason> seasonList, FavouriteDBModel favr) {
        this.seasonList = seasonList;
        this.context = context;
        this.favs = favr;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.channel_item_season, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        SerieSeason season = seasonList.get(position);
        // Row text is the localized "season" string, a space, then the season's name.
        holder.title.setText(context.getResources().getString(R.string.season) + " " + season.getNameSeason());
        holder.rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(position, v);
            }
        });

        // Highlight the favourite's season, or the first season when there is none
        if (favs != null) {

            // Seasons in favs are counted from 1, so favourite season 2 highlights the row at
            // position 1.
            if (favs.getSeason() == position + 1) {
                holder.rel.setBackground(context.getResources().getDrawable(R.drawable.selected_cat));
                holder.rel.requestFocus();
            } else {
                // Recycled holders are reset to the plain selector so that only one row stays
                // highlighted.
                holder.rel.setBackground(context.getResources().getDrawable(R.drawable.selector_list_categories1));
            }
        } else if (position == 0) {
            holder.rel.setBackground(context.getResources().getDrawable(R.drawable.selected_cat));
            holder.rel.requestFocus();
        } else {
            holder.rel.setBackground(context.getResources().getDrawable(R.drawable.selector_list_categories1));
        }
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        SeriesEpisoteSeasonAdapter.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return seasonList.size();
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }
}
