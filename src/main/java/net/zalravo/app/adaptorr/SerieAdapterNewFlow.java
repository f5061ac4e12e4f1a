/*
 * Shows series categories as a numbered RecyclerView list. Each row has a name, its position
 * number and a series count read from LiveStreamDBHandler, or from DatabaseHandler favourites for
 * the special rows. A click on a row either reports the category to a registered ClickListener and
 * moves the highlight to that row, or, with no listener, shows the row's loader and starts
 * MainActivitySerie with the category id and name as extras. filter() narrows the shown list with
 * a case-insensitive name search on a worker thread, then swaps the list in on the UI thread.
 */
package net.zalravo.app.adaptorr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.zalravo.app.MainActivitySerie;
import net.zalravo.app.R;
import net.zalravo.app.model.database.DatabaseHandler;
import net.zalravo.app.model.database.LiveStreamCategoryIdDBModel;
import net.zalravo.app.model.database.LiveStreamDBHandler;

public class SerieAdapterNewFlow extends RecyclerView.Adapter<SerieAdapterNewFlow.MyViewHolder> {
    /**
     * List the rows are bound from and counted by. It starts as the constructor's list, and
     * filter() replaces it with either completeList or the search result.
     */
    private List<LiveStreamCategoryIdDBModel> moviesListl;
    private Context context;
    /**
     * Static, so it is shared by every instance of this adapter, and the last
     * setOnItemClickListener call wins for all of them.
     */
    private static ClickListener clickListener;
    private List<LiveStreamCategoryIdDBModel> filterList;
    /**
     * The unfiltered list. Every search starts from it, so a narrower query never builds on an
     * earlier result.
     */
    private List<LiveStreamCategoryIdDBModel> completeList;
    private LiveStreamDBHandler liveStreamDBHandler;
    private DatabaseHandler dbHandeler ;
    /**
     * Position of the highlighted row; at 0 the first row stays highlighted until a row is clicked
     * with a listener set.
     */
    int selectedItem =0 ;
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView counttxt;
        TextView tvXubCount;
        RelativeLayout rlOuter;
        RelativeLayout rlListOfCategories;
        ProgressBar pbPagingLoader;
        ImageView ivForawardArrow;
        TextView tvMovieCategoryName;
        ImageView ivTvIcon;

        public MyViewHolder(View view) {
            super(view);
            tvXubCount = view.findViewById(R.id.tv_sub_cat_count);
            rlOuter = view.findViewById(R.id.rl_outer);
            rlListOfCategories = view.findViewById(R.id.rl_list_of_categories);
            pbPagingLoader = view.findViewById(R.id.pb_paging_loader);
            ivForawardArrow = view.findViewById(R.id.iv_foraward_arrow);
            tvMovieCategoryName = view.findViewById(R.id.tv_movie_category_name);
            ivTvIcon = view.findViewById(R.id.iv_tv_icon);
            counttxt = view.findViewById(R.id.count);

        }
    }

    public SerieAdapterNewFlow() {

    }

    /**
     * filterList gets its own copy of the entries, while completeList and moviesListl both hold
     * the caller's list object itself. Context must be an Activity for filter() to work, because
     * filter() casts it to post back to the UI thread.
     */
    public SerieAdapterNewFlow(List<LiveStreamCategoryIdDBModel> moviesList, Context context) {
        this.filterList = new ArrayList<>();
        this.filterList.addAll(moviesList);
        this.completeList = moviesList;
        this.moviesListl = moviesList;
        this.context = context;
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
        SerieAdapterNewFlow.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int listPosition) {
        final LiveStreamCategoryIdDBModel categoryIdDBModel = moviesListl.get(listPosition);
        final String categoryName = categoryIdDBModel.getLiveStreamCategoryName();
        final String categoryId = categoryIdDBModel.getLiveStreamCategoryID();

         Bundle b = new Bundle();
        b.putString("category_id",categoryId);
        b.putString("category_name",categoryName);

        if (categoryName != null && !categoryName.equals("") && !categoryName.isEmpty()) {
            holder.tvMovieCategoryName.setText(categoryName);
        }
        // Shows the 1-based row number, so position 0 shows "1".
        holder.counttxt.setText(""+(listPosition+1));

        // Only the row at selectedItem gets the selected background and asks for focus. Every
        // other row is set back to the plain selector, because a recycled holder may still carry
        // the old highlight.
        if (listPosition == selectedItem) {
            holder.rlOuter.setBackground(context.getResources().getDrawable(R.drawable.selected_cat));
            holder.rlOuter.requestFocus();

        } else {
            holder.rlOuter.setBackground(context.getResources().getDrawable(R.drawable.selector_list_categories1));
        }
        holder.rlOuter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, the listener is told first, then the highlight moves to
                // this row and the list is redrawn so the old and new rows swap backgrounds.
                if (clickListener != null) {
                    clickListener.onItemClick(categoryId,categoryName, listPosition);
                    notifyDataSetChanged();
                    selectedItem = listPosition;
                     notifyDataSetChanged();

                }else {
                    MainActivitySerie voDListViewCatActivity = new MainActivitySerie();
                    voDListViewCatActivity.progressBar(holder.pbPagingLoader);
                    if (holder != null && holder.pbPagingLoader != null) {
                        holder.pbPagingLoader.getIndeterminateDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                        holder.pbPagingLoader.setVisibility(View.VISIBLE);
                    }
                    Intent intentMyMovies = new Intent(context, MainActivitySerie.class);
                    intentMyMovies.putExtra("category_id", categoryId);
                    intentMyMovies.putExtra("category_name", categoryName);
                    context.startActivity(intentMyMovies);
            }
            }
        });

        int countSerie = liveStreamDBHandler.getSeriecount(categoryIdDBModel.getLiveStreamCategoryID());

        // A count of 0 or -1 leaves the count label blank instead of showing the number.
        if (countSerie == 0 || countSerie == -1) {
            holder.tvXubCount.setText("");
        } else  {
            holder.tvXubCount.setText(String.valueOf(countSerie));
        }
        // First row "0" shows the total of all series
        if(listPosition == 0 && categoryIdDBModel.getLiveStreamCategoryID().equals("0")){
            int countAll = liveStreamDBHandler.getSrieCount();
            if (countAll == 0 || countAll == -1) {
                holder.tvXubCount.setText("");
            } else  {
                holder.tvXubCount.setText(String.valueOf(countAll));
            }
        }

        // Second row "-1" shows the number of favourite series
        if(listPosition == 1 && categoryIdDBModel.getLiveStreamCategoryID().equals("-1")){
            int countAll = dbHandeler.getFavouriteCount("serie");
            if (countAll == 0 || countAll == -1) {
                holder.tvXubCount.setText("0");
            } else  {
                holder.tvXubCount.setText(String.valueOf(countAll));
            }
        }

        // Clicks on the inner category layout follow the same two paths as clicks on rlOuter.
        holder.rlListOfCategories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(categoryId,categoryName, listPosition);
                    selectedItem = listPosition;
                    notifyDataSetChanged();
                }else {
                    MainActivitySerie voDListViewCatActivity = new MainActivitySerie();
                    voDListViewCatActivity.progressBar(holder.pbPagingLoader);
                    if (holder != null && holder.pbPagingLoader != null) {
                        holder.pbPagingLoader.getIndeterminateDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                        holder.pbPagingLoader.setVisibility(View.VISIBLE);
                    }
                    Intent intentMyMovies = new Intent(context, MainActivitySerie.class);
                    intentMyMovies.putExtra("category_id", categoryId);
                    intentMyMovies.putExtra("category_name", categoryName);
                    context.startActivity(intentMyMovies);
            }
        }
        });
        if (moviesListl.size() != 0) {
            holder.rlOuter.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return moviesListl.size();
    }

    public interface ClickListener {
        void onItemClick(String VOD_catId, String VOD_catName, int position);
    }

    /**
     * Hides the given loader and ignores a null bar.
     */
    public void setVisibiltygone(ProgressBar pbPagingLoader){
        if(pbPagingLoader!=null){
            pbPagingLoader.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the search on a new thread and returns at once. This method only ever shows
     * tvNoRecordFound and never hides it.
     */
    public void filter(final String text, final TextView tvNoRecordFound) {

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // This thread writes only its own list: every query searches the full list, and
                // the shown list, filterList and the sizes are set on the UI thread below.
                final List<LiveStreamCategoryIdDBModel> found = new ArrayList<>();
                if (TextUtils.isEmpty(text)) {
                    found.addAll(completeList);
                } else {
                    // Case-insensitive substring match that keeps completeList's order, so the
                    // query "dr" matches "Drama".
                    for (LiveStreamCategoryIdDBModel cat : completeList) {
                        if (cat.getLiveStreamCategoryName().toLowerCase().contains(text.toLowerCase())) {
                            found.add(cat);
                        }
                    }
                }

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        filterList = found;
                        // An empty query shows completeList itself; any other query shows the
                        // search result, even when it is empty.
                        if (TextUtils.isEmpty(text)){
                            moviesListl = completeList;
                        }else if(!filterList.isEmpty() || filterList.isEmpty()){
                            moviesListl = filterList;
                        }
                        // An empty result reveals the "no record found" message while the list
                        // draws zero rows.
                        if (moviesListl != null && moviesListl.size()==0) {
                            tvNoRecordFound.setVisibility(View.VISIBLE);
                            tvNoRecordFound.setText(context.getResources().getString(R.string.no_record_found));
                           }
                        notifyDataSetChanged();
                    }
                });
            }
        });
        t.start();
    }
}
