/*
 * Shows a list of strings as rows inflated from lang_list_row and reports taps back by position.
 * The constructor takes the strings and a ClickListener. Each bind puts one string in the row
 * title and wires both the title and its surrounding layout to call onItemClick with that row's
 * index.
 */
package net.zalravo.app.adaptorr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.zalravo.app.R;

public class AudioAdaptor extends RecyclerView.Adapter<AudioAdaptor.MyViewHolder> {

    Context context;
    private final List<String> langList;
    private static ClickListener clickListener;

    public AudioAdaptor(List<String> langList, Context context, ClickListener listener) {
        this.langList=langList;
        this.context = context;
        this.clickListener =listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView year, genre;
        public TextView title;
        LinearLayout rl_view;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            rl_view =view.findViewById(R.id.rl_view);
        }
    }
    @Override
    public AudioAdaptor.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lang_list_row, parent, false);
        return new AudioAdaptor.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AudioAdaptor.MyViewHolder holder, int position) {
        // The position is captured when the row is bound, so a click reports the index the row had
        // at its last bind. Tapping the text or the row area gives the same call.
        String lang =langList.get(position);
        holder.title.setText(lang);
        holder.title.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                clickListener.onItemClick(position);
            }
        });
        holder.rl_view.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                clickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count follows the list passed to the constructor, which is held by reference rather
        // than copied.
        return langList.size();
    }

    public interface ClickListener {
        void onItemClick(int position);
    }
}
