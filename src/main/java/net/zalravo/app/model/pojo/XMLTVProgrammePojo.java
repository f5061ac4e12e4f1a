/*
 * Filled field by field through setters, with no Gson annotations, and read back through getters.
 * Every value is text as given, and null until set.
 */
package net.zalravo.app.model.pojo;

/**
 * One programme of the EPG (an XMLTV &lt;programme&gt;): its channel, start and stop times, title
 * and description.
 */
public class XMLTVProgrammePojo {

    private String channel;
    /**
     * start and stop keep the XMLTV timestamp text as given; nothing here converts them, so
     * comparing times needs parsing first.
     */
    private String start;
    private String stop;
    private String title;
    private String desc;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getStop() {
        return stop;
    }

    public void setStop(String stop) {
        this.stop = stop;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
