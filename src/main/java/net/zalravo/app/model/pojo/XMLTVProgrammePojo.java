package net.zalravo.app.model.pojo;

/**
 * One programme of the EPG (an XMLTV &lt;programme&gt;): its channel, start and stop times, title
 * and description.
 */
public class XMLTVProgrammePojo {

    private String channel;
    private String start;
    private String stop;
    private String title;
    private String desc;

    public String getChannel() {
        return channel;
    }

    public String getStart() {
        return start;
    }

    public String getStop() {
        return stop;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
