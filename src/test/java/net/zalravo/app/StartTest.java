/*
 * Launches the app as the launcher would, by resolving the package's launch intent, against a
 * local ActivationServer that refuses activation. The intent the splash starts next is used to
 * build RegistrationActivity, and its visible texts are printed. The test then checks that the
 * splash finished, that the post carried the displayed mac text and that the free status image
 * shows.
 */
package net.zalravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.zalravo.app.miscelleneious.common.AppConst;
import net.zalravo.stubs.ActivationServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): the activation stand-in on loopback, then the app as the launcher starts it
 * (SplashScreen). It posts the device id to the activation stand-in, which refuses, and opens
 * RegistrationActivity (status 0); the activity reached and its texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensRegistrationWhenTheActivationIsRefused() throws Exception {
        ActivationServer activation = new ActivationServer();
        // Static, and set before the launch so the splash's first post reaches this server.
        AppConst.ACTIVATION_URL = activation.url() + "/";
        // The device's id, as every device has one (Robolectric has none).
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "1a2b3c4d5e6f7081");

        Context context = RuntimeEnvironment.getApplication();
        // The entry activity is resolved from the manifest rather than named, so the test follows
        // whichever activity is declared as the launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Peeks without taking until the splash, after the activation answer, has started its next
        // activity.
        TestPanel.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Built from the very intent the splash sent, so the extras it chose reach the screen.
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class, next).setup().get();

        StringBuilder texts = new StringBuilder();
        collectTexts(registration.getWindow().getDecorView(), texts);
        System.out.println("Activity reached: " + next.getComponent().getShortClassName() + texts);

        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        TextView macadress = registration.findViewById(R.id.macadress);
        // The first recorded body must carry a JSON field mac equal to the shown text.
        assertTrue(activation.requests().get(0).contains("\"mac\":\"" + macadress.getText() + "\""));
        ImageView status = registration.findViewById(R.id.status);
        assertEquals(R.drawable.free, shadowOf(status.getDrawable()).getCreatedFromResId());
        activation.stop();
    }

    /**
     * Depth-first walk that appends each visible, non-empty TextView, buttons included, on its own
     * indented line; visibility is read on each view alone, not on its parents.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
