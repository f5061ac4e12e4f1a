/*
 * Binds LiveStreamsDBModel movies to grid tiles that show a name and a poster, records the last
 * focused tile for getItemPosition, and filters tiles by name off the main thread. The constructor
 * points the shown list and the full list at the same caller list. filter copies the full list and
 * searches the copy on a worker thread. It then switches to the UI thread and replaces the shown
 * list with the matches, or with the full list when the text is empty. Because of that UI-thread
 * step, filter needs a context that is an Activity.
 */
package net.zalravo.app.adaptorr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import net.zalravo.app.R;
import net.zalravo.app.ViewDetailsActivity;
import net.zalravo.app.miscelleneious.common.AppConst;
import net.zalravo.app.model.database.LiveStreamsDBModel;
import net.zalravo.app.model.pojo.VodInfo;

/**
 * Movie tiles. moviesListl is what the tiles show and completeList the caller's list, which the
 * caller refills in place. A tap opens ViewDetailsActivity for the movie.
 */
public class VodAdapter extends RecyclerView.Adapter<VodAdapter.MyViewHolder> {
    private List<LiveStreamsDBModel> moviesListl;
    private List<LiveStreamsDBModel> completeList;
    private Context context;
    /**
     * Position of the tile that last took focus.
     */
    private int itemPosition = 0;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        View rlMovie;
        ImageView ivMovieImage;
        TextView tvMovieName;

        public MyViewHolder(View view) {
            super(view);
            rlMovie = view.findViewById(R.id.rl_movie);
            ivMovieImage = view.findViewById(R.id.iv_movie_image);
            tvMovieName = view.findViewById(R.id.tv_movie_name);
        }
    }

    /**
     * Both fields start as the same list object, so until filter runs the tiles show exactly the
     * caller's list.
     */
    public VodAdapter(List<LiveStreamsDBModel> moviesList, Context context, List<VodInfo> vodInfos) {
        this.completeList = moviesList;
        this.moviesListl = moviesList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_vod_grid_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        final LiveStreamsDBModel movie = moviesListl.get(listPosition);
        holder.tvMovieName.setText(movie.getName());
        // Glide shows the noposter drawable while the icon loads, and the request is tied to the
        // adapter's context.
        Glide.with(context).load(movie.getStreamIcon()).placeholder(R.drawable.noposter).into(holder.ivMovieImage);

        holder.rlMovie.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Only gaining focus updates the position; losing focus leaves the last value
                    // in place.
                    itemPosition = listPosition;
                }
            }
        });
        holder.rlMovie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ViewDetailsActivity.class);
                // The details screen receives the stream id under AppConst.STREAM_ID, and the name
                // twice, under "movie" and under "name".
                intent.putExtra(AppConst.STREAM_ID, movie.getStreamId());
                intent.putExtra("movie", movie.getName());
                intent.putExtra("streamType", movie.getStreamType());
                intent.putExtra("containerExtension", movie.getContainerExtension());
                intent.putExtra("categoryID", movie.getCategoryId());
                intent.putExtra("num", movie.getNum());
                intent.putExtra("name", movie.getName());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return moviesListl.size();
    }

    public int getItemPosition() {
        return itemPosition;
    }

    /**
     * A case-insensitive substring test on the name of every item of the caller's list, run on a
     * new thread over a copy of it; the shown list is swapped on the UI thread.
     */
    public void filter(final String text, final TextView tvNoRecordFound) {
        // The copy is taken on the calling thread, so the worker never iterates completeList while
        // the caller refills it.
        final List<LiveStreamsDBModel> all = new ArrayList<>(completeList);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<LiveStreamsDBModel> found = new ArrayList<>();
                for (LiveStreamsDBModel movie : all) {
                    // Both sides are lowercased. For example, the text "Man" matches the names
                    // "Batman" and "MANGO", and empty text matches every name.
                    if (movie.getName().toLowerCase().contains(text.toLowerCase())) {
                        found.add(movie);
                    }
                }

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Empty text shows completeList itself rather than found, so later
                        // in-place refills by the caller stay visible.
                        moviesListl = TextUtils.isEmpty(text) ? completeList : found;
                        // This method only makes the label visible; hiding it again is left to the
                        // caller.
                        if (moviesListl.size() == 0) {
                            tvNoRecordFound.setVisibility(View.VISIBLE);
                            tvNoRecordFound.setText(context.getResources().getString(R.string.no_record_found));
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }
}
