/*
 * Tests parental control from SettingFlat. Tapping parental shows a popup held in changeSortPopUp:
 * a create popup with password and confirm fields while no password is stored, then a verify popup
 * with a single field. Saving a valid password starts ParentalControlActivity; the test builds it
 * from that intent, toggles a lock on a category in its ListView, then builds LiveChanal and reads
 * its category rows to see the locked category left out. The password and the locks persist
 * between screens, so the order of steps within each test matters.
 */
package net.zalravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * SettingFlat's parental control (J26): the create and verify popups, ParentalControlActivity's
 * locks, and the live screen hiding a locked category. Live categories: News, Sports, Radio FM.
 */
@RunWith(RobolectricTestRunner.class)
public class ParentalControlTest {

    private Context context;
    /**
     * A fresh SettingFlat for each test, whose popup the tests fill in.
     */
    private SettingFlat flat;

    @Before
    public void importCatalogue() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TestPanel.importCatalogue(context);
        flat = Robolectric.buildActivity(SettingFlat.class).setup().get();
    }

    @Test
    public void createdPasswordOpensTheLocksAndALockHidesTheCategoryOnLiveTv() {
        View prompt = popup();
        type(prompt, R.id.tv_password, "1234");
        type(prompt, R.id.tv_confirm_password, "1234");
        prompt.findViewById(R.id.bt_save_password).performClick();
        Intent next = shadowOf(flat).getNextStartedActivity();
        // Matching passwords start ParentalControlActivity; its intent is reused below to open the
        // lock list twice.
        assertEquals(ParentalControlActivity.class.getName(), next.getComponent().getClassName());

        ParentalControlActivity locks = Robolectric.buildActivity(ParentalControlActivity.class, next).setup().get();
        ListView list = locks.findViewById(R.id.list_categories);
        // One row per live category, News, Sports and Radio FM, with Sports at position 1 and none
        // locked.
        assertEquals(3, list.getCount());
        assertEquals("Sports", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        assertEquals(0, list.getCheckedItemCount());
        // performItemClick toggles the check on row 1, which is what stores the lock on Sports.
        list.performItemClick(null, 1, 1);
        assertTrue(list.isItemChecked(1));

        LiveChanal live = Robolectric.buildActivity(LiveChanal.class, new Intent(context, LiveChanal.class)
                .putExtra("category_id", "0").putExtra("category_name", "All").putExtra("position", 0)).setup().get();
        // LiveChanal opened on "All" leaves the locked Sports out of its category rows.
        assertEquals(Arrays.asList("All", "Favourites", "News", "Radio FM"), rows(live.findViewById(R.id.rvNumbersgroupe)));

        // Opened again, the lock shows; a second tap unlocks it.
        locks = Robolectric.buildActivity(ParentalControlActivity.class, next).setup().get();
        list = locks.findViewById(R.id.list_categories);
        assertTrue(list.isItemChecked(1));
        // The same click on a checked row clears it, unlocking Sports, which appears again on the
        // live screen.
        list.performItemClick(null, 1, 1);
        live = Robolectric.buildActivity(LiveChanal.class, new Intent(context, LiveChanal.class)
                .putExtra("category_id", "0").putExtra("category_name", "All").putExtra("position", 0)).setup().get();
        assertEquals(Arrays.asList("All", "Favourites", "News", "Sports", "Radio FM"), rows(live.findViewById(R.id.rvNumbersgroupe)));
    }

    @Test
    public void passwordRules() {
        View prompt = popup();
        // The checks run in order: empty password, empty confirm, then mismatch; each tap reports
        // only the first that fails.
        prompt.findViewById(R.id.bt_save_password).performClick();
        assertEquals(context.getString(R.string.fill_password), ShadowToast.getTextOfLatestToast());
        type(prompt, R.id.tv_password, "1234");
        prompt.findViewById(R.id.bt_save_password).performClick();
        assertEquals(context.getString(R.string.fill_confirm_password), ShadowToast.getTextOfLatestToast());
        type(prompt, R.id.tv_confirm_password, "4321");
        prompt.findViewById(R.id.bt_save_password).performClick();
        assertEquals(context.getString(R.string.password_not_matched), ShadowToast.getTextOfLatestToast());
        // A mismatch also clears the password field, which is why it is typed again below.
        assertEquals("", ((EditText) prompt.findViewById(R.id.tv_password)).getText().toString());
        assertNull(shadowOf(flat).getNextStartedActivity());
        type(prompt, R.id.tv_password, "1234");
        type(prompt, R.id.tv_confirm_password, "1234");
        prompt.findViewById(R.id.bt_save_password).performClick();
        // Consumes the intent of this successful save so the later assertNull sees only what the
        // verify popup starts.
        shadowOf(flat).getNextStartedActivity();

        // The password now exists: the verify popup asks for it.
        View verify = popup();
        verify.findViewById(R.id.bt_save_password).performClick();
        // The verify popup reads et_password, not the create popup's fields, and its toasts are
        // literal strings.
        assertEquals("Please fill your Password", ShadowToast.getTextOfLatestToast());
        type(verify, R.id.et_password, "0000");
        verify.findViewById(R.id.bt_save_password).performClick();
        assertEquals("Invalid Password, Please try again", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(flat).getNextStartedActivity());
        type(verify, R.id.et_password, "1234");
        verify.findViewById(R.id.bt_save_password).performClick();
        assertEquals(ParentalControlActivity.class.getName(), shadowOf(flat).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps parental and returns the popup it shows. */
    private View popup() {
        flat.findViewById(R.id.parental).performClick();
        // The popup is read from the activity's field, not from the shadow's list of shown popups.
        PopupWindow popup = flat.changeSortPopUp;
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private static void type(View popup, int id, String text) {
        ((EditText) popup.findViewById(id)).setText(text);
    }

    private static List<String> rows(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        // The list is measured and laid out 800 by 5000 pixels so that every category row is
        // attached; without layout getChildCount could be 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 5000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_movie_category_name)).getText().toString());
        }
        return texts;
    }
}
