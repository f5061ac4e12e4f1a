/*
 * Shows one category's movies as a row inside the player screens, with name and poster, and marks
 * the row whose stream id equals the playing streamId. A tap does not start an activity here. It
 * packs the movie's details into a fresh Intent and hands that to AdapterInterface.buttonPressed.
 * The list is kept by reference and streamId is fixed at construction, so moving the highlight
 * takes a new adapter.
 */
package net.zalravo.app.adaptorr;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import net.zalravo.app.R;
import net.zalravo.app.miscelleneious.common.AppConst;
import net.zalravo.app.model.database.LiveStreamsDBModel;

/**
 * The movie row inside the movie players: the movies of one category, the playing one
 * highlighted. A tap hands the movie's id, name, container extension and category to
 * AdapterInterface in an Intent.
 */
public class VodAdapterInplayer extends RecyclerView.Adapter<VodAdapterInplayer.MyViewHolder> {

    private List<LiveStreamsDBModel> moviesList;
    private Context context;
    private int streamId;
    AdapterInterface adapterInterface;

    public VodAdapterInplayer(List<LiveStreamsDBModel> moviesList, RecyclerView recyclerView, Context context, int streamId, AdapterInterface adapterInterface) {
        this.moviesList = moviesList;
        this.context = context;
        this.streamId = streamId;
        this.adapterInterface = adapterInterface;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvMovieName;
        ImageView ivMovieImage;
        RelativeLayout rlOuter;

        public MyViewHolder(View view) {
            super(view);
            tvMovieName = view.findViewById(R.id.tv_movie_name);
            ivMovieImage = view.findViewById(R.id.iv_movie_image);
            rlOuter = view.findViewById(R.id.rl_outer);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_vod_inplayer_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int listPosition) {
        final LiveStreamsDBModel data = moviesList.get(listPosition);
        holder.tvMovieName.setText(data.getName());
        // Unlike VodAdapter, Glide here shows noposter only when loading fails, not while the
        // image loads.
        Glide.with(context).load(data.getStreamIcon()).error(R.drawable.noposter).into(holder.ivMovieImage);
        // The movie playing keeps the selected background.
        if (data.getStreamId().equals(String.valueOf(streamId))) {
            // Reached when the id equals streamId turned to text. For streamId 42, only the id
            // "42" matches, not "042".
            holder.rlOuter.setBackground(context.getResources().getDrawable(R.drawable.selected_cat));
        } else {
            // Both branches set the background, since a recycled row may still carry the highlight
            // from a previous movie.
            holder.rlOuter.setBackground(context.getResources().getDrawable(R.drawable.selector_list_categories1));
        }
        holder.rlOuter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Intent has no target component; it only carries extras for the
                // AdapterInterface implementer to read.
                Intent intent = new Intent();
                intent.putExtra(AppConst.STREAM_ID, data.getStreamId());
                intent.putExtra("movieName", data.getName());
                intent.putExtra("containerExtension", data.getContainerExtension());
                intent.putExtra("categoryID", data.getCategoryId());
                // The callback runs on the main thread, inside the click.
                adapterInterface.buttonPressed(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return moviesList.size();
    }

    public interface AdapterInterface {
        void buttonPressed(Intent intent);
    }
}
