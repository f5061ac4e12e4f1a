/*
 * Binds a list of category records to rows that show a category name and a movie count, and
 * reports taps to the host through CategoryInterface as an Intent carrying "category_id" and
 * "category_name". Counts come from LiveStreamDBHandler for each category, except that a first row
 * with id "0" gets the total movie count and a second row with id "-1" gets the VOD favourite
 * count from DatabaseHandler. moviesListl is the list on screen, and completeList is the full list
 * that filter searches and restores. filter posts its result back on the UI thread, so the context
 * must be an Activity.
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

import net.zalravo.app.R;
import net.zalravo.app.model.database.DatabaseHandler;
import net.zalravo.app.model.database.LiveStreamCategoryIdDBModel;
import net.zalravo.app.model.database.LiveStreamDBHandler;

public class VodAdapterNewFlowInplayer extends RecyclerView.Adapter<VodAdapterNewFlowInplayer.MyViewHolder> {

    /**
     * moviesListl is what getItemCount and onBindViewHolder read, completeList is the caller's
     * list kept whole for searching, and filterList holds the latest search result.
     */
    private List<LiveStreamCategoryIdDBModel> moviesListl, completeList, filterList;
    private Context context;
    private LiveStreamDBHandler liveStreamDBHandler;
    private DatabaseHandler dbHandeler;
    CategoryInterface categoryInterface;

    public VodAdapterNewFlowInplayer(List<LiveStreamCategoryIdDBModel> moviesList, Context context, CategoryInterface categoryInterface) {
        // filterList starts as its own copy, while completeList and moviesListl both point at the
        // caller's list, so later changes the caller makes to that list reach both.
        this.filterList = new ArrayList<>();
        filterList.addAll(moviesList);
        completeList = this.moviesListl = moviesList;
        this.context = context;
        // Both database handlers are built once per adapter and reused by every bind.
        liveStreamDBHandler = new LiveStreamDBHandler(context);
        dbHandeler = new DatabaseHandler(context);
        this.categoryInterface = categoryInterface;
    }

    /**
     * Leaves every field null; the list, context and callback are set only by the other
     * constructor.
     */
    public VodAdapterNewFlowInplayer() {

    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvMovieCategoryName, tvXubCount;
        RelativeLayout rlOuter;
        RelativeLayout rlListOfCategories;
        ProgressBar pbPagingLoader;
        ImageView ivForawardArrow;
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
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_vod_new_flow_list_item_inplayer, parent, false);
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int listPosition) {
        LiveStreamCategoryIdDBModel data;

        // The position indexes whichever list is shown now, either the full list or the latest
        // filter result.
        data = moviesListl.get(listPosition);

        String categoryName = data.getLiveStreamCategoryName();
        String categoryId = data.getLiveStreamCategoryID();
        Bundle bundle = new Bundle();
        bundle.putString("category_id", categoryId);
        bundle.putString("category_name", categoryName);

        // Only a non-empty name is written to the row.
        if (categoryName != null && !categoryName.equals("") && !categoryName.isEmpty()) {
            holder.tvMovieCategoryName.setText(categoryName);
        }

        // Final copies let the two click listeners below capture this row's id and name.
        final String finalCategoryId = categoryId;
        final String finalCategoryName = categoryName;
        // A tap shows the row's spinner tinted black and then hands the id and name to the host;
        // setVisibiltygone is the way to hide that spinner again.
        holder.rlOuter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder != null && holder.pbPagingLoader != null) {
                    holder.pbPagingLoader.getIndeterminateDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                    holder.pbPagingLoader.setVisibility(View.VISIBLE);
                }
                Intent intent = new Intent();
                intent.putExtra("category_id", finalCategoryId);
                intent.putExtra("category_name", finalCategoryName);
                categoryInterface.CategoryPressed(intent);
            }
        });

        // The per-category count treats both 0 and -1 as nothing to show, so 12 displays "12"
        // while 0 or -1 leaves the count blank.
        int streamCount = liveStreamDBHandler.getSubCatMovieCount(data.getLiveStreamCategoryID(), "movie");

        if (streamCount != 0 && streamCount != -1) {
            holder.tvXubCount.setText(String.valueOf(streamCount));
        } else {
            holder.tvXubCount.setText("");
        }

        // The total count replaces the per-category count only when the all-movies id "0" sits at
        // position 0, so after a filter moves that row elsewhere it keeps the per-category count.
        if (listPosition == 0 && data.getLiveStreamCategoryID().equals("0")) {
            streamCount = liveStreamDBHandler.getStreamsCount("movie");
            if (streamCount != 0 && streamCount != -1) {
                holder.tvXubCount.setText(String.valueOf(streamCount));
            } else {
                holder.tvXubCount.setText("");
            }
        }

        // For the favourites row an empty result shows "0" rather than a blank, unlike the other
        // rows.
        if (listPosition == 1 && data.getLiveStreamCategoryID().equals("-1")) {
            streamCount = dbHandeler.getFavouriteCount("vod");
            if (streamCount != 0 && streamCount != -1) {
                holder.tvXubCount.setText(String.valueOf(streamCount));
            } else {
                holder.tvXubCount.setText("0");
            }
        }


        // The inner category area behaves exactly like the outer row, so a tap on either one
        // reports the same category.
        holder.rlListOfCategories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder != null && holder.pbPagingLoader != null) {
                    holder.pbPagingLoader.getIndeterminateDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                    holder.pbPagingLoader.setVisibility(View.VISIBLE);
                }

                Intent intent = new Intent();
                intent.putExtra("category_id", finalCategoryId);
                intent.putExtra("category_name", finalCategoryName);
                categoryInterface.CategoryPressed(intent);
            }
        });

        if (moviesListl.size() != 0) {
            holder.rlOuter.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // The count follows moviesListl, so swapping that list and calling notifyDataSetChanged
        // changes the rows shown.
        return moviesListl.size();
    }

    /**
     * Hides a spinner shown by a row tap and does nothing for null.
     */
    public void setVisibiltygone(ProgressBar pb) {
        if (pb != null) {
            pb.setVisibility(View.GONE);
        }
    }

    /**
     * Does case-insensitive substring matching of the whole list (completeList) on a worker
     * thread into a list of its own, then swaps the shown list on the UI thread. The adapter's
     * fields are written only there, so the rows never read a list that is being filled.
     */
    public void filter(final String text, final TextView tvNoRecordFound) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                // A new list is built on each call, so two filters running at once never write to
                // the same list.
                final List<LiveStreamCategoryIdDBModel> found = new ArrayList<>();
                if (TextUtils.isEmpty(text)) {
                    found.addAll(completeList);
                } else {
                    for (LiveStreamCategoryIdDBModel s : completeList) {
                        // Both sides are lower-cased, so "act" matches "Action" and "ACTION".
                        if (s.getLiveStreamCategoryName().toLowerCase().contains(text.toLowerCase())) {
                            found.add(s);
                        }
                    }
                }

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        filterList = found;
                        // Empty text restores completeList itself, while any other text shows the
                        // search result even when nothing matched.
                        if (TextUtils.isEmpty(text)) {
                            moviesListl = completeList;
                        } else if (!filterList.isEmpty() || filterList.isEmpty()) {
                            moviesListl = filterList;
                        }
                        // An empty result reveals the no-record label and sets its text from
                        // R.string.no_record_found.
                        if(moviesListl != null && moviesListl.size() == 0) {
                            tvNoRecordFound.setVisibility(View.VISIBLE);
                            tvNoRecordFound.setText(context.getResources().getString(R.string.no_record_found));
                        }
                        // A full refresh is used, because the whole list object has been replaced.
                        notifyDataSetChanged();
                    }
                });
            }
        })).start();
    }

    /**
     * The host implements this to receive the tapped category's id and name as Intent extras.
     */
    public interface CategoryInterface {
        void CategoryPressed(Intent intent);
    }
}
