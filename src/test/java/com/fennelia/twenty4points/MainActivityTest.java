/*
 * Robolectric tests of the main screen, driven only through its views. The helpers click views by
 * id and read text fields, the clipboard and the current pager page, and each test gets a fresh
 * activity. Values fill the four slots in order: a full hand is solved and its solutions listed on
 * pager page 1, and a fifth value starts a new hand.
 */
package com.fennelia.twenty4points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        // setUp first checks that the package's launch intent names MainActivity, then starts the
        // activity with that same intent.
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /**
     * Every performClick must report that a listener handled it, so pressing a view with no click
     * listener fails the test.
     */
    private void press(int... ids) {
        for (int id : ids) {
            assertTrue(activity.findViewById(id).performClick());
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when nothing was ever copied, which lets a test tell "never copied" apart from
     * an empty copy.
     */
    private String clipboardText() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    private int page() {
        return ((ViewPager) activity.findViewById(R.id.pad_pager)).getCurrentItem();
    }

    @Test
    public void startsWithItsLayoutAndTheToolbarAsActionBar() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.settings));
        assertEquals("", text(R.id.et_num1));
    }

    @Test
    public void fourValuesSolveAndListEverySolution() {
        // The hand 1, 2, 3, 4 gives six listed solutions, and the first slot displays the value 1
        // as "A".
        press(R.id.digit_1, R.id.digit_2, R.id.digit_3, R.id.digit_4);
        assertEquals("A", text(R.id.et_num1));
        assertEquals("4", text(R.id.et_num4));
        assertEquals(activity.getString(R.string.result_count, 6), text(R.id.result_count));
        String[] lines = text(R.id.result_list).split("\n");
        assertEquals(6, lines.length);
        for (String line : lines) {
            assertTrue(line, line.endsWith(" = 24"));
        }
        // The single shown result must be one of the listed lines; every listed line, the last
        // included, ends with a newline.
        assertTrue(text(R.id.result_list).contains(text(R.id.result) + " = 24\n"));

        // Because the previous hand was full, these four presses start a new hand. 1, 1, 1, 1 has
        // no solution, so the count is 0 and the list is empty.
        press(R.id.digit_1, R.id.digit_1, R.id.digit_1, R.id.digit_1);
        assertEquals(activity.getString(R.string.no_solution), text(R.id.result));
        assertEquals(activity.getString(R.string.result_count, 0), text(R.id.result_count));
        assertEquals("", text(R.id.result_list));
    }

    @Test
    public void aFifthValueStartsANewHand() {
        // 10, J, Q and K fill the hand. The 5 then clears slots two to four and lands in slot one.
        press(R.id.digit_10, R.id.digit_j, R.id.digit_q, R.id.digit_k, R.id.digit_5);
        assertEquals("5", text(R.id.et_num1));
        assertEquals("", text(R.id.et_num2));
        assertEquals("", text(R.id.et_num3));
        assertEquals("", text(R.id.et_num4));
    }

    @Test
    public void delRemovesTheLastValueAndClearsTheResultOfAFullHand() {
        // Deleting from an empty hand leaves it empty and still counts as a handled click.
        press(R.id.del);
        assertEquals("", text(R.id.et_num1));

        // Deleting from a full hand empties slot four and also blanks the result.
        press(R.id.digit_6, R.id.digit_6, R.id.digit_6, R.id.digit_6, R.id.del);
        assertEquals("6", text(R.id.et_num3));
        assertEquals("", text(R.id.et_num4));
        assertEquals("", text(R.id.result));
    }

    @Test
    public void longPressDelClearsEverythingAfterTheReveal() {
        press(R.id.digit_6, R.id.digit_6, R.id.digit_6, R.id.digit_6);
        // The long press does not clear at once, since slot one still shows 6. Idling the main
        // looper for one second runs the delayed clear.
        activity.findViewById(R.id.del).performLongClick();
        assertEquals("6", text(R.id.et_num1));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int id : new int[]{R.id.et_num1, R.id.et_num2, R.id.et_num3, R.id.et_num4, R.id.result}) {
            assertEquals("", text(id));
        }
    }

    @Test
    public void eqTurnsToTheListOnlyWithFourValues() {
        // With three values, eq stays on page 0. Adding a fourth value lets eq turn to page 1.
        press(R.id.digit_2, R.id.digit_3, R.id.digit_4, R.id.eq);
        assertEquals(0, page());
        press(R.id.digit_5, R.id.eq);
        assertEquals(1, page());
    }

    @Test
    public void backGoesBackOnePageThenLeaves() {
        press(R.id.digit_2, R.id.digit_3, R.id.digit_4, R.id.digit_5, R.id.eq);
        // The first back press returns the pager to page 0 without finishing the activity; the
        // second one finishes it.
        activity.onBackPressed();
        assertEquals(0, page());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void longPressResultCopiesIt() {
        // With no result shown, a long press copies nothing and shows no toast.
        activity.findViewById(R.id.result).performLongClick();
        assertNull(clipboardText());
        assertNull(ShadowToast.getLatestToast());

        // 3, 3, 8, 8 has the single solution 8÷(3-8÷3): 3-8/3 = 1/3, and 8÷(1/3) = 24.
        press(R.id.digit_3, R.id.digit_3, R.id.digit_8, R.id.digit_8);
        assertTrue(activity.findViewById(R.id.result).performLongClick());
        assertEquals("8÷(3-8÷3)", clipboardText());
        assertEquals(activity.getString(R.string.text_copied_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyButtonCopiesTheList() {
        press(R.id.digit_3, R.id.digit_3, R.id.digit_8, R.id.digit_8, R.id.copy);
        // Copy takes the whole list text, one solution per line, each line ending in a newline.
        assertEquals("8÷(3-8÷3) = 24\n", clipboardText());
    }

    @Test
    public void shareSendsTheListOrSaysItIsEmpty() {
        // Sharing an empty list only shows a toast and starts no activity.
        press(R.id.share);
        assertEquals(activity.getString(R.string.empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        press(R.id.digit_3, R.id.digit_3, R.id.digit_8, R.id.digit_8, R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.send_result), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("8÷(3-8÷3) = 24\n", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void menuOpensAbout() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.settings, 0));
        assertEquals(AboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
