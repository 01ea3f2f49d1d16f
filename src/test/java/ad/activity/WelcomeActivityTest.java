/*
 * Checks the welcome flow end to end through Launch's helpers. Each tap of the label, or back,
 * advances a page, and the last page leads to a thank-you dialog. Its positive button shows the
 * configured interstitial, and closing that ad, or a failed ad, opens the app list. Several tests
 * edit Config sections before start, relying on getJSONObject returning the live object;
 * Robolectric sets up the application anew per test, rerunning Config.init.
 */
package ad.activity;

import static ad.activity.Launch.banner;
import static ad.activity.Launch.dialog;
import static ad.activity.Launch.start;
import static ad.activity.Launch.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ad.Config;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.time.Duration;

import org.json.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private static void tap(Activity activity, int times) {
        for (int i = 0; i < times; i++) {
            text(activity, 3).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses the thank-you dialog's positive button; throws NullPointerException if no dialog is
     * showing.
     */
    private static void countine() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Caption, label, and the banners' ids in the configured lists, counted from 1. */
    private static void assertPage(Activity activity, String caption, String label, int bannerId) {
        assertEquals(caption, text(activity, 1).getText().toString());
        assertEquals(label, text(activity, 3).getText().toString());
        // Both banners share one 1-based id: page 0 shows id 1, page 1 id 2, and page 2 id 1
        // again, as tapsPageOnAndCycleBannerIds expects.
        assertEquals("Facebook banner facebook-banner-" + bannerId, banner(activity, 0).getText().toString());
        assertEquals("AdMob banner admob-banner-" + bannerId, banner(activity, 3).getText().toString());
    }

    private static Intent assertLeftForAppList(Activity welcome) {
        assertTrue(welcome.isFinishing());
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        assertEquals(AppListActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void assertStays(Activity welcome) {
        assertFalse(welcome.isFinishing());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void startShowsPageZeroWithIconAndBanners() throws Exception {
        Activity activity = start();
        ImageView icon = (ImageView) ((ViewGroup) ((ViewGroup) Launch.frame(activity, 1)).getChildAt(0)).getChildAt(0);
        assertEquals(48, icon.getDrawable().getIntrinsicWidth());
        assertPage(activity, "Welcome", ">>", 1);
        assertEquals("Find the apps you like in one list.", text(activity, 2).getText().toString());
    }

    @Test
    public void tapsPageOnAndCycleBannerIds() throws Exception {
        Activity activity = start();
        tap(activity, 1);
        assertPage(activity, "Browse", ">>", 2);
        tap(activity, 1);
        assertPage(activity, "Enjoy", "Got it", 1);
    }

    @Test
    public void lastLabelIsGoWithoutLangEntry() throws Exception {
        // Removing the key makes Config.lang return null, so the last label falls back to Go
        // instead of Got it.
        Config.getJSONObject("lang").remove("welcome_go_it");
        Activity activity = start();
        tap(activity, 2);
        assertEquals("Go", text(activity, 3).getText().toString());
    }

    @Test
    public void singlePageIsTheLastAndLeadsToTheDialog() throws Exception {
        JSONArray pagers = Config.getJSONObject("welcome").getJSONArray("pagers");
        // Removes index 2 before index 1 so the indices still point at the intended pages; with
        // one page left, page zero is the last.
        pagers.remove(2);
        pagers.remove(1);
        Activity activity = start();
        assertPage(activity, "Welcome", "Got it", 1);
        tap(activity, 1);
        assertEquals("Thanks for watching the welcome pages", shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void backStepsLikeATapAndStays() throws Exception {
        Activity activity = start();
        // Back is consumed, returning true, and moves to the next page instead of leaving.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("Browse", text(activity, 1).getText().toString());
        assertStays(activity);
    }

    @Test
    public void countineShowsInterstitialAndClosingOpensAppList() throws Exception {
        Activity activity = start();
        tap(activity, 3);
        assertEquals("Thanks for watching the welcome pages", shadowOf(dialog()).getMessage().toString());
        countine();
        assertEquals("Facebook interstitial facebook-interstitial-1", shadowOf(dialog()).getMessage().toString());
        // While the interstitial shows, the welcome activity neither finishes nor starts another.
        assertStays(activity);
        dialog().dismiss();
        // Dismiss listeners are delivered through the main looper, so idling is needed before
        // checking for the started activity.
        shadowOf(Looper.getMainLooper()).idle();
        Activity appList = Launch.open(assertLeftForAppList(activity));
        assertTrue(appList instanceof AppListActivity);
        assertFalse(appList.isFinishing());
    }

    @Test
    public void timeoutShowsTheAdOnlyWithoutCountine() throws Exception {
        Activity activity = start();
        tap(activity, 3);
        Dialog continueDialog = dialog();
        // Six seconds pass a timeout set when the dialog opened, which dismisses it and shows the
        // ad without a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(continueDialog.isShowing());
        assertEquals("Facebook interstitial facebook-interstitial-1", shadowOf(dialog()).getMessage().toString());

        activity = start();
        tap(activity, 3);
        countine();
        // With countine pressed first, the timeout must add no second dialog, so the shown-dialog
        // count stays the same.
        int shown = ShadowDialog.getShownDialogs().size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertStays(activity);
    }

    @Test
    public void failedInterstitialLeavesOnlyWhenAskedTo() throws Exception {
        // An empty placement id makes the stub's load report an error; assertStays shows the
        // failure alone does not leave the welcome page.
        Config.getJSONObject("mob").getJSONObject("welcome_interstitial").put("platformAdName", "");
        Activity activity = start();
        assertStays(activity);
        tap(activity, 3);
        countine();
        // Without a shown ad, countine leads straight to the app list.
        assertLeftForAppList(activity);

        // With no slot configured at all, getModuleAdInfo returns null and the flow still ends in
        // the app list.
        Config.getJSONObject("mob").remove("welcome_interstitial");
        activity = start();
        tap(activity, 3);
        countine();
        assertLeftForAppList(activity);
    }
}
