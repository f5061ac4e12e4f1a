/*
 * Drives SplashScreen and RegistrationActivity under Robolectric with a fixed ANDROID_ID. The
 * first test opens the splash offline with a saved language. It retries with and without a network
 * and waits until one post to the local ActivationServer leads to the registration screen. The
 * second opens the registration screen from an intent and checks its status image, id text,
 * copyable code and refresh.
 */
package net.zalravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import net.zalravo.app.miscelleneious.common.AppConst;
import net.zalravo.stubs.ActivationServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * J1 (the saved language, no network) and J2, the registration screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashRegistrationTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void deviceId() {
        // Runs before each test so both screens see the same ANDROID_ID; the mac text and code
        // asserted below are worked from this value.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "1a2b3c4d5e6f7081");
    }

    @Test
    public void theSavedLanguageIsAppliedAndWithoutNetworkTryAgainChecksAgain() throws Exception {
        ActivationServer activation = new ActivationServer();
        // AppConst.ACTIVATION_URL is static, so every later activation call in this JVM goes to
        // the local server until another test sets it again.
        AppConst.ACTIVATION_URL = activation.url() + "/";
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored after the offline checks.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        // Saved before the splash is built, so its creation finds the language and applies it, as
        // the two locale checks show.
        Pref.SetLocal(context, "ar");

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals("ar", Locale.getDefault().getLanguage());
        assertEquals("ar", splash.getResources().getConfiguration().locale.getLanguage());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.nointernet).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.progress).getVisibility());
        // Retrying while still offline sends nothing, which the single request counted at the end
        // confirms.
        splash.findViewById(R.id.tryagain).performClick();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.nointernet).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        splash.findViewById(R.id.tryagain).performClick();
        assertEquals(View.GONE, splash.findViewById(R.id.nointernet).getVisibility());
        // peek leaves the started intent in place so the next line can take it.
        TestPanel.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(RegistrationActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, activation.requests().size());
        activation.stop();
    }

    @Test
    public void registrationShowsTheStatusCopiesTheCodeAndRefreshes() {
        // Built from an explicit intent rather than from the splash, so these extras alone decide
        // what the screen shows.
        Intent intent = new Intent(context, RegistrationActivity.class).putExtra("expired", -1).putExtra("hasplay", false);
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class, intent).setup().get();

        ImageView status = registration.findViewById(R.id.status);
        assertEquals(R.drawable.expired, shadowOf(status.getDrawable()).getCreatedFromResId());
        TextView expired = registration.findViewById(R.id.expired);
        assertTrue(expired.getText().toString().contains("Limited Time Trial Has Expired"));
        assertTrue(((ImageView) registration.findViewById(R.id.qrcode)).getDrawable() != null);
        TextView macadress = registration.findViewById(R.id.macadress);
        // The ANDROID_ID split into hex pairs joined by colons.
        assertEquals("1a:2b:3c:4d:5e:6f:70:81", macadress.getText().toString());

        TextView password = registration.findViewById(R.id.password);
        // The expected value is the id's first six hex digits read as one number: 0x1a2b3c =
        // 1715004, the same text the clipboard must hold after the click.
        assertEquals(String.valueOf(0x1a2b3c), password.getText().toString());
        password.performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1715004", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(context.getString(R.string.textcopied), ShadowToast.getTextOfLatestToast());

        registration.findViewById(R.id.refresh).performClick();
        // Refresh starts the splash again and finishes this screen, so the activation check runs
        // anew.
        assertEquals(SplashScreen.class.getName(), shadowOf(registration).getNextStartedActivity().getComponent().getClassName());
        assertTrue(registration.isFinishing());
    }
}
