/*
 * Drives Mainhome with Robolectric, using native graphics so the clock view draws real pixels. The
 * clock test renders the dialog's clock until a pixel on the minute hand's path is opaque, then
 * checks that back closes only the dialog. The VPN test points the activation URL at a local
 * ActivationServer, follows the VpnActivity round trip and checks that the result makes vpnlottire
 * visible.
 */
package net.zalravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import net.zalravo.app.UiView.SimpleAnalogClock;
import net.zalravo.app.fragments.ClockDialog;
import net.zalravo.app.miscelleneious.common.AppConst;
import net.zalravo.app.model.Server;
import net.zalravo.app.view.AppPref;
import net.zalravo.stubs.ActivationServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The clock dialog from Mainhome's clock (J28) and the VPN server list (J29).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockAndVpnTest {

    @Test
    public void homesClockOpensTheDialogWithTheMinuteHandAtTheCurrentTimeAndBackClosesIt() throws Exception {
        Mainhome home = Robolectric.buildActivity(Mainhome.class).setup().get();
        assertTrue(home.findViewById(R.id.timer).isFocusable());
        home.findViewById(R.id.timer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ClockDialog && dialog.isShowing());
        SimpleAnalogClock clock = dialog.findViewById(R.id.clock);
        // Forcing a 200 by 200 layout fixes the centre at (100, 100), the point the pixel check
        // measures from.
        clock.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        clock.layout(0, 0, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);

        // The dialog's timer thread sets the time: the minute hand shows once it has run.
        TestPanel.waitFor(() -> {
            // Erasing before each draw keeps pixels from an earlier poll out of the check.
            bitmap.eraseColor(Color.TRANSPARENT);
            clock.draw(new Canvas(bitmap));
            Calendar now = Calendar.getInstance();
            // The hand turns 6 degrees a minute, seconds included: 15 minutes 30 seconds gives
            // 15.5 × 6 = 93 degrees.
            double minute = Math.toRadians((now.get(Calendar.MINUTE) + now.get(Calendar.SECOND) / 60.0) * 6);
            // 0.6 of the radius (90) is beyond the hour hand (0.5) and on the minute hand (0.75).
            int x = (int) Math.round(100 + 54 * Math.sin(minute));
            // Screen y grows downward, so the cosine is subtracted: at minute 0 the point is (100,
            // 46), above the centre, and at minute 15 it is (154, 100).
            int y = (int) Math.round(100 - 54 * Math.cos(minute));
            // An alpha above 128 means the hand covers that pixel, while the erased background has
            // alpha 0.
            return Color.alpha(bitmap.getPixel(x, y)) > 128;
        });
        // Back must close the dialog while the activity underneath stays unfinished.
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
        TestPanel.assertTimersEnd(() -> {
            home.findViewById(R.id.timer).performClick();
            ShadowDialog.getLatestDialog().dismiss();
        });
    }

    @Test
    public void vpnListsTheServersAndHandsOnTheChosenOne() throws Exception {
        ActivationServer activation = new ActivationServer();
        AppConst.ACTIVATION_URL = activation.url() + "/";
        // The static field outlives earlier tests, so clearing it makes the wait below pass only
        // once this Mainhome has stored a list.
        AppPref.PREMIUM_SERVERS = null;
        Mainhome home = Robolectric.buildActivity(Mainhome.class).setup().get();
        TestPanel.waitFor(() -> AppPref.PREMIUM_SERVERS != null);

        home.findViewById(R.id.vpn).performClick();
        // The VPN screen is started for a result, so its intent is taken from the for-result queue
        // and reused to build VpnActivity.
        ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(VpnActivity.class.getName(), next.intent.getComponent().getClassName());
        VpnActivity vpn = Robolectric.buildActivity(VpnActivity.class, next.intent).setup().get();
        RecyclerView servers = vpn.findViewById(R.id.rcv_servers);
        assertEquals(Arrays.asList("Germany", "France", "Canada"), rows(servers));
        // Child 1 is the second row, France; the click must finish VpnActivity with RESULT_OK and
        // the chosen Server in the "server" extra.
        servers.getChildAt(1).performClick();
        assertTrue(vpn.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(vpn).getResultCode());
        Intent result = shadowOf(vpn).getResultIntent();
        assertEquals("France", ((Server) result.getSerializableExtra("server")).getCountry());

        View connected = home.findViewById(R.id.vpnlottire);
        assertTrue(connected.getVisibility() != View.VISIBLE);
        shadowOf(home).receiveResult(next.intent, Activity.RESULT_OK, result);
        // Idling the main looper runs the work posted while the result is handled, before
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, connected.getVisibility());
        activation.stop();
    }

    private static List<String> rows(RecyclerView list) {
        // Idling first lets pending adapter updates run; a RecyclerView creates child views only
        // during layout, so it is measured and laid out explicitly.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        List<String> texts = new ArrayList<>();
        // Only rows that fit in 2000 pixels exist as children, and their texts are read in child
        // order.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.country)).getText().toString());
        }
        return texts;
    }
}
