/*
 * Downloads the guide for the given login as a raw body, parses it into programme records and
 * passes them to an XMLTVInterface. Unlike the other presenters it sends no atStart or onFinish,
 * and every failure carries the same fixed text.
 */
package net.zalravo.app.presenter;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.zalravo.app.miscelleneious.common.Utils;
import net.zalravo.app.model.callback.XMLTVCallback;
import net.zalravo.app.model.pojo.XMLTVProgrammePojo;
import net.zalravo.app.model.webrequest.RetrofitPost;
import net.zalravo.app.view.interfaces.XMLTVInterface;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Fetches the panel's XMLTV guide (xmltv.php) and hands its programmes to xmltvInterface.epgXMLTV;
 * no answer, an error status or a guide that does not parse report epgXMLTVUpdateFailed("Failed").
 */
public class XMLTVPresenter {

    private final XMLTVInterface xmltvInterface;

    public XMLTVPresenter(XMLTVInterface xmltvInterface) {
        this.xmltvInterface = xmltvInterface;
    }

    public void epgXMLTV(String username, String password) {
        Retrofit retrofitObject = Utils.retrofitObjectIPTVWithTimeRaise();
        // Without a Retrofit from Utils the method returns and the interface hears nothing.
        if (retrofitObject != null) {
            Call<ResponseBody> call = retrofitObject.create(RetrofitPost.class).EPGXMLTV(username, password);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.body() == null) {
                        xmltvInterface.epgXMLTVUpdateFailed("Failed");
                        return;
                    }
                    XMLTVCallback xmltvCallback = new XMLTVCallback();
                    try {
                        // A parse error or a read error partway through drops every programme read
                        // so far: the guide is passed on whole or not at all. A guide with no
                        // programme elements still reaches epgXMLTV as an empty list.
                        xmltvCallback.programmePojos = programmes(response.body().byteStream());
                    } catch (XmlPullParserException | IOException e) {
                        xmltvInterface.epgXMLTVUpdateFailed("Failed");
                        return;
                    }
                    xmltvInterface.epgXMLTV(xmltvCallback);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    xmltvInterface.epgXMLTVUpdateFailed("Failed");
                }
            });
        }
    }

    // The <programme> elements with their first <title> and <desc>.
    private static List<XMLTVProgrammePojo> programmes(InputStream guide) throws XmlPullParserException, IOException {
        // Walks the events once, acting only on start tags; programme always holds the last
        // programme element opened, and title or desc tags after it fill that record. For a
        // programme with channel a, start 1, stop 2 and the titles News then Info, the record gets
        // title News, since the second title finds getTitle() already set. Title or desc tags
        // before the first programme are skipped because programme is still null.
        XmlPullParser parser = Xml.newPullParser();
        // A null encoding lets the parser detect it from the document.
        parser.setInput(guide, null);
        List<XMLTVProgrammePojo> programmes = new ArrayList<>();
        XMLTVProgrammePojo programme = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals("programme")) {
                programme = new XMLTVProgrammePojo();
                // getAttributeValue gives null for a missing attribute, so such fields stay null.
                programme.setChannel(parser.getAttributeValue(null, "channel"));
                programme.setStart(parser.getAttributeValue(null, "start"));
                programme.setStop(parser.getAttributeValue(null, "stop"));
                programmes.add(programme);
            } else if (programme != null && programme.getTitle() == null && parser.getName().equals("title")) {
                // nextText reads the element's text and stops on its end tag; an element holding
                // child tags makes it throw, which fails the whole guide.
                programme.setTitle(parser.nextText());
            } else if (programme != null && programme.getDesc() == null && parser.getName().equals("desc")) {
                programme.setDesc(parser.nextText());
            }
        }
        return programmes;
    }
}
