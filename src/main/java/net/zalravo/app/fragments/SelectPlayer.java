/*
 * Lets the user pick which of two players handles one media type, shown as a radio group in a
 * bottom sheet. mediaType ("live", "vod" or "serie") selects the settingsPrefs key:
 * selectedPlayer_LIVE, selectedPlayer_MOVIE or selectedPlayer_SERIE. When the view is built,
 * callSettings checks the button matching the stored choice. The save button writes the checked
 * button's label back under that key and closes the sheet. mediaType survives recreation through
 * the instance-state bundle.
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
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import net.zalravo.app.R;

public class SelectPlayer extends BottomSheetDialogFragment {

    /**
     * Empty unless set by the constructor or restored. An empty or unknown value matches no key,
     * so nothing is preselected, and save writes nothing but still commits and dismisses.
     */
    String mediaType="";
    RadioGroup rgRadio;
    RadioButton rbExoPlayer,rbVlcPlayer;
    private SharedPreferences settingsPrefs;
    private SharedPreferences.Editor settingsPrefsEditor;

    /**
     * Used when opening the sheet for a given media type. The value is not put into the fragment
     * arguments, so only onSaveInstanceState carries it across recreation.
     */
    public SelectPlayer(String mediaType){
        this.mediaType = mediaType;
    }

    /**
     * The system makes the sheet again with this one after a rotation; onCreate restores its
     * mediaType.
     */
    public SelectPlayer() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Defaults to "" when the key is missing, which keeps mediaType non-null for the
            // equals checks.
            mediaType = savedInstanceState.getString("mediaType", "");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can restore it when the sheet is rebuilt through the no-argument
        // constructor.
        outState.putString("mediaType", mediaType);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog (savedInstanceState);
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                FrameLayout bottomSheet = ((BottomSheetDialog) dialog).findViewById ( R.id.design_bottom_sheet );
                // Opened expanded with the collapsed stop skipped, so a single drag down hides the
                // sheet.
                BottomSheetBehavior.from ( bottomSheet ).setState ( BottomSheetBehavior.STATE_EXPANDED );
                BottomSheetBehavior.from ( bottomSheet ).setSkipCollapsed ( true );
                BottomSheetBehavior.from ( bottomSheet ).setHideable ( true );
            }
        } );
        return bottomSheetDialog;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.selectplayer, container, false);
        rgRadio = root.findViewById(R.id.rg_radio);
        rbExoPlayer = root.findViewById(R.id.rb_exo_player);
        rbVlcPlayer = root.findViewById(R.id.rb_vlc_player);

        // Must run after the radio buttons are looked up, because it checks one of them.
        callSettings();

        root.findViewById(R.id.bt_save_changes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // What gets stored is the checked button's displayed text, not its id.
                // callSettings therefore compares stored values against the exo_player and
                // vlc_player strings.
                int selectedId = rgRadio.getCheckedRadioButtonId();
                RadioButton selectedPlayer = root.findViewById(selectedId);

                settingsPrefs = getActivity().getSharedPreferences("settingsPrefs", Context.MODE_PRIVATE);
                if (settingsPrefs != null) {
                    settingsPrefsEditor = settingsPrefs.edit();
                    if (settingsPrefsEditor != null) {
                        // These keys match the ones callSettings reads. For example, mediaType
                        // "vod" with rbVlcPlayer checked stores the vlc_player string under
                        // selectedPlayer_MOVIE.
                        if(mediaType.equals("live")) {
                            Toast.makeText(getActivity(), "live   "+selectedPlayer.getText().toString(), Toast.LENGTH_SHORT).show();
                            settingsPrefsEditor.putString("selectedPlayer_LIVE", selectedPlayer.getText().toString());
                        }
                        else if(mediaType.equals("vod")) {
                            settingsPrefsEditor.putString("selectedPlayer_MOVIE", selectedPlayer.getText().toString());
                        }
                        else if (mediaType.equals("serie")) {
                            settingsPrefsEditor.putString("selectedPlayer_SERIE", selectedPlayer.getText().toString());
                        }

                        // commit writes synchronously, so the value is persisted before the sheet
                        // is dismissed.
                        settingsPrefsEditor.commit();

                        dismiss ();
                    }
                }
            }
        });

        // Closes the sheet without writing anything.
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
        if(mediaType.equals("live")) {
            // Any value other than the exact vlc_player string checks rbExoPlayer. That includes
            // the exo_player default used when nothing is stored.
            String savedSelectedPlayer = settingsPrefs.getString("selectedPlayer_LIVE", getResources().getString(R.string.exo_player));
            if (savedSelectedPlayer.equals(getResources().getString(R.string.vlc_player))) {
                rbVlcPlayer.setChecked(true);
            } else {
                rbExoPlayer.setChecked(true);
            }
        }
        // These ifs are independent, but mediaType can match at most one of them, so at most one
        // button gets checked; an unrecognised type leaves both unchecked.
        if(mediaType.equals("vod")) {
            String savedSelectedPlayer = settingsPrefs.getString("selectedPlayer_MOVIE", getResources().getString(R.string.exo_player));
            if (savedSelectedPlayer.equals(getResources().getString(R.string.vlc_player))) {
                rbVlcPlayer.setChecked(true);
            } else {
                rbExoPlayer.setChecked(true);
            }
        }
        if(mediaType.equals("serie")) {
            String savedSelectedPlayer = settingsPrefs.getString("selectedPlayer_SERIE", getResources().getString(R.string.exo_player));
            if (savedSelectedPlayer.equals(getResources().getString(R.string.vlc_player))) {
                rbVlcPlayer.setChecked(true);
            } else {
                rbExoPlayer.setChecked(true);
            }
        }

    }
}
