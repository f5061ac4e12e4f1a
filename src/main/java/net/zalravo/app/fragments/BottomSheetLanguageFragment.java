/*
 * Bottom sheet with two five-column grids: subtitle choices from language and audio choices from
 * audio, each a list of strings. A tap closes the sheet and reports the chosen string with the
 * type "subtitle" through CustomLanguageInterface, or with "audio" through
 * BottomSheetAudioFragment's CustomAudioInterface. A section whose list is empty is hidden. When
 * shown, the sheet opens fully expanded with no collapsed step.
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
import android.widget.LinearLayout;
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
import net.zalravo.app.adaptorr.AudioAdaptor;
import net.zalravo.app.adaptorr.LanguageAdaptor;
import net.zalravo.app.model.pojo.serie.SerieEpi;

public class BottomSheetLanguageFragment extends BottomSheetDialogFragment {

    LanguageAdaptor mAdapter;
    AudioAdaptor mAdapterAudio;
    List<SerieEpi> epilist = new ArrayList<>();
    int position = 0;
    CustomLanguageInterface callback;
    BottomSheetAudioFragment.CustomAudioInterface callbackaudio;
    Context context;
    List<String> language ;
    List<String> audio;
    TextView nameseason;
    LinearLayout audiov,titlev;

    /**
     * callback handles subtitle picks and callbackaudio handles audio picks. A sheet that the
     * system builds again with the no-arg constructor (after a rotation) has no lists and closes.
     */
    public BottomSheetLanguageFragment(CustomLanguageInterface callback, List<String> language, List<String> audio,
               Context context, BottomSheetAudioFragment.CustomAudioInterface callbackaudio) {
        this.callback = callback;
        this.callbackaudio = callbackaudio;
        this.language = language;
        this.audio = audio;
        this.context = context;
    }

    public BottomSheetLanguageFragment() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The expand, skip-collapsed and hideable settings can only be applied to the sheet after
        // it is shown, so they live in the listener.
        BottomSheetDialog bottomSheet = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        bottomSheet.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dia) {
                BottomSheetDialog d = (BottomSheetDialog) dia;

                FrameLayout bottomSheet = d.findViewById(net.zalravo.app.R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
                BottomSheetBehavior.from(bottomSheet).setHideable(true);
            }
        });
        return bottomSheet;
    }

    public interface CustomLanguageInterface {
        /**
         * type tells the receiver which list lang came from, "subtitle" or "audio".
         */
        public void callbackMethodLanguage(String lang,String type);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epi_bottom_sheet_dialog, container, false);
        // Only audio is checked here, so a sheet built with a list for audio is expected to have a
        // non-null language list as well.
        if (audio == null) {
            dismiss();
            return view;
        }
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        RecyclerView recyclerview1 = view.findViewById(R.id.recyclerview1);

        nameseason = view.findViewById(R.id.nameseason);
        audiov = view.findViewById(R.id.audio);
        titlev = view.findViewById(R.id.title);
        epilist = new ArrayList<>();
        // An empty list hides that section's whole container, heading included; its grid still
        // gets an adapter, which has no items.
        if(audio.size()==0)
        {
            audiov.setVisibility(View.GONE);
        }
        if(language.size()==0)
        {
            titlev.setVisibility(View.GONE);
        }
        // position indexes the language list, and the sheet is dismissed before the callback runs.
        mAdapter = new LanguageAdaptor(language, getActivity(), new LanguageAdaptor.ClickListener() {
            @Override
            public void onItemClick(int position) {
                // With no subtitle callback, a tap does nothing and the sheet stays open.
                if (callback != null) {
                    dismiss();
                    callback.callbackMethodLanguage(language.get(position),"subtitle");
                }
            }
        });
        // Both grids use five columns, each with its own layout manager, because one manager
        // cannot serve two RecyclerViews.
        GridLayoutManager grid = new GridLayoutManager(getActivity(), 5);
        recyclerView.setLayoutManager(grid);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        mAdapterAudio = new AudioAdaptor(audio, getActivity(), new AudioAdaptor.ClickListener() {
            @Override
            public void onItemClick(int position) {
                // Audio picks go through the audio callback, tagged "audio", and again only close
                // the sheet when that callback exists.
                if (callbackaudio != null) {
                    dismiss();
                    callbackaudio.callbackMethodLanguage(audio.get(position),"audio");
                }
            }
        });
        GridLayoutManager grid1 = new GridLayoutManager(getActivity(), 5);
        recyclerview1.setLayoutManager(grid1);
        recyclerview1.setItemAnimator(new DefaultItemAnimator());
        recyclerview1.setAdapter(mAdapterAudio);
        return view;
    }
}
