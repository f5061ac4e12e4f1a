/*
 * A mutable bean that DatabaseHandler fills field by field and the screens read back; until a
 * setter runs, each int is 0 and each object field is null.
 */
package net.zalravo.app.model.database;

/**
 * A row of DatabaseHandler's favourites, recents or recent episodes. For an episode, streamID is
 * the episode id and serieId the series id.
 */
public class FavouriteDBModel {

    private int id;
    private String type;
    /**
     * This is an int, while LiveStreamDBHandler keeps stream ids as text, so it must be turned
     * into a String for getLiveStreamFavouriteRow.
     */
    private int streamID;
    /**
     * getLiveStreamFavouriteRow matches this together with the stream id, so it must equal the
     * catalogue row's category id for the lookup to find anything.
     */
    private String categoryID;
    private int serieId;
    private int season;
    private int length;
    private int epinum;
    /**
     * Boxed so that no saved position can be told apart from position 0; unboxing a null value
     * into a long throws.
     */
    private Long currenttime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStreamID() {
        return streamID;
    }

    public void setStreamID(int streamID) {
        this.streamID = streamID;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public int getSerieId() {
        return serieId;
    }

    public void setSerieId(int serieId) {
        this.serieId = serieId;
    }

    public int getSeason() {
        return season;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getEpinum() {
        return epinum;
    }

    public void setEpinum(int epinum) {
        this.epinum = epinum;
    }

    /**
     * The saved playback position in milliseconds, null when none was saved.
     */
    public Long getCurrenttime() {
        return currenttime;
    }

    public void setCurrenttime(Long currenttime) {
        this.currenttime = currenttime;
    }
}
