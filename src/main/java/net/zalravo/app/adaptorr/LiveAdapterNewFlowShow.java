/*
 * Shows live-stream categories as RecyclerView rows. Each row gets its name, a stream count read
 * from the database and, from the fourth row on, the icon of the category's first stream loaded
 * through Glide. A click goes to a registered ClickListener, or, if none is set, opens
 * MainActivityLiveSingle with the category id and name as extras. Either way the clicked row
 * becomes selectedItem, which gets the selected background and focus when it is next bound.
 * filter() builds the matching list on a worker thread, then swaps shownList on the UI thread.
 * getItemCount and onBindViewHolder both read shownList, so they stay in step.
 */
package net.zalravo.app.adaptorr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.ArrayList;
import java.util.List;

import net.zalravo.app.MainActivityLiveSingle;
import net.zalravo.app.R;
import net.zalravo.app.model.database.DatabaseHandler;
import net.zalravo.app.model.database.LiveStreamCategoryIdDBModel;
import net.zalravo.app.model.database.LiveStreamDBHandler;
import net.zalravo.app.model.database.LiveStreamsDBModel;

/**
 * Adapter for live-stream category rows. shownList is the list on screen, and completeList is
 * the full list that filter() searches.
 */
public class LiveAdapterNewFlowShow extends RecyclerView.Adapter <LiveAdapterNewFlowShow.MyViewHolder>{
    /**
     * Set in onAttachedToRecyclerView, so it is null until the adapter is attached to a
     * RecyclerView.
     */
    RecyclerView recyclerView;
    /**
     * Position of the last focused row, written by the focus listener in onBindViewHolder and read
     * back through getposition().
     */
    int currentpost = 0;
    /**
     * Position of the last clicked row; it starts at 0, so the first row is drawn selected.
     * Changing it does not rebind anything, so the new highlight appears only when rows are bound
     * again.
     */
    int selectedItem = 0;
    private final Context context;
    private ClickListener clickListener;
    private List <LiveStreamCategoryIdDBModel> filterList;

    private List <LiveStreamCategoryIdDBModel> shownList;
    private final List <LiveStreamCategoryIdDBModel> completeList;
    private int adapterPosition;
    private final LiveStreamDBHandler liveStreamDBHandler;
    private final DatabaseHandler dbHandeler;
    RequestManager glide;

    /**
     * filterList starts as a copy, but completeList and shownList both hold the caller's own
     * list, so later changes to that list show up here.
     */
    public LiveAdapterNewFlowShow(List <LiveStreamCategoryIdDBModel> categoryList, Context context) {
        filterList = new ArrayList <>();
        filterList.addAll(categoryList);
        completeList = categoryList;
        // One Glide request manager tied to this context, reused for every icon load.
        glide = Glide.with(context);
        shownList = categoryList;
        this.context = context;
        // Database helpers are created once here and queried on every bind.
        liveStreamDBHandler = new LiveStreamDBHandler(context);
        dbHandeler = new DatabaseHandler(context);
    }


    @Override
    public LiveAdapterNewFlowShow.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView add the row itself, while parent
        // still supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_live_new_flow_list_item_show, parent, false);
        return new LiveAdapterNewFlowShow.MyViewHolder(itemView);
    }

    public void setplayed() {


    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void setposition(int currentpost) {
        this.currentpost = currentpost;
    }

    public int getposition() {
        return this.currentpost;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

        // The position indexes shownList, which filter() may replace with a filtered list.
        final LiveStreamCategoryIdDBModel data = shownList.get(listPosition);

        final String categoryName = data.getLiveStreamCategoryName();
        final String categoryId = data.getLiveStreamCategoryID();

        Bundle bundle = new Bundle();
        bundle.putString("category_id", categoryId);
        bundle.putString("category_name", categoryName);

        // When the name is null or empty the text view is left as it is, so a recycled row keeps
        // its earlier text.
        if (categoryName != null && !categoryName.equals("") && !categoryName.isEmpty()) {
            holder.tvMovieCategoryName.setText(categoryName);
        }

        holder.rlOuter.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                recyclerView.scrollToPosition(listPosition);
            }
        });

        // Count for this category; both 0 and -1 leave the label blank.
        int count = liveStreamDBHandler.getSubCatMovieCount(data.getLiveStreamCategoryID()
                , "live");
        if (count != 0 && count != -1) {
            holder.tvXubCount.setText(String.valueOf(count));
        } else {
            holder.tvXubCount.setText("");
        }
        // First entry with id "0" shows the count of all live streams
        if (listPosition == 0 && data.getLiveStreamCategoryID().equals("0")) {
            int countAll = liveStreamDBHandler.getStreamsCount("live");
            if (countAll != 0 && countAll != -1) {
                holder.tvXubCount.setText(String.valueOf(countAll));
            } else {
                holder.tvXubCount.setText("");
            }
        }

        // Second entry with id "-1" shows the count of favourites
        if (listPosition == 1 && data.getLiveStreamCategoryID().equals("-1")) {
            int countAll = dbHandeler.getFavouriteCount("live");
            if (countAll != 0 && countAll != -1) {
                holder.tvXubCount.setText(String.valueOf(countAll));
            } else {
                holder.tvXubCount.setText("0");
            }
        }

        // A view holds a single focus listener, so this one takes over. Focusing a row stores its
        // position through setposition.
        holder.rlOuter.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                setposition(listPosition);
            }
        });
        // Rebinding the selected row also gives it focus, which lets keyboard or remote navigation
        // return to the last chosen category.
        if (listPosition == selectedItem) {
            holder.rlOuter.setBackground(context.getResources().getDrawable(R.drawable.selected_cat));
            holder.rlOuter.requestFocus();
        } else {
            holder.rlOuter.setBackground(context.getResources().getDrawable(R.drawable.selector_list_categories1));
        }

        // The outer and inner layouts handle clicks the same way. In both branches selectedItem is
        // updated before the row is next bound.
        holder.rlOuter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(categoryId, categoryName);
                    selectedItem = listPosition;
                } else {
                    Intent intent = new Intent(context, MainActivityLiveSingle.class);
                    intent.putExtra("category_id", categoryId);
                    intent.putExtra("category_name", categoryName);
                    selectedItem = listPosition;
                    context.startActivity(intent);
                }
            }
        });


        holder.rlListOfCategories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(categoryId, categoryName);
                    selectedItem = listPosition;
                } else {
                    Intent intent = new Intent(context, MainActivityLiveSingle.class);
                    intent.putExtra("category_id", categoryId);
                    intent.putExtra("category_name", categoryName);
                    selectedItem = listPosition;
                    context.startActivity(intent);
                }

            }
        });



        // Holders are recycled, so the default TV icon is set first. Rows 0, 1 and 2 always keep
        // it.
        holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.tv_icon));

        if (listPosition > 2) {
            // Reads the streams of this category; only the first stream's icon is used.
            ArrayList <LiveStreamsDBModel> channelAvailable = liveStreamDBHandler.
                    getLimiteAllLiveStreasWithCategoryId(categoryId,
                            "live");
            if (channelAvailable.size() > 0) {

                String StreamIcon = channelAvailable.get(0).getStreamIcon();

                // Clears the image so a recycled row does not show the previous row's icon while
                // the new one loads.
                holder.icon.setImageDrawable(null);
                RequestOptions requestOptions = new RequestOptions().
                        override(5, 5)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(false).timeout(2000).error(R.drawable.logo2).
                                placeholder(R.drawable.logo2);
                requestOptions.dontAnimate();

                {
                    if (StreamIcon != null && !StreamIcon.equals("")) {

                        // Quotes and spaces are stripped before loading, so a stored value such as
                        // "a b" with surrounding quotes becomes ab.
                        glide.asBitmap().load(StreamIcon.replace("\"", "")
                                .replace(" ", ""))
                                .into(new BitmapImageViewTarget(holder.icon) {
                                    @Override
                                    protected void setResource(Bitmap resource) {
                                        super.setResource(resource);
                                    }
                                });
                    } else {
                        // With no icon, logo2 is loaded through Glide rather than set directly, so
                        // any pending load on this view is replaced.
                        glide.load(R.drawable.logo2).into(holder.icon);
                    }
                }


            }
        }

    }

    @Override
    public int getItemCount() {
        // Follows shownList, so the count matches whatever filter() last applied.
        return shownList.size();
    }

    /**
     * Hides the given progress bar; a null bar is ignored.
     */
    public void setVisibiltygone(ProgressBar pbPagingLoader) {
        if (pbPagingLoader != null) {
            pbPagingLoader.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the row's views once per inflated layout, so binds do not repeat findViewById.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvMovieCategoryName;
        ProgressBar pbPagingLoader;
        RelativeLayout rlOuter;
        RelativeLayout rlListOfCategories;
        TextView tvXubCount;
        ImageView icon;
        RelativeLayout testing;

        public MyViewHolder(View view) {
            super(view);
            tvMovieCategoryName = view.findViewById(R.id.tv_movie_category_name);
            pbPagingLoader = view.findViewById(R.id.pb_paging_loader);
            rlOuter = view.findViewById(R.id.rl_outer);
            rlListOfCategories = view.findViewById(R.id.rl_list_of_categories);
            testing = view.findViewById(R.id.testing);
            tvXubCount = view.findViewById(R.id.tv_sub_cat_count);
            icon = view.findViewById(R.id.iv_tv_icon);
        }
    }


    /**
     * Matching runs on a background thread into a list of its own, and the result is applied to
     * the adapter's fields on the UI thread. The context must be an Activity, or the cast below
     * fails.
     */
    public void filter(final String text, final TextView tvNoRecordFound) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                // A local list, so the worker thread never changes the list the adapter is
                // showing.
                List <LiveStreamCategoryIdDBModel> filterList = new ArrayList <>();

                if (TextUtils.isEmpty(text)) {
                    // For an empty query every category is copied, but the UI step below uses
                    // completeList itself instead.
                    filterList.addAll(completeList);
                } else {
                    // Every query searches the full list, so a changed query finds all its matches
                    if (completeList != null) {
                        for (LiveStreamCategoryIdDBModel clive : completeList) {
                            // Case-insensitive substring match anywhere in the name; for example,
                            // the query "NEW" matches "World News".
                            if (clive.getLiveStreamCategoryName().toLowerCase()
                                    .contains(text.toLowerCase())) {
                                filterList.add(clive);
                            }
                        }
                    }
                }

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty query restores the full list itself, not a copy.
                        if (TextUtils.isEmpty(text)) {
                            shownList = completeList;
                        } else {
                            if (!filterList.isEmpty() || filterList.isEmpty()) {
                                shownList = filterList;
                            }
                        }
                        // With no matches the empty-state view is shown. This method only ever
                        // shows it and never hides it again, so the caller has to reset its
                        // visibility.
                        if (shownList != null && shownList.size() == 0) {
                            tvNoRecordFound.setVisibility(View.VISIBLE);
                        }
                        // A full refresh, because the new list can differ from the old one in any
                        // position.
                        notifyDataSetChanged();
                    }
                });

            }
        }).start();
    }


    /**
     * Once a listener is set, clicks call it instead of opening MainActivityLiveSingle.
     */
    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Gets the id and name of the clicked category, the same values the default path puts in its
     * intent extras.
     */
    public interface ClickListener {
        void onItemClick(String categoryId, String categoryName);
    }

}
