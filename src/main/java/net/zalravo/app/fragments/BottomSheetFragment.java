/*
 * Holds no state; it only scopes the RecentInterfaceRecent callback interface.
 */
package net.zalravo.app.fragments;

/**
 * Holds the resume callback that the details screens implement.
 */
public class BottomSheetFragment {

    public interface RecentInterfaceRecent {
        void callbackMethodRecent(Boolean isplay);
    }
}
