/*
 * Bottom sheet with two radio buttons for the stream format. On open it checks the button that
 * matches the stored value. Save writes the value for the checked button and closes the sheet, and
 * back closes it without writing. The button is mapped to a value by comparing its label with the
 * R.string.hls_m3u8 and R.string.mpegts_ts texts, so those labels must stay equal to the strings.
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

/**
 * Bottom sheet for choosing the stream format. The choice is stored in "loginPrefIPTV" under
 * "allowedFormat" as "m3u8" or "ts".
 */
public class FormatPlayer extends BottomSheetDialogFragment {
    /**
     * Both are refetched on each use instead of being kept from an earlier read.
     */
    private SharedPreferences settingsPrefs;
    private SharedPreferences.Editor settingsPrefsEditor;
    RadioGroup rgRadio;
    RadioButton rbTs,rbM3u8;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        BottomSheetDialog bottomSheet = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        bottomSheet.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dia) {
                BottomSheetDialog d = (BottomSheetDialog) dia;

                FrameLayout bottomSheet =
                        d.findViewById(net.zalravo.app.R.id.design_bottom_sheet);
                // Opens fully expanded and skips the collapsed state, so one drag down hides the
                // sheet.
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
                BottomSheetBehavior.from(bottomSheet).setHideable(true);
            }
        });
        return bottomSheet;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.formatplayer, container, false);
        rgRadio = root.findViewById(R.id.rg_radio);
        rbTs = root.findViewById(R.id.rb_ts);
        rbM3u8 = root.findViewById(R.id.rb_m3u8);

        // Runs after the buttons are looked up, because it checks one of them.
        callSettings();

        root.findViewById(R.id.bt_save_changes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RadioButton radioButton = null;
                    // callSettings always checks one button, so a button is selected when Save is
                    // pressed.
                    int selectedId = rgRadio.getCheckedRadioButtonId();
                    radioButton = root.findViewById(selectedId);

                    settingsPrefs = getActivity().getSharedPreferences("loginPrefIPTV", Context.MODE_PRIVATE);
                    if (settingsPrefs != null) {
                        settingsPrefsEditor = settingsPrefs.edit();
                        if (settingsPrefsEditor != null) {
                            // A label that matches neither string leaves "allowedFormat" as it
                            // was, but the edit is still committed and the sheet still closes.
                            if (radioButton.getText().toString().equals(getResources().getString(R.string.hls_m3u8))) {
                                settingsPrefsEditor.putString("allowedFormat", "m3u8");
                            } else if (radioButton.getText().toString().equals(getResources().getString(R.string.mpegts_ts))) {
                                settingsPrefsEditor.putString("allowedFormat", "ts");
                            }

                            // commit writes synchronously, so the new format is stored before the
                            // sheet closes.
                            settingsPrefsEditor.commit();
                            dismiss();
                        }
                    }
                }
        });

        // Back closes the sheet without writing anything.
        root.findViewById(R.id.btn_back_playerselection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return root;
    }

    /**
     * Mode 0 is private. A missing or unknown value checks ts.
     */
    private void callSettings()
    {
        settingsPrefs = getActivity().getSharedPreferences("loginPrefIPTV", Context.MODE_PRIVATE);
        // The "" default falls to the else branch, so a first run shows ts checked.
        String format = settingsPrefs.getString("allowedFormat", "");
        if (format.equals("m3u8")) {
            rbM3u8.setChecked(true);
        } else {
            rbTs.setChecked(true);
        }
    }
}
