/*
 * Lists movie categories; each row shows its 1-based number, its name and a movie count read from
 * the local database on every bind, and one selected row is highlighted. With a ClickListener set,
 * a click is reported to it, and then the highlight moves and all rows are rebound. With no
 * listener set, a click shows the row's loader and opens MainActivityVod for that category.
 * selectedItem starts at 0, so the first row is highlighted and asked for focus until a click
 * moves the selection.
 */
package net.zalravo.app.adaptorr;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.zalravo.app.MainActivityVod;
import net.zalravo.app.R;
import net.zalravo.app.model.database.DatabaseHandler;
import net.zalravo.app.model.database.LiveStreamCategoryIdDBModel;
import net.zalravo.app.model.database.LiveStreamDBHandler;

/**
 * Lists movie categories with their counts, the movie twin of SerieAdapterNewFlow.
 */
public class VodAdapterNewFlow extends RecyclerView.Adapter<VodAdapterNewFlow.MyViewHolder> {
    private List<LiveStreamCategoryIdDBModel> moviesListl;
    private Context context;
    /**
     * Static, so a listener set on any instance is used by every instance of this adapter.
     */
    private static ClickListener clickListener;
    private LiveStreamDBHandler liveStreamDBHandler;
    private DatabaseHandler dbHandeler;
    /**
     * Position of the highlighted row; only a click handled by a listener changes it.
     */
    int selectedItem = 0;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView counttxt;
        TextView tvXubCount;
        RelativeLayout rlOuter;
        RelativeLayout rlListOfCategories;
        ProgressBar pbPagingLoader;
        TextView tvMovieCategoryName;

        public MyViewHolder(View view) {
            super(view);
            tvXubCount = view.findViewById(R.id.tv_sub_cat_count);
            rlOuter = view.findViewById(R.id.rl_outer);
            rlListOfCategories = view.findViewById(R.id.rl_list_of_categories);
            pbPagingLoader = view.findViewById(R.id.pb_paging_loader);
            tvMovieCategoryName = view.findViewById(R.id.tv_movie_category_name);
            counttxt = view.findViewById(R.id.count);
        }
    }

    public VodAdapterNewFlow(List<LiveStreamCategoryIdDBModel> moviesList, Context context) {
        this.moviesListl = moviesList;
        this.context = context;
        // Both database handlers are built once here and reused by every bind for the counts.
        this.liveStreamDBHandler = new LiveStreamDBHandler(context);
        this.dbHandeler = new DatabaseHandler(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_vod_new_flow_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        VodAdapterNewFlow.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        // The name and id are read once into finals, so the click handler uses this bind's
        // category.
        final LiveStreamCategoryIdDBModel categoryIdDBModel = moviesListl.get(listPosition);
        final String categoryName = categoryIdDBModel.getLiveStreamCategoryName();
        final String categoryId = categoryIdDBModel.getLiveStreamCategoryID();

        // With a null or empty name the text is not set, so the row keeps the text from its
        // previous bind or from the layout.
        if (categoryName != null && !categoryName.isEmpty()) {
            holder.tvMovieCategoryName.setText(categoryName);
        }
        // Rows are numbered from 1, so position 0 shows "1".
        holder.counttxt.setText("" + (listPosition + 1));

        if (listPosition == selectedItem) {
            holder.rlOuter.setBackground(context.getResources().getDrawable(R.drawable.selected_cat));
            // The highlighted row also requests focus on each bind, so after notifyDataSetChanged
            // the focus follows the selection.
            holder.rlOuter.requestFocus();
        } else {
            holder.rlOuter.setBackground(context.getResources().getDrawable(R.drawable.selector_list_categories1));
        }
        // With a listener set, the click is reported and the highlight moves to this row. Without
        // one, MainActivityVod opens with the row's category_id and category_name extras.
        View.OnClickListener rowClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(categoryId, categoryName, listPosition);
                    selectedItem = listPosition;
                    // Rebinding all rows redraws both the old highlight and the new one.
                    notifyDataSetChanged();
                } else {
                    MainActivityVod voDListViewCatActivity = new MainActivityVod();
                    voDListViewCatActivity.progressBar(holder.pbPagingLoader);
                    holder.pbPagingLoader.getIndeterminateDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                    holder.pbPagingLoader.setVisibility(View.VISIBLE);
                    Intent intentMyMovies = new Intent(context, MainActivityVod.class);
                    intentMyMovies.putExtra("category_id", categoryId);
                    intentMyMovies.putExtra("category_name", categoryName);
                    context.startActivity(intentMyMovies);
                }
            }
        };
        holder.rlOuter.setOnClickListener(rowClick);
        // The outer row and the inner list area get the same handler, so a click on either behaves
        // the same.
        holder.rlListOfCategories.setOnClickListener(rowClick);

        // Same counts as the other movie category lists: 0 and -1 blank the label, except on the
        // favourites row, which shows "0".
        int count = liveStreamDBHandler.getSubCatMovieCount(categoryId, "movie");
        // The row at position 0 with id "0" counts all movies instead of one category.
        if (listPosition == 0 && categoryId.equals("0")) {
            count = liveStreamDBHandler.getStreamsCount("movie");
        }
        // The row at position 1 with id "-1" takes its count from the favourites table under
        // "vod". For example, 0 favourites shows "0", while a category with 0 movies shows an
        // empty label. A count of 12 shows "12" on either kind of row.
        if (listPosition == 1 && categoryId.equals("-1")) {
            count = dbHandeler.getFavouriteCount("vod");
            holder.tvXubCount.setText(count == 0 || count == -1 ? "0" : String.valueOf(count));
        } else {
            holder.tvXubCount.setText(count == 0 || count == -1 ? "" : String.valueOf(count));
        }
    }

    @Override
    public int getItemCount() {
        return moviesListl.size();
    }

    public interface ClickListener {
        void onItemClick(String VOD_catId, String VOD_catName, int position);
    }
}
