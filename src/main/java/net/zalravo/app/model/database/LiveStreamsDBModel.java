/*
 * Holds one stored stream row as nine String fields, each with a getter and setter. Callers fill
 * it field by field through the setters and read it back through the getters. No field has a
 * default, so an unset one reads as null.
 */
package net.zalravo.app.model.database;

/**
 * A live channel or a movie of LiveStreamDBHandler, with the panel's values as text. The screens
 * hand it on as JSON (MainLiveFav), so it keeps plain fields.
 */
public class LiveStreamsDBModel {

    /**
     * Kept as text, while the panel's stream record carries num as an Integer
     * (PanelAvailableChannelsPojo), so copying between the two needs a conversion to a string.
     */
    private String num;
    private String name;
    /**
     * Mirrors stream_type of PanelAvailableChannelsPojo as the same text.
     */
    private String streamType;
    private String streamId;
    private String streamIcon;
    private String epgChannelId;
    private String added;
    private String categoryId;
    /**
     * Mirrors container_extension of PanelAvailableChannelsPojo; it stays null for a row whose
     * setter was never called.
     */
    private String containerExtension;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getStreamIcon() {
        return streamIcon;
    }

    public void setStreamIcon(String streamIcon) {
        this.streamIcon = streamIcon;
    }

    public String getEpgChannelId() {
        return epgChannelId;
    }

    public void setEpgChannelId(String epgChannelId) {
        this.epgChannelId = epgChannelId;
    }

    public String getAdded() {
        return added;
    }

    public void setAdded(String added) {
        this.added = added;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getContainerExtension() {
        return containerExtension;
    }

    public void setContainerExtension(String containerExtension) {
        this.containerExtension = containerExtension;
    }
}
