/*
 * Adds nothing to LiveAdapterNewFlowShow; it only passes the category list and context on to that
 * constructor.
 */
package net.zalravo.app.adaptorr;

import android.content.Context;

import java.util.List;

import net.zalravo.app.model.database.LiveStreamCategoryIdDBModel;

/**
 * The live categories grid: the category rows of LiveAdapterNewFlowShow, which open
 * MainActivityLiveSingle when no click listener is set.
 */
public class LiveAdapterNewFlow extends LiveAdapterNewFlowShow {

    public LiveAdapterNewFlow(List<LiveStreamCategoryIdDBModel> categoryList, Context context) {
        super(categoryList, context);
    }
}
