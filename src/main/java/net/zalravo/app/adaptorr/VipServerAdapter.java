/*
 * Shows a list of Server objects as rows that display each server's country, and passes the tapped
 * row's Server to the registered OnSelectListener. The list starts empty, so no rows appear until
 * setData is called. The click handler reads the listener field at tap time, so
 * setOnSelectListener may be called before or after the rows are bound.
 */
package net.zalravo.app.adaptorr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.zalravo.app.R;
import net.zalravo.app.model.Server;

/**
 * One row per VPN server; a tap reports the server to the OnSelectListener.
 */
public class VipServerAdapter extends RecyclerView.Adapter<VipServerAdapter.MyViewHolder> {

    Context context;
    private List<Server> serverList = new ArrayList<>();
    private OnSelectListener onSelectListener;

    public VipServerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself, not a copy, so changes the caller makes later appear only
     * after another notify. notifyDataSetChanged rebinds every visible row.
     */
    public void setData(List<Server> serverList) {
        this.serverList = serverList;
        notifyDataSetChanged();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView country;

        public MyViewHolder(View view) {
            super(view);
            country = view.findViewById(R.id.country);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_vip_server, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The Server is captured at each bind, so a recycled row reports the server it currently
        // shows.
        final Server server = serverList.get(position);
        holder.country.setText(server.getCountry());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSelectListener.onSelected(server);
            }
        });
    }

    @Override
    public int getItemCount() {
        return serverList.size();
    }

    public interface OnSelectListener {
        void onSelected(Server server);
    }
}
