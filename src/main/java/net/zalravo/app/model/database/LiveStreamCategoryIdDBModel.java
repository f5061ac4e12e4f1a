/*
 * Two strings that getCategories copies from category_id and category_name; both stay null until
 * set. Ids are compared as text, so "0" and "00" are different categories.
 */
package net.zalravo.app.model.database;

/**
 * A live, movie or series category of LiveStreamDBHandler. The screens add their own rows with
 * the ids "0" (All) and "-1" (Favourites).
 */
public class LiveStreamCategoryIdDBModel {

    private String liveStreamCategoryID;
    private String liveStreamCategoryName;

    public String getLiveStreamCategoryID() {
        return liveStreamCategoryID;
    }

    public void setLiveStreamCategoryID(String liveStreamCategoryID) {
        this.liveStreamCategoryID = liveStreamCategoryID;
    }

    public String getLiveStreamCategoryName() {
        return liveStreamCategoryName;
    }

    public void setLiveStreamCategoryName(String liveStreamCategoryName) {
        this.liveStreamCategoryName = liveStreamCategoryName;
    }
}
