/*
 * Shows the episodes of one season in a five-column grid and passes the picked episode back
 * through CustomInterface before closing. The constructor supplies the seasons, the index of the
 * season to show, a context for strings and the callback. onCreateView attaches the adapter to
 * epilist and then fills that list from serie.get(position). When shown, the sheet opens fully
 * expanded.
 */
package net.zalravo.app.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

import net.zalravo.app.R;
import net.zalravo.app.adaptorr.EpisoteAdaptor;
import net.zalravo.app.model.database.FavouriteDBModel;
import net.zalravo.app.model.pojo.serie.SerieEpi;
import net.zalravo.app.model.pojo.serie.SerieSeason;

public class BottomSheetEpisoteFragment extends BottomSheetDialogFragment implements
        EpisoteAdaptor.EpisodeAdapterListener {

    EpisoteAdaptor mAdapter;
    /**
     * The adapter keeps this list, so episodes added to it after the adapter is attached still
     * reach the grid at the first layout pass.
     */
    List<SerieEpi> epilist = new ArrayList<>();
    int position = 0;
    CustomInterface callback;
    Context context;
    List<SerieSeason> serie;
    TextView nameseason;
    FavouriteDBModel favs;

    /**
     * position must be a valid index into serie, and context is used only for the season title
     * string.
     */
    public BottomSheetEpisoteFragment(CustomInterface callback, List<SerieSeason> serie, int position, Context context) {
        this.callback = callback;
        this.serie = serie;
        this.position = position;
        this.context = context;
    }

    public BottomSheetEpisoteFragment() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The sheet's state can be changed only after the dialog is shown, so the setup runs in an
        // OnShowListener.
        BottomSheetDialog bottomSheet = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        bottomSheet.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dia) {
                BottomSheetDialog d = (BottomSheetDialog) dia;

                FrameLayout bottomSheet = d.findViewById(net.zalravo.app.R.id.design_bottom_sheet);
                // Opens fully expanded and skips the collapsed step, so a drag down hides the
                // sheet in one move.
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
                BottomSheetBehavior.from(bottomSheet).setHideable(true);
            }
        });
        return bottomSheet;
    }

    public interface CustomInterface {
        public void callbackMethodEpi(SerieEpi epi);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epi_bottom_sheet_dialog, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        nameseason = view.findViewById(R.id.nameseason);
        epilist = new ArrayList<>();
        mAdapter = new EpisoteAdaptor(getActivity(), epilist, this,favs);
        // The episode grid has five columns.
        GridLayoutManager grid = new GridLayoutManager(getActivity(), 5);
        recyclerView.setLayoutManager(grid);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // Recreated by the system through the empty constructor, the sheet has no seasons (nor
        // context or callback) to show, so it closes.
        if (serie == null) {
            dismissAllowingStateLoss();
            return view;
        }
        // The episodes of the chosen season fill the list that the adapter already holds.
        epilist.addAll(serie.get(position).getEpis());
        // The title reads as the localized "Season" followed by the season's name.
        nameseason.setText(context.getResources().getString(R.string.season) + " " + serie.get(position).getNameSeason());
        return view;
    }



    @Override
    public void onEpisodeSelected(SerieEpi episode) {
        // A missing callback only skips the report, and the sheet closes either way.
        if (callback != null) {
            callback.callbackMethodEpi(episode);
        }
        this.dismiss();
    }

}
