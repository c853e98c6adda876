/*
 * Robolectric tests of the about screen, reached the way a user reaches it. setUp starts the main
 * activity, fires its toolbar settings item, launches the about activity with the captured intent
 * and looks up its preference fragment. Each test then taps preferences by key through the helper
 * and checks the toast, dialog or started intent that results.
 */
package com.fennelia.twenty4points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceFragment;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    private AboutActivity activity;
    private PreferenceFragment fragment;

    @Before
    public void setUp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.settings, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        activity = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        // Runs the work posted on the main thread during start-up before the fragment lookup
        // below, so the lookup sees the fragment the activity set up.
        ShadowLooper.idleMainLooper();
        fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.fragment);
    }

    /**
     * Finds the list row whose item is the very Preference object returned by findPreference(key),
     * then clicks it with performItemClick so the preference's own click handling runs. A key with
     * no row fails the test. getChildAt(position) is the matching row only while the list shows
     * from its first item.
     */
    private void tap(String key) {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        for (int position = 0; position < list.getCount(); position++) {
            if (fragment.findPreference(key) == list.getItemAtPosition(position)) {
                list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    @Test
    public void showsTheVersionAndUpFinishes() {
        assertEquals("1.0 (1)", fragment.findPreference("version").getSummary());
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void versionShowsAPuzzleOnEachTap() {
        // Taps twice so that a repeat tap must also produce a toast. Each toast must be either an
        // equation ending in " = 24" or the one fixed fallback text.
        for (int i = 0; i < 2; i++) {
            tap("version");
            String puzzle = ShadowToast.getTextOfLatestToast();
            assertTrue(puzzle, puzzle.endsWith(" = 24") || puzzle.equals("╮(╯3╰)╭"));
        }
    }

    @Test
    public void licencesShowTheNotices() {
        tap("open_source_licenses");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's custom frame holds the WebView as its first child, and the assertion reads
        // the HTML last passed to loadDataWithBaseURL.
        WebView webView = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("Android Support Library"));
    }

    @Test
    public void rateMeOpensTheStorePage() {
        tap("rate_me");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.fennelia.twenty4points"),
                intent.getData());
    }

    @Test
    public void feedbackMailsWithTheVersion() {
        tap("feedback");
        // Feedback goes through a chooser that wraps a SENDTO mail intent. The mail body must
        // carry the same version text that the version summary shows.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(Uri.parse("mailto:" + activity.getString(R.string.about_email)), email.getData());
        assertEquals(activity.getString(R.string.about_email_title), email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("1.0 (1)"));
    }
}
