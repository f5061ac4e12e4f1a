/*
 * Shows category rows (number, name, item count) and narrows them by a text search. Three lists
 * are kept: completeList, the list given at construction; filterList, the latest search result;
 * and moviesListl, the one actually bound and counted. A row click goes to the ClickListener when
 * one is set; otherwise it starts MainActivityVod with the category's id and name. Counts are read
 * from LiveStreamDBHandler and DatabaseHandler each time a row is bound, and type chooses between
 * series and movie counts.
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

import net.zalravo.app.MainActivityVod;
import net.zalravo.app.MainSerieCategory;
import net.zalravo.app.MainVodCategory;
import net.zalravo.app.R;
import net.zalravo.app.model.database.DatabaseHandler;
import net.zalravo.app.model.database.LiveStreamCategoryIdDBModel;
import net.zalravo.app.model.database.LiveStreamDBHandler;

public class HomeCategoriesAdaptor extends RecyclerView.Adapter<HomeCategoriesAdaptor.MyViewHolder> {
    /**
     * The rows being displayed; this always points at completeList or the latest filter result,
     * never a copy.
     */
    private List<LiveStreamCategoryIdDBModel> moviesListl;
    private List<LiveStreamCategoryIdDBModel> completeList;
    private List<LiveStreamCategoryIdDBModel> filterList;
    private Context context;
    /**
     * Set by the caller: "serie" selects series counts and any other value selects movie counts.
     * It is also handed on to the ClickListener.
     */
    public String type = "";
    int selectedItem = 0;
    private LiveStreamDBHandler liveStreamDBHandler;
    private DatabaseHandler dbHandeler;

    public HomeCategoriesAdaptor() {
    }

    public HomeCategoriesAdaptor(List<LiveStreamCategoryIdDBModel> movieCategoryList, Context context, String category_type) {
        // Only filterList starts as a copy, while completeList and moviesListl share the caller's
        // list. Changes the caller makes to that list therefore appear until a search replaces
        // moviesListl.
        filterList = new ArrayList<>();
        filterList.addAll(movieCategoryList);
        this.completeList = movieCategoryList;
        this.moviesListl = movieCategoryList;
        this.context = context;
        liveStreamDBHandler =new LiveStreamDBHandler(context);
        dbHandeler = new DatabaseHandler(context);
        this.type = category_type;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_vod_new_flow_list_item_home, parent, false);
        return new MyViewHolder(itemView);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rlOuter;
        ProgressBar pbPagingLoader;
        ImageView ivForawardArrow;
        TextView tvMovieCategoryName;
        RelativeLayout rlListOfCategories;
        TextView tvXubCount;
        TextView counttxt;
        ImageView ivTvIcon;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvXubCount = itemView.findViewById(R.id.tv_sub_cat_count);
            rlOuter = itemView.findViewById(R.id.rl_outer);
            rlListOfCategories = itemView.findViewById(R.id.rl_list_of_categories);
            pbPagingLoader = itemView.findViewById(R.id.pb_paging_loader);
            ivForawardArrow = itemView.findViewById(R.id.iv_foraward_arrow);
            tvMovieCategoryName = itemView.findViewById(R.id.tv_movie_category_name);
            ivTvIcon = itemView.findViewById(R.id.iv_tv_icon);
            counttxt = itemView.findViewById(R.id.count);
        }
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Held by the class, not by each adapter, so setting it on one HomeCategoriesAdaptor sets it
     * for all of them, and it stays set after that adapter is gone.
     */
    private static ClickListener clickListener;

    public interface ClickListener {
        void onItemClick(String cat_id, String cat_name, int pos, String type);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int listPosition) {
        LiveStreamCategoryIdDBModel category = moviesListl.get(listPosition);
        String categoryName = category.getLiveStreamCategoryName();
        String categoryId = category.getLiveStreamCategoryID();

        Bundle bundle = new Bundle();
        bundle.putString("category_id",categoryId);
        bundle.putString("category_name",categoryName);

        // Shows the second colon-separated piece: "Movies:Action" gives "Action", and "A:B:C"
        // gives "B". "Kids:" splits to one piece because trailing empty pieces are dropped, so it
        // is shown in full. A null or empty name leaves whatever text the reused holder had.
        if (categoryName != null && !categoryName.equals("") && !categoryName.isEmpty()) {
            String[] catname=  categoryName.split(":");

            if (catname.length > 1){
                holder.tvMovieCategoryName.setText(catname[1]);
            }
            else{
                holder.tvMovieCategoryName.setText(categoryName);
            }
        }
        // Numbers rows from 1 in their current order, so after a search the numbers follow the
        // filtered positions.
        holder.counttxt.setText(listPosition + 1 + "");
        final String finalCategoryId = categoryId;
        final String finalCategoryName = categoryName;
        holder.rlOuter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a listener, the host handles the click and every row is rebound. Without
                // one, the row shows its loader in black and a MainActivityVod screen is opened
                // for the category.
                if (clickListener != null) {
                    clickListener.onItemClick(finalCategoryId, finalCategoryName, listPosition, type);
                    holder.rlOuter.requestFocus();
                    selectedItem = listPosition;
                    notifyDataSetChanged();

                } else {
                    MainActivityVod vodActivityNewFlow =new MainActivityVod();
                    vodActivityNewFlow.progressBar(holder.pbPagingLoader);

                    if (holder != null && holder.pbPagingLoader != null) {
                        holder.pbPagingLoader.getIndeterminateDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                        holder.pbPagingLoader.setVisibility(View.VISIBLE);
                    }

                    Intent intent = new Intent(context, MainActivityVod.class);
                    intent.putExtra("category_id", finalCategoryId);
                    intent.putExtra("category_name", finalCategoryName);
                    context.startActivity(intent);
                }
            }
        });
        // Queried from the database on every bind. A count of 0 or -1 leaves the badge empty.
        int count = type.equals("serie") ? liveStreamDBHandler.getSeriecount(category.getLiveStreamCategoryID()) : liveStreamDBHandler.getSubCatMovieCount(category.getLiveStreamCategoryID(),"movie");
        if (count != 0 && count != -1) {
            holder.tvXubCount.setText(String.valueOf(count));
        }else{
            holder.tvXubCount.setText("");
        }
        // Row 0 with id "0" is treated as an all-items row and shows the total movie stream count
        // instead. Row 1 with id "-1" shows the "vod" favourite count, printing "0" rather than a
        // blank when there are none. Both need the position and the id to match, so once filtering
        // moves these rows they fall back to the per-category count.
        if (listPosition == 0 && category.getLiveStreamCategoryID().equals("0")) {
            int count_all =liveStreamDBHandler.getStreamsCount("movie");
            if (count_all != 0 && count_all != -1) {
                holder.tvXubCount.setText(String.valueOf(count_all));
            }else{
                holder.tvXubCount.setText("");
            }
        }
        if (listPosition == 1 && category.getLiveStreamCategoryID().equals("-1")) {
            int count_all =dbHandeler.getFavouriteCount("vod");
            if (count_all != 0 && count_all != -1) {
                holder.tvXubCount.setText(String.valueOf(count_all));
            }else{
                holder.tvXubCount.setText("0");
            }
        }

        // Uses the same handling as the outer layout's click, so taps on either area behave alike.
        holder.rlListOfCategories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(finalCategoryId, finalCategoryName, listPosition, type);
                    holder.rlOuter.requestFocus();
                    selectedItem = listPosition;
                    notifyDataSetChanged();
                } else {
                    MainActivityVod voDListViewCatActivity =new MainActivityVod();
                    voDListViewCatActivity.progressBar(holder.pbPagingLoader);

                    if (holder != null && holder.pbPagingLoader != null) {
                        holder.pbPagingLoader.getIndeterminateDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                        holder.pbPagingLoader.setVisibility(View.VISIBLE);
                    }

                    Intent intent = new Intent(context, MainActivityVod.class);
                    intent.putExtra("category_id", finalCategoryId);
                    intent.putExtra("category_name", finalCategoryName);
                    context.startActivity(intent);
                }
            }
        });
        if (moviesListl.size() !=0){
            holder.rlOuter.setVisibility(View.VISIBLE);
        }
        // The forward arrow is hidden only when the host is a MainVodCategory or
        // MainSerieCategory; elsewhere it keeps the layout's visibility.
        if (context instanceof MainVodCategory || context instanceof MainSerieCategory){
            holder.ivForawardArrow.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return moviesListl.size();
    }

    /**
     * Hides the given loader, such as a row's pbPagingLoader shown by the no-listener click path;
     * null is ignored.
     */
    public void setVisibiltygone(ProgressBar pbPagingLoader) {
        if (pbPagingLoader != null) {
            pbPagingLoader.setVisibility(View.GONE);
        }
    }
    //Filter code.
    public void filter(final String text, final TextView tvNoRecordFound) {
        // Searching could be complex..so we will dispatch it to a different thread...
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The filter list is this call's own: calls running at once and the rows being
                // bound share nothing written here; the shown lists change on the UI thread.
                final List<LiveStreamCategoryIdDBModel> filterList = new ArrayList<>();
                // If there is no search value, then add all original list items to filter list
                if (TextUtils.isEmpty(text)) {
                    filterList.addAll(completeList);
                } else {
                    // Every query searches the full list, so a query that is not an extension of
                    // the previous one still finds rows outside the shown ones.
                    if (completeList != null ) {
                        for (LiveStreamCategoryIdDBModel categoryItem : completeList) {
                            // Case-insensitive substring match: "act" matches "Movies:Action".
                            if (categoryItem.getLiveStreamCategoryName().toLowerCase().contains(text.toLowerCase())) {
                                filterList.add(categoryItem);
                            }
                        }
                    }
                }

                ((Activity) (context)).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HomeCategoriesAdaptor.this.filterList = filterList;
                        // If there is no search value, show the complete list
                        if (TextUtils.isEmpty(text)) {
                            moviesListl = completeList;
                        } else {
                            // Any non-empty query makes the new result the shown list, even when
                            // that result is empty.
                            if (filterList.isEmpty() || !filterList.isEmpty()) {
                                moviesListl = filterList;
                            }
                        }
                        // The notice is made visible here but is not hidden again, so after an
                        // empty result the caller has to hide it for later searches.
                        if (moviesListl != null && moviesListl.size() == 0) {
                            tvNoRecordFound.setVisibility(View.VISIBLE);
                            tvNoRecordFound.setText(context.getResources().getString(R.string.no_record_found));
                        }
                        // Uses a full refresh, since any number of rows may have changed.
                        notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }
}
