/*
 * Bottom sheet that lets the user choose 12-hour or 24-hour time display and stores the choice as
 * a date pattern under timeFormat in settingsPrefs. callSettings checks the matching radio button
 * from the stored pattern when the view is built. The save button maps the checked button to
 * "hh:mm a" or "HH:mm" and commits it. It also copies the pattern into the static AppConst.TIME_24
 * field, so code reading that field sees the new pattern without reloading preferences.
 */
package net.zalravo.app.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import net.zalravo.app.R;
import net.zalravo.app.miscelleneious.common.AppConst;

public class TimeFormat extends BottomSheetDialogFragment {
    RadioGroup rgRadio;
    RadioButton rb12hr , rb24hr;
    private SharedPreferences settingsPrefs;
    private SharedPreferences.Editor settingsPrefsEditor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Shown fully expanded with the collapsed stop skipped, so one drag down hides the sheet.
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog (savedInstanceState);
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                FrameLayout bottomSheet = ((BottomSheetDialog) dialog).findViewById ( R.id.design_bottom_sheet );
                BottomSheetBehavior.from ( bottomSheet ).setState ( BottomSheetBehavior.STATE_EXPANDED );
                BottomSheetBehavior.from ( bottomSheet ).setSkipCollapsed ( true );
                BottomSheetBehavior.from ( bottomSheet ).setHideable ( true );
            }
        } );
        return bottomSheetDialog;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.timeformat, container, false);
        rgRadio = root.findViewById(R.id.rg_radio);
        rb24hr = root.findViewById(R.id.rb_24hr);
        rb12hr = root.findViewById(R.id.rb_12hr);

        // Runs after rb12hr and rb24hr are found, because it checks one of them.
        callSettings();

        root.findViewById(R.id.bt_save_changes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int selectedId = rgRadio.getCheckedRadioButtonId();
                // Resolved through root, so the id maps to one of the two radio buttons in this
                // layout.
                RadioButton selectedFormat = root.findViewById(selectedId);

                settingsPrefs = getActivity().getSharedPreferences("settingsPrefs", Context.MODE_PRIVATE);
                if (settingsPrefs != null) {
                    settingsPrefsEditor = settingsPrefs.edit();
                    if (settingsPrefsEditor != null) {

                            // Only the label equal to normal_time gives the 12-hour pattern with
                            // an AM/PM marker, and any other label gives 24-hour. For example,
                            // 14:05 shows as "02:05 PM" under hh:mm a and as "14:05" under HH:mm.
                            if (selectedFormat.getText().toString().equals(getResources().getString( R.string.normal_time))){
                                settingsPrefsEditor.putString("timeFormat", "hh:mm a");
                            }else {
                                settingsPrefsEditor.putString("timeFormat", "HH:mm");
                            }
                        settingsPrefsEditor.commit();
                        // Read back right after commit, so the AppConst.TIME_24 fallback only
                        // matters if the key is absent. The field ends up holding the pattern just
                        // written.
                        AppConst.TIME_24 = settingsPrefs.getString("timeFormat", AppConst.TIME_24);

                        dismiss ();
                    }
                }
            }
        });

        // Closes the sheet without touching the stored format.
        root.findViewById ( R.id.btn_back_playerselection ).setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                dismiss ();
            }
        } );
        return root;
    }

    private void callSettings() {
        settingsPrefs = getActivity().getSharedPreferences("settingsPrefs", Context.MODE_PRIVATE);
        // The empty default means a first run with no stored pattern checks rb24hr. Only the exact
        // "hh:mm a" pattern checks rb12hr.
        String timeFormat = settingsPrefs.getString("timeFormat", "");
        if (timeFormat.equals("hh:mm a")){
            rb12hr.setChecked(true);
        }else{
            rb24hr.setChecked(true);
        }
        
    }
}
