/*
 * Runs LoginIPTVPresenter, XtreamPanelAPIPresenter and VodPresenter against the shared
 * PanelServer, an empty address or an unreachable one. One Recorder serves as every view they
 * report to. Each network test waits on the main looper for onFailed and then compares the whole
 * call list, so callback order is checked as well as presence. The last test runs VodDeserializer
 * through Gson alone.
 */
package net.zalravo.app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.zalravo.app.TestPanel;
import net.zalravo.app.miscelleneious.common.AppConst;
import net.zalravo.app.miscelleneious.common.VodDeserializer;
import net.zalravo.app.model.callback.ValidationIPTVCallback;
import net.zalravo.app.model.callback.VodInfoCallback;
import net.zalravo.app.model.callback.XtreamPanelAPICallback;
import net.zalravo.app.model.pojo.Serie;
import net.zalravo.app.model.pojo.VodInfoPojo;
import net.zalravo.app.view.interfaces.LoginIPTVInterface;
import net.zalravo.app.view.interfaces.VodInterface;
import net.zalravo.app.view.interfaces.XtreamPanelAPIInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The presenters against the panel stand-in, as the screens call them.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelPresentersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Recorder recorder = new Recorder();

    @Test
    public void withoutAPanelNothingIsSentAndAnUnreachableOneIsReported() throws Exception {
        int asked = TestPanel.panel().requests().size();
        // With an empty base address the presenter reports nothing at all, not even atStart.
        AppConst.BASE_URL = "";
        new LoginIPTVPresenter(recorder, context).validateLogin(TestPanel.USER, TestPanel.PASSWORD);
        assertEquals(new ArrayList<String>(), recorder.calls);
        assertEquals(asked, TestPanel.panel().requests().size());

        // Loopback port 1 is expected to refuse the connection, so the presenter reports start,
        // finish and a failure with a message.
        AppConst.BASE_URL = "http://127.0.0.1:1";
        new LoginIPTVPresenter(recorder, context).validateLogin(TestPanel.USER, TestPanel.PASSWORD);
        // Answers arrive on the main looper, so waitFor must idle it until the failure is
        // recorded.
        TestPanel.waitFor(() -> recorder.calls.contains("onFailed"));
        assertEquals(Arrays.asList("atStart", "onFinish", "onFailed"), recorder.calls);
        assertNotNull(recorder.message);
    }

    @Test
    public void aCatalogueStepOfAnAccountThatIsNotActiveFailsInTheDocumentedOrder() throws Exception {
        AppConst.BASE_URL = TestPanel.panel().url();

        // expired/expired is not the active account TestPanel created, so the panel refuses it;
        // this presenter reports no atStart, only panelApiFailed, onFinish and onFailed.
        new XtreamPanelAPIPresenter(recorder, context).panelAPI(new XtreamPanelAPICallback(), "live", "expired", "expired");

        TestPanel.waitFor(() -> recorder.calls.contains("onFailed"));
        assertEquals(Arrays.asList("panelApiFailed", "onFinish", "onFailed"), recorder.calls);
    }

    @Test
    public void anUnknownMovieIsReportedAsFailed() throws Exception {
        AppConst.BASE_URL = TestPanel.panel().url();

        // 999 is a stream id the panel does not know.
        new VodPresenter(recorder, context).vodInfo(TestPanel.USER, TestPanel.PASSWORD, 999);

        TestPanel.waitFor(() -> recorder.calls.contains("onFailed"));
        assertEquals(Arrays.asList("atStart", "onFinish", "onFailed"), recorder.calls);
    }

    @Test
    public void aBackdropGivenAsOneStringBecomesAListOfOne() {
        // VodDeserializer is registered for VodInfoPojo, so it handles the nested info object and
        // turns a single backdrop string into a one-element list.
        VodInfoCallback callback = new GsonBuilder().registerTypeAdapter(VodInfoPojo.class, new VodDeserializer()).create()
                .fromJson("{\"info\":{\"backdrop_path\":\"http://img/b.jpg\"}}", VodInfoCallback.class);

        assertEquals(Arrays.asList("http://img/b.jpg"), callback.getInfo().getBackdrop_path());
    }

    /** Records what the presenters report, in order. */
    private static class Recorder implements LoginIPTVInterface, VodInterface, XtreamPanelAPIInterface {
        /**
         * Calls in arrival order; message keeps the text of the last failure.
         */
        final List<String> calls = new ArrayList<>();
        String message;

        @Override
        public void atStart() {
            calls.add("atStart");
        }

        @Override
        public void onFinish() {
            calls.add("onFinish");
        }

        @Override
        public void onFailed(String message) {
            calls.add("onFailed");
            this.message = message;
        }

        /**
         * Success callbacks other than panelAPI record nothing, so a success shows only as the
         * absence of onFailed.
         */
        @Override
        public void validateLogin(ValidationIPTVCallback validationIPTVCallback, String callfrom) {
        }

        @Override
        public void vodInfo(VodInfoCallback vodInfoCallback) {
        }

        @Override
        public void panelAPI(XtreamPanelAPICallback xtreamPanelAPICallback, String username, String type) {
            calls.add("panelAPI");
        }

        @Override
        public void panelApiFailed(String updateDBFailed) {
            calls.add("panelApiFailed");
        }

        @Override
        public void serieAPI(List<Serie> serieCallback, String username) {
        }

        @Override
        public void serieApiFailed(String updateDBFailed) {
        }
    }
}
