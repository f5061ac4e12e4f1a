/*
 * Shows a bottom sheet listing the entries of the countrys string array and switches the app
 * language when a row is tapped. onCreateDialog loads that list before onCreateView passes it to
 * LanguageAdaptor, so the dialog has to be built first. The sheet opens fully expanded. A tap
 * stores a locale code through Pref.SetLocal, dismisses the sheet and starts SplashScreen again.
 */
package net.zalravo.app.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Arrays;
import java.util.List;

import net.zalravo.app.Pref;
import net.zalravo.app.R;
import net.zalravo.app.SplashScreen;
import net.zalravo.app.adaptorr.LanguageAdaptor;

public class LanguageSelect extends BottomSheetDialogFragment {

    /**
     * Filled in onCreateDialog from the countrys array. Arrays.asList gives a fixed-size list
     * backed by that array.
     */
    List<String> countryArrayList;
    /**
     * Index of the last tapped row; it stays -1 until a tap arrives.
     */
    int pos = -1;
    private SharedPreferences settingsPrefs;
    private SharedPreferences.Editor settingsPrefsEditor;
    LanguageAdaptor mAdaptor;
    private RecyclerView recyclerView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Loaded here rather than in onCreateView because DialogFragment builds the dialog before
        // it inflates the view, so the list exists by the time the adaptor is created.
        String [] myResArray = getResources().getStringArray(R.array.countrys);
        countryArrayList = Arrays.asList(myResArray);

        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog (savedInstanceState);
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // design_bottom_sheet is the Material container inside BottomSheetDialog, and its
                // behavior can only be reached once the dialog is showing.
                FrameLayout bottomSheet = ((BottomSheetDialog) dialog).findViewById ( R.id.design_bottom_sheet );
                // Opening expanded and skipping the collapsed state means one downward drag hides
                // the sheet rather than stopping half way.
                BottomSheetBehavior.from ( bottomSheet ).setState ( BottomSheetBehavior.STATE_EXPANDED );
                BottomSheetBehavior.from ( bottomSheet ).setSkipCollapsed ( true );
                BottomSheetBehavior.from ( bottomSheet ).setHideable ( true );
            }
        } );
        return bottomSheetDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate ( R.layout.select_language, container, false );
        recyclerView = root.findViewById(R.id.recycler_view);
        mAdaptor = new LanguageAdaptor(countryArrayList, getActivity(), new LanguageAdaptor.ClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position 0 maps to "en" and every other row maps to "ar". For example, tapping
                // row 2 also stores "ar".
                pos = position;
                if(pos>-1) {
                    if (pos == 0) {
                        Pref.SetLocal(getActivity(), "en");
                    } else {
                        Pref.SetLocal(getActivity(), "ar");
                    }
                    dismiss();
                    // Restarting from SplashScreen rebuilds the screens after the new locale has
                    // been stored.
                    Intent i = new Intent(getActivity(), SplashScreen.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // CLEAR_TOP finishes every activity above an existing SplashScreen in the
                    // task. Without SINGLE_TOP, that SplashScreen is recreated as well.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }else{
                    dismiss();
                }
            }
        });
        // Vertical list, with DefaultItemAnimator animating row changes.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdaptor);
        callSettings();

        root.findViewById ( R.id.bt_save_changes ).setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick(View v) {

            }
        } );
        // The back button closes the sheet without changing the language.
        root.findViewById ( R.id.btn_back_playerselection ).setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                dismiss ();
            }
        } );
        return root;
    }

    /**
     * Reads selectedLanguage from settingsPrefs and falls back to "en" when nothing is stored.
     */
    private void callSettings() {
        settingsPrefs = getActivity().getSharedPreferences("settingsPrefs", Context.MODE_PRIVATE);
        String selectedLanguage = settingsPrefs.getString("selectedLanguage", "en");
    }
}
