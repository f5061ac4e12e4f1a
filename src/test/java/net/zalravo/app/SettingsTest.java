/*
 * Robolectric tests of the settings screens, their bottom sheets and the profile screen, with
 * TestPanel logging in a fixed account before each test. Tests open a sheet by clicking its row,
 * fetch its view with sheet, change a radio button and save, then check the stored preference or
 * the screen that the choice leads to. The text and sheet helpers are package-visible static
 * methods.
 */
package net.zalravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.android.exoplayer2.ui.PlayerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.zalravo.app.miscelleneious.common.AppConst;
import net.zalravo.stubs.PanelServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Settings (J24), the sheets (J25) and the profile (J27) against the panel stand-in, with the
 * account TestPanel.USER logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Context context;
    private PanelServer panel;

    @Before
    public void login() throws Exception {
        // Fetched in @Before instead of at the field, so it is read after the test environment is
        // up.
        context = RuntimeEnvironment.getApplication();
        panel = TestPanel.login(context);
        // A fixed ANDROID_ID, so anything the screens read from it is the same on every run.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "1a2b3c4d5e6f7081");
    }

    @Test
    public void newSettingsShowsTheAccountThePlayersAndTheDevice() {
        // The movie player is set before the screen opens; the other two stay unset and show the
        // default Exo Player.
        context.getSharedPreferences("settingsPrefs", 0).edit().putString("selectedPlayer_MOVIE", context.getString(R.string.vlc_player)).commit();
        NewSettings settings = Robolectric.buildActivity(NewSettings.class).setup().get();
        // The account fields load asynchronously, so the test waits until the user name is filled.
        TestPanel.waitFor(() -> text(settings, R.id.name).equals(TestPanel.USER));
        assertEquals("1", text(settings, R.id.maxconnection));
        assertEquals("0", text(settings, R.id.istrial));
        assertEquals(date(4102444800L), text(settings, R.id.expiry));

        // The player tab shows its own panel and hides the account panel.
        settings.findViewById(R.id.player_bt).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.player_view).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.info_view).getVisibility());
        assertEquals("Exo Player", text(settings, R.id.payer_live));
        assertEquals("Second Player", text(settings, R.id.payer_vod));
        assertEquals("Exo Player", text(settings, R.id.payer_serie));

        settings.findViewById(R.id.advenced_bt).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.advenced_view).getVisibility());
        String mac = text(settings, R.id.macadress);
        // At least six colon-separated hex pairs.
        assertTrue(mac.matches("([0-9A-Fa-f]{2}:){5,}[0-9A-Fa-f]{2}"));
        // The password shown is the first six hex digits of the MAC read as one base-16 number;
        // for 0A:1B:2C:… that is 0x0A1B2C = 662316.
        assertEquals(String.valueOf(Long.parseLong(mac.replace(":", "").substring(0, 6), 16)), text(settings, R.id.password));
    }

    @Test
    public void thePlayerSheetChoosesTheSecondPlayerForLiveTv() {
        // The controller is kept so the activity can be recreated with the sheet open.
        ActivityController<NewSettings> controller = Robolectric.buildActivity(NewSettings.class).setup();
        controller.get().findViewById(R.id.payer_live).performClick();
        // Only checks that the sheet opened; its view is discarded because recreate builds a new
        // one.
        sheet(controller.get());
        // rotated with the sheet open: the system makes the sheet again
        NewSettings settings = controller.recreate().get();
        // Fetched from the recreated activity, whose fragment manager holds the restored sheet.
        View sheet = sheet(settings);
        // With nothing saved for live TV, Exo Player is the one checked.
        assertTrue(((RadioButton) sheet.findViewById(R.id.rb_exo_player)).isChecked());
        ((RadioButton) sheet.findViewById(R.id.rb_vlc_player)).setChecked(true);
        sheet.findViewById(R.id.bt_save_changes).performClick();
        assertEquals("Second Player", context.getSharedPreferences("settingsPrefs", 0).getString("selectedPlayer_LIVE", ""));

        Mainhome home = Robolectric.buildActivity(Mainhome.class).setup().get();
        home.findViewById(R.id.carte1).performClick();
        // With the second player saved for live TV, the live tile on the home screen opens
        // LiveChanalIJK.
        assertEquals(LiveChanalIJK.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFormatTimeAndLanguageSheetsTakeEffect() throws Exception {
        // Imports the catalogue so the live screen has channel 101 to play.
        TestPanel.importCatalogue(context);
        SettingFlat flat = Robolectric.buildActivity(SettingFlat.class).setup().get();

        // Nothing saved yet: ts is checked, so Save works (it threw before).
        context.getSharedPreferences("loginPrefIPTV", 0).edit().remove("allowedFormat").commit();
        flat.findViewById(R.id.format).performClick();
        View format = sheet(flat);
        // With allowedFormat removed, ts is the default choice.
        assertTrue(((RadioButton) format.findViewById(R.id.rb_ts)).isChecked());
        ((RadioButton) format.findViewById(R.id.rb_m3u8)).setChecked(true);
        format.findViewById(R.id.bt_save_changes).performClick();
        Intent live = new Intent(context, LiveChanal.class).putExtra("category_id", "0").putExtra("category_name", "All").putExtra("position", 0);
        PlayerView player = Robolectric.buildActivity(LiveChanal.class, live).setup().get().findViewById(R.id.player_view);
        shadowOf(Looper.getMainLooper()).idle();
        // After m3u8 is saved, the first channel plays from a URL ending in .m3u8.
        assertEquals("http://127.0.0.1:" + panel.port() + "/live/" + TestPanel.USER + "/" + TestPanel.PASSWORD + "/101.m3u8",
                player.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());

        flat.findViewById(R.id.time).performClick();
        View time = sheet(flat);
        // The 24-hour clock is checked until the 12-hour one is saved.
        assertTrue(((RadioButton) time.findViewById(R.id.rb_24hr)).isChecked());
        ((RadioButton) time.findViewById(R.id.rb_12hr)).setChecked(true);
        time.findViewById(R.id.bt_save_changes).performClick();
        assertEquals("hh:mm a", context.getSharedPreferences("settingsPrefs", 0).getString("timeFormat", ""));
        // The on-screen clock switches to the 12-hour form with AM or PM.
        TestPanel.waitFor(() -> text(flat, R.id.timer).matches("\\d\\d:\\d\\d [AP]M"));
        // AppConst.TIME_24 is static, so it is set back to the 24-hour pattern before the next
        // screens are built.
        AppConst.TIME_24 = "HH:mm";
        TestPanel.assertTimersEnd(() -> Robolectric.buildActivity(SettingFlat.class).setup().destroy());

        flat.findViewById(R.id.language).performClick();
        RecyclerView languages = sheet(flat).findViewById(R.id.recycler_view);
        // The sheet's list is not laid out on its own here, so it is measured and laid out into
        // 800 by 800 to create its rows.
        languages.measure(0, 0);
        languages.layout(0, 0, 800, 800);
        assertEquals("English", ((TextView) languages.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // The second entry sets the locale to Arabic.
        languages.getChildAt(1).performClick();
        assertEquals("ar", Pref.getLocale(context).getLanguage());
        Intent restart = shadowOf(flat).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), restart.getComponent().getClassName());
        // A language change restarts from SplashScreen with CLEAR_TOP set.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void profileShowsTheAccountAndSwitchesThePlaylist() throws InterruptedException {
        SettingProfileLight profile = Robolectric.buildActivity(SettingProfileLight.class).setup().get();
        TestPanel.waitFor(() -> text(profile, R.id.status).equals("Active"));
        Button status = profile.findViewById(R.id.status);
        // An active account tints the status button green.
        assertEquals(context.getColor(R.color.active_green), status.getBackgroundTintList().getDefaultColor());
        assertEquals(TestPanel.USER, text(profile, R.id.name));
        assertEquals("1", text(profile, R.id.maxconnection));
        assertEquals("0", text(profile, R.id.activeconnection));
        assertEquals(date(1700000000L), text(profile, R.id.createdat));
        assertEquals(date(4102444800L), text(profile, R.id.expiry));

        // Switching the playlist returns to MainActivity with CLEAR_TOP set.
        profile.findViewById(R.id.switch_btn).performClick();
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        TestPanel.assertTimersEnd(() -> Robolectric.buildActivity(SettingProfileLight.class).setup().destroy());
    }

    @Test
    public void profileShowsAnInactiveAccountInRed() {
        // The panel answers these credentials as an expired account.
        context.getSharedPreferences("loginPrefIPTV", 0).edit().putString("usernameIPTV", "expired").putString("passwordIPTV", "expired").commit();
        SettingProfileLight profile = Robolectric.buildActivity(SettingProfileLight.class).setup().get();
        TestPanel.waitFor(() -> text(profile, R.id.status).equals("Expired"));
        Button status = profile.findViewById(R.id.status);
        assertEquals(context.getColor(R.color.live_red), status.getBackgroundTintList().getDefaultColor());
    }

    /** The view of the bottom sheet the last click opened. */
    static View sheet(AppCompatActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return ((DialogFragment) fragments.get(fragments.size() - 1)).getView();
    }

    static String text(AppCompatActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The panel's Unix seconds as the screens show them. */
    private static String date(long seconds) {
        // Seconds are multiplied by 1000 into milliseconds, so 1700000000 becomes 1700000000000;
        // formatting uses the default time zone.
        return new SimpleDateFormat("dd-MM-yyyy").format(new Date(seconds * 1000));
    }
}
