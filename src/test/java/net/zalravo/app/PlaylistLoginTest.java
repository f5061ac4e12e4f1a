/*
 * Tests the playlist picker, MainActivity started without extras, and the login screen against
 * local panel and activation servers. Each test stores what it needs first: a catalogue import, a
 * playlist row, a link playlist or a login, then starts the picker, idles the looper and clicks
 * carousel position 1. The outcome is read from the activity the picker or login records as
 * started, from toasts, from the panel's request log and from static fields such as
 * AppConst.BASE_URL. The login test then opens the picker again to check that the playlist the
 * login stored can be chosen.
 */
package net.zalravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.Collections;

import net.zalravo.app.miscelleneious.common.AppConst;
import net.zalravo.app.model.pojo.Playlist;
import net.zalravo.app.view.DatabaseManager;
import net.zalravo.stubs.ActivationServer;
import net.zalravo.stubs.PanelServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J3, the playlist picker (started without extras, as SettingProfileLight's switch_btn starts it),
 * and J4, the login screen, against the panel stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistLoginTest {

    /**
     * Context through which the tests clear and read SharedPreferences and open DatabaseManager.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void deviceId() {
        // Gives the device a fixed ANDROID_ID before each test, so every run reads the same value.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "1a2b3c4d5e6f7081");
    }

    private MainActivity startPicker() {
        MainActivity picker = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The picker's loading is posted with a delay; idling 400 ms lets the carousel fill before
        // a test reads or clicks it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return picker;
    }

    private static void choose(MainActivity picker) {
        RecyclerView carousel = picker.findViewById(R.id.rvAnimals);
        // The holder at adapter position 1 must be laid out, else findViewHolderForAdapterPosition
        // returns null and the click throws.
        carousel.findViewHolderForAdapterPosition(1).itemView.performClick();
    }

    @Test
    public void choosingAPlaylistLogsInAndOpensHomeWhenChannelsAreStored() throws Exception {
        PanelServer panel = TestPanel.importCatalogue(context);
        // Emptying the static BASE_URL and the login preferences means the later assertions prove
        // that choosing the playlist set them.
        AppConst.BASE_URL = "";
        context.getSharedPreferences("loginPrefIPTV", 0).edit().clear().commit();

        MainActivity picker = startPicker();
        assertEquals("Test", ((TextView) picker.findViewById(R.id.text)).getText().toString());
        choose(picker);
        // Login runs off the main thread, so the test waits until the picker has recorded an
        // activity to start.
        TestPanel.waitFor(() -> shadowOf(picker).peekNextStartedActivity() != null);

        assertEquals(Mainhome.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        assertEquals(panel.url(), AppConst.BASE_URL);
        assertEquals(TestPanel.USER, context.getSharedPreferences("loginPrefIPTV", 0).getString("usernameIPTV", ""));
        // The last request logged is the player_api login with the account's user name and
        // password.
        assertEquals("/player_api.php?username=tester&password=secret", panel.requests().get(panel.requests().size() - 1));
    }

    @Test
    public void anAccountThatIsNotActiveIsRefused() throws Exception {
        // Stores playlist 2 for an account whose status is not active.
        TestPanel.storePlaylist(context, 2, "Old", "expired", "expired");
        MainActivity picker = startPicker();
        choose(picker);
        TestPanel.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        // The refusal toast joins the invalid_status string and the status "Expired", and nothing
        // is started.
        assertEquals(context.getString(R.string.invalid_status) + "Expired", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).peekNextStartedActivity());
    }

    @Test
    public void refreshAsksTheActivationServiceAgainAndTheDeviceButtonOpensRegistration() throws Exception {
        ActivationServer activation = new ActivationServer();
        // The activation base URL is static and set with a trailing slash before the picker
        // exists, so its requests go to this server.
        AppConst.ACTIVATION_URL = activation.url() + "/";
        TestPanel.login(context);
        MainActivity picker = startPicker();

        picker.findViewById(R.id.refresh).performClick();
        // Refresh makes exactly one activation request; the extra idling then lets the carousel
        // rebuild.
        TestPanel.waitFor(() -> activation.requests().size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        RecyclerView carousel = picker.findViewById(R.id.rvAnimals);
        // The carousel holds three items after the refresh, and the name shown is still "Test".
        assertEquals(3, carousel.getAdapter().getItemCount());
        assertEquals("Test", ((TextView) picker.findViewById(R.id.text)).getText().toString());

        picker.findViewById(R.id.gotodevice).performClick();
        Intent next = shadowOf(picker).getNextStartedActivity();
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class, next).setup().get();
        ImageView status = registration.findViewById(R.id.status);
        TestPanel.waitFor(() -> status.getDrawable() != null);
        // RegistrationActivity makes the second activation request and shows the free drawable
        // once its status image is set.
        assertEquals(R.drawable.free, shadowOf(status.getDrawable()).getCreatedFromResId());
        assertEquals(2, activation.requests().size());
        activation.stop();
    }

    @Test
    public void anEmptyPickerShowsNoNameAndAPlaylistGivenAsALinkLogsIn() throws Exception {
        // First launch, no playlist stored.
        MainActivity empty = startPicker();
        // With no playlist stored, the name text stays empty.
        assertEquals("", ((TextView) empty.findViewById(R.id.text)).getText().toString());

        // A playlist given as a link (isXS "0"): a password holding '=', an empty last value.
        TestPanel.panel().addActiveAccount("linked", "pa=ss");
        Playlist link = new Playlist();
        link.setId(4);
        link.setProfileName("Link");
        // The query thus carries a password that contains '=' and ends with an empty output value,
        // yet choosing it must still reach ImportStreamsActivity.
        link.setHost(TestPanel.panel().url() + "/get.php?username=linked&password=pa=ss&output=");
        link.setIsXS("0");
        DatabaseManager databaseManager = new DatabaseManager(context);
        databaseManager.insertusers(Collections.singletonList(link));
        // The manager is closed before the picker opens the same database.
        databaseManager.close();
        MainActivity picker = startPicker();
        choose(picker);
        TestPanel.waitFor(() -> shadowOf(picker).peekNextStartedActivity() != null);
        assertEquals(ImportStreamsActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedPlaylistOpensTheLoginWhoseAccountImportsRefreshesAndCanBeChosenAgain() throws Exception {
        // Stores playlist 3 with the right user name but a wrong password.
        TestPanel.storePlaylist(context, 3, "Typo", TestPanel.USER, "wrong");
        MainActivity picker = startPicker();
        choose(picker);
        TestPanel.waitFor(() -> shadowOf(picker).peekNextStartedActivity() != null);
        // The refusal toasts invalid_details and, unlike an inactive account, opens LoginActivity.
        assertEquals(context.getString(R.string.invalid_details), ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // A LoginActivity built and destroyed at once is the sequence given to assertTimersEnd,
        // before a separate instance is tested.
        TestPanel.assertTimersEnd(() -> Robolectric.buildActivity(LoginActivity.class, next).setup().destroy());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // An empty and a wrong password must each give the same toast and leave the screen open.
        for (String password : new String[]{"", "wrong"}) {
            // Reset so the waitFor below cannot be satisfied by the previous round's toast.
            ShadowToast.reset();
            ((EditText) login.findViewById(R.id.pseudo_edt)).setText(TestPanel.USER);
            ((EditText) login.findViewById(R.id.password_edt)).setText(password);
            login.findViewById(R.id.login).performClick();
            TestPanel.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(context.getString(R.string.invalid_details), ShadowToast.getTextOfLatestToast());
            assertFalse(login.isFinishing());
        }
        ((EditText) login.findViewById(R.id.password_edt)).setText(TestPanel.PASSWORD);
        login.findViewById(R.id.login).performClick();
        TestPanel.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The right password opens ImportStreamsActivity.
        assertEquals(ImportStreamsActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // Logging in also starts LoadChannelServices, recorded on the application's shadow.
        Intent refresh = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LoadChannelServices.class.getName(), refresh.getComponent().getClassName());

        // The playlist the login stored has no isXS: chosen in the picker, it logs in with its fields.
        MainActivity again = startPicker();
        choose(again);
        TestPanel.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        // The stored playlist, which has no isXS, logs in again with its fields and opens
        // ImportStreamsActivity.
        assertEquals(ImportStreamsActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
