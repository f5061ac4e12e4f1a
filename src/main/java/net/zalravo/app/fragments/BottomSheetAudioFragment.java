/*
 * Specialises BottomSheetLanguageFragment through its constructor alone. The no-argument
 * constructor leaves every field to the parent's defaults.
 */
package net.zalravo.app.fragments;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The language sheet with the audio grid only: its subtitle list is empty, so that section stays
 * hidden, and an audio pick goes to callback tagged "audio".
 */
public class BottomSheetAudioFragment extends BottomSheetLanguageFragment {

    public BottomSheetAudioFragment(CustomAudioInterface callback, List<String> audio, Context context) {
        // Passes null first and a new empty list on each call, so instances never share a subtitle
        // list.
        super(null, new ArrayList<>(), audio, context, callback);
    }

    public BottomSheetAudioFragment() {

    }

    public interface CustomAudioInterface {
        public void callbackMethodLanguage(String lang, String type);
    }
}
