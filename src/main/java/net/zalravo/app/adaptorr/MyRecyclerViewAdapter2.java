/*
 * Draws null entries of the list as blank spacer views and every other entry as a row with the
 * playlist name. Positions count the spacers: with [null, A, B, null], playlist A is at position
 * 1. The selected position and click positions use the same numbering.
 */
package net.zalravo.app.adaptorr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.zalravo.app.R;
import net.zalravo.app.model.pojo.Playlist;

/**
 * The playlist carousel of MainActivity. The null entries at both ends become empty pads of
 * paddingWidth pixels, so that the first and last playlists can snap to the centre.
 */
public class MyRecyclerViewAdapter2 extends RecyclerView.Adapter<MyRecyclerViewAdapter2.ViewHolder> {

    private static final int VIEW_TYPE_PADDING = 1;
    private static final int VIEW_TYPE_ITEM = 2;

    private ArrayList<Playlist> mData;
    private int paddingWidth;
    /**
     * -1 means no row is selected.
     */
    private int selectedItem = -1;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    public MyRecyclerViewAdapter2(ArrayList<Playlist> data, int paddingWidth, Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.paddingWidth = paddingWidth;
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position) == null ? VIEW_TYPE_PADDING : VIEW_TYPE_ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_PADDING) {
            View view = new View(parent.getContext());
            // The spacer is a bare View with the given width and full height, and it has no name
            // view.
            view.setLayoutParams(new RecyclerView.LayoutParams(paddingWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            return new ViewHolder(view);
        }
        return new ViewHolder(mInflater.inflate(R.layout.item_playlist, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Spacers have no name view and are skipped. A real row's selected state follows
        // selectedItem, which drives any state-list drawable on it.
        if (holder.name != null) {
            holder.name.setText(mData.get(position).getProfileName());
            holder.itemView.setSelected(position == selectedItem);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setSelecteditem(int selecteditem) {
        this.selectedItem = selecteditem;
        // Redraws every row, so the old selection is cleared as the new one is set.
        notifyDataSetChanged();
    }

    public int getSelecteditem() {
        return selectedItem;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_movie_category_name);
            // Only name rows listen for clicks, so tapping a spacer reports nothing.
            if (name != null) {
                itemView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the list is changing,
            // and that value reaches the listener unchanged.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void scroll(int type);
    }
}
