/*
 * Binds a list of plain strings to rows from lang_list_row and tells a ClickListener which index
 * was tapped. The list and listener come in through the constructor. Each bind sets the row title
 * and gives both the title view and the enclosing rl_view layout a handler that calls onItemClick.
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

public class LanguageAdaptor extends RecyclerView.Adapter<LanguageAdaptor.MyViewHolder> {

    Context context;
    private final List<String> langList;
    private static ClickListener clickListener;

    public LanguageAdaptor(List<String> langList, Context context, ClickListener listener) {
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
    public LanguageAdaptor.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lang_list_row, parent, false);
        return new LanguageAdaptor.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(LanguageAdaptor.MyViewHolder holder, int position) {
        // The handlers keep the index from this bind, so a tap reports where the row sat when it
        // was last bound. The title and the enclosing layout both report that same index.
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
        // Sized from the caller's list, which the adapter keeps by reference, so later changes to
        // it show up after the next refresh.
        return langList.size();
    }

    public interface ClickListener {
        void onItemClick(int position);
    }
}
