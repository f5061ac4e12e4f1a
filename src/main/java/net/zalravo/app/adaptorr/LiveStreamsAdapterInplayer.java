/*
 * Binds channel rows with a number, name and logo. It keeps three pieces of state that the player
 * reads back: the clicked row, the focused row and the item playing. A click records the row,
 * marks it as playing and passes its details to the ClickListener. Long press, the menu key and
 * the search key go to the listener as well.
 */
package net.zalravo.app.adaptorr;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import net.zalravo.app.R;
import net.zalravo.app.model.database.LiveStreamsDBModel;

/**
 * Channel list of the live players. liveList is the caller's own list, so the rows follow the
 * changes the caller makes to it. position is the chosen row, position1 the focused one.
 */
public class LiveStreamsAdapterInplayer extends RecyclerView.Adapter<LiveStreamsAdapterInplayer.MyViewHolder> {
    private final Context context;
    private final String selectedPlayer;
    private final ClickListener clickListener;
    private ArrayList<LiveStreamsDBModel> liveList;
    private int position = 0;
    private int position1 = 0;
    /**
     * While true, binding the row at position asks that row to take focus.
     */
    private boolean requestfocus = true;
    private LiveStreamsDBModel itemPlayed;

    public LiveStreamsAdapterInplayer(ArrayList<LiveStreamsDBModel> liveList, Context context, String selectedPlayer, ClickListener clickListener) {
        this.liveList = liveList;
        this.context = context;
        this.selectedPlayer = selectedPlayer;
        this.clickListener = clickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_live_streams_inplayer_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        final LiveStreamsDBModel data = liveList.get(listPosition);
        // The shown number is the row's place in the list plus one, not the channel's num, so row
        // 0 shows 1.
        holder.tvChannelNumber.setText(String.valueOf(listPosition + 1));
        holder.tvChannelName.setText(data.getName());
        String streamIcon = data.getStreamIcon();
        // A missing or empty icon shows the launcher icon, and a failed load falls back to the
        // same icon.
        if (streamIcon != null && !streamIcon.equals("")) {
            Glide.with(context).load(streamIcon).error(R.mipmap.ic_launcher).into(holder.ivChannelLogo);
        } else {
            holder.ivChannelLogo.setImageResource(R.mipmap.ic_launcher);
        }
        // The playing channel keeps the selected background.
        if (itemPlayed != null && data.getStreamId().equals(itemPlayed.getStreamId())) {
            // The match is by stream id, so the mark survives a list refresh that brings new
            // objects for the same channel.
            holder.rlOuter.setBackgroundResource(R.drawable.selected_cat);
        } else {
            holder.rlOuter.setBackgroundResource(R.drawable.selector_list_categories1);
        }
        // The focus request repeats every time that row is rebound; Setrequestfocus(false) stops
        // it.
        if (requestfocus && listPosition == position) {
            holder.rlOuter.requestFocus();
        }
        holder.rlOuter.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // position1 follows focus only, so it can differ from position, which is the
                    // last row clicked.
                    position1 = listPosition;
                }
            }
        });
        holder.rlOuter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                position = listPosition;
                setItemPlayed(data);
                // The stream id is trimmed and parsed to an int before it goes to the listener.
                clickListener.onItemClick(selectedPlayer, Integer.parseInt(data.getStreamId().trim()), data.getStreamType(),
                        data.getNum(), data.getName(), data.getEpgChannelId(), streamIcon, data);
            }
        });
        holder.rlOuter.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                clickListener.onItemLongClick();
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        holder.rlOuter.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only key-down events are handled. Up events and other keys return false, so
                // D-pad movement carries on as usual.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    clickListener.showgroup();
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    clickListener.search();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return liveList.size();
    }

    public void Setrequestfocus(boolean requestfocus) {
        this.requestfocus = requestfocus;
    }

    /**
     * Sets both the clicked and the focused row and rebinds every row, which with requestfocus on
     * moves focus to that row.
     */
    public void setposition(int position) {
        this.position = position;
        this.position1 = position;
        notifyDataSetChanged();
    }

    public int getposition() {
        return position;
    }

    public int getposition1() {
        return position1;
    }

    public void setItemPlayed(LiveStreamsDBModel itemPlayed) {
        this.itemPlayed = itemPlayed;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference, so from here on the rows follow the new list, not the one given
     * to the constructor.
     */
    public void NotifierChange(ArrayList<LiveStreamsDBModel> liveList) {
        this.liveList = liveList;
        notifyDataSetChanged();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlOuter;
        TextView tvChannelNumber;
        TextView tvChannelName;
        ImageView ivChannelLogo;

        public MyViewHolder(View view) {
            super(view);
            rlOuter = view.findViewById(R.id.rl_outer);
            tvChannelNumber = view.findViewById(R.id.tv_channel_number);
            tvChannelName = view.findViewById(R.id.tv_channel_name);
            ivChannelLogo = view.findViewById(R.id.iv_channel_logo);
        }
    }

    public interface ClickListener {
        void onItemClick(String selectedPlayer, int streamId, String streamType, String num, String name, String epgChannelId,
                         String epgChannelLogo, LiveStreamsDBModel liveStreamsDBModel);

        void onItemLongClick();

        void showgroup();

        void search();
    }
}
