/*
 * Robolectric tests for moving between screens: the drawer rows and the toolbar menu of
 * MainActivity, the web-view screens, the about page and the no-connection screen. Drawer taps are
 * sent as real down/up touch pairs, and each tap returns whatever intent the activity started, or
 * null when it started none. The offline cases switch the network off through setOnline and then
 * expect the error alert in place of a started activity. Several tests build the other screens
 * directly with Robolectric, without going through MainActivity.
 */
package com.rendalix.coreapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.rendalix.coreapplication.controller.AppController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class NavigationTest extends ShopTestBase {

    /**
     * This is the exact message expected in the offline alert, line break included.
     */
    static final String NO_NET = "Not able to connect to Brightpath Demo App.\n"
            + "Please Check Your network connection and try again";

    private MainActivity startMain() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The count 5 is absolute, so this relies on no request having finished earlier in the
        // test.
        awaitRequests(5);
        return activity;
    }

    /** Taps drawer row {@code position} with a real DOWN/UP pair and returns the started intent. */
    private static Intent tapDrawer(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.drawerList);
        // This relies on the row being laid out already, which holds for all seven drawer rows
        // read in drawerRowsOpenTheirScreensOnline.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The tap lands at the row's centre; a row from top 0 to bottom 120 gives y = 60.
        float x = (row.getLeft() + row.getRight()) / 2f;
        float y = (row.getTop() + row.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the gesture detector's pending tap messages expire so the next tap is a fresh one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Returns null when the tap started nothing, which the offline test relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpensYoutube(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.youtube.com/", intent.getDataString());
    }

    @Test
    public void drawerRowsOpenTheirScreensOnline() throws Exception {
        MainActivity activity = startMain();
        RecyclerView list = activity.findViewById(R.id.drawerList);
        List<String> labels = new ArrayList<>();
        // Labels are read from bound holders in adapter order, so the assertion fixes both the
        // text and the order of all seven rows.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            labels.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.title)).getText().toString());
        }
        assertEquals(Arrays.asList("Home", "Facebook", "YouTube", "Instagram", "Twitter",
                "Share App", "About Us"), labels);

        Intent home = tapDrawer(activity, 0);
        assertStarts(MainActivity.class, home);
        // Home must restart MainActivity with FLAG_ACTIVITY_CLEAR_TOP set.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertStarts(ActivityFacebook.class, tapDrawer(activity, 1));
        assertOpensYoutube(tapDrawer(activity, 2));
        assertStarts(ActivityInstagram.class, tapDrawer(activity, 3));
        assertStarts(ActivityTwitter.class, tapDrawer(activity, 4));
        // Share App goes through a chooser, and the actual send intent is carried in its
        // EXTRA_INTENT.
        Intent chooser = tapDrawer(activity, 5);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.rendalix.coreapplication",
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertStarts(NavAboutUsActivity.class, tapDrawer(activity, 6));
    }

    @Test
    public void offlineDrawerAndMenuItemsShowTheErrorAlert() throws Exception {
        MainActivity activity = startMain();
        setOnline(false);
        // Positions 1 to 4 are the four social rows; Home, Share App and About Us are not part of
        // the offline check.
        for (int position = 1; position <= 4; position++) {
            assertNull(tapDrawer(activity, position));
            // assertErrorAlertShown dismisses the alert it checked, so on each pass isShowing can
            // only succeed for a newly raised alert.
            assertErrorAlertShown();
        }
        Menu menu = shadowOf(activity).getOptionsMenu();
        for (int id : new int[] {R.id.facebook, R.id.youtube, R.id.instagram, R.id.twitter}) {
            // Clears Robolectric's record of earlier dialogs before each menu item is tried.
            ShadowDialog.reset();
            // Offline, the item must still be reported as handled while nothing is started.
            assertTrue(activity.onOptionsItemSelected(menu.findItem(id)));
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertErrorAlertShown();
        }
    }

    private static void assertErrorAlertShown() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Error", shadowOf(alert).getTitle().toString());
        // dialogText reads the alert's message view by the platform's android.R.id.message id.
        assertEquals(NO_NET, dialogText(android.R.id.message));
        alert.dismiss();
    }

    @Test
    public void toolbarMenuOpensSocialScreensOnline() throws Exception {
        MainActivity activity = startMain();
        Menu menu = shadowOf(activity).getOptionsMenu();
        activity.onOptionsItemSelected(menu.findItem(R.id.facebook));
        assertStarts(ActivityFacebook.class, shadowOf(activity).getNextStartedActivity());
        activity.onOptionsItemSelected(menu.findItem(R.id.instagram));
        assertStarts(ActivityInstagram.class, shadowOf(activity).getNextStartedActivity());
        activity.onOptionsItemSelected(menu.findItem(R.id.twitter));
        assertStarts(ActivityTwitter.class, shadowOf(activity).getNextStartedActivity());
        activity.onOptionsItemSelected(menu.findItem(R.id.youtube));
        assertOpensYoutube(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void socialScreensLoadTheirPageAndCloseOnUp() {
        assertEquals("https://www.facebook.com/", loadedUrl(ActivityFacebook.class));
        assertEquals("https://www.instagram.com/", loadedUrl(ActivityInstagram.class));
        assertEquals("https://twitter.com/", loadedUrl(ActivityTwitter.class));
    }

    private static String loadedUrl(Class<? extends Activity> screen) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        // The loaded URL is read before the up arrow closes the screen.
        String url = shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
        assertUpArrowFinishes(activity);
        return url;
    }

    private static void assertUpArrowFinishes(Activity activity) {
        // The toolbar's navigation button, the up arrow, must finish the screen.
        navigationButton(activity).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutUsShowsItsText() {
        Activity activity = Robolectric.buildActivity(NavAboutUsActivity.class).setup().get();
        TextView text = activity.findViewById(R.id.textViewAboutUs);
        // The text is compared with the string resource, so a wording change in the resource needs
        // no test change.
        assertEquals(activity.getString(R.string.about_us_text), text.getText().toString());
    }

    @Test
    public void offlineStartOpensNoInternetThenBackShowsRefreshWhichNeedsNetwork() {
        setOnline(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Offline, MainActivity starts the no-connection screen at once and tags it with the extra
        // fromMain = main.
        Intent noNet = shadowOf(main).getNextStartedActivity();
        assertStarts(NoInternetConnectionActivity.class, noNet);
        assertEquals("main", noNet.getStringExtra("fromMain"));
        int[] queued = {0};
        // Counts the requests still queued without cancelling any.
        AppController.getInstance().getRequestQueue().cancelAll(request -> ++queued[0] < 0);
        // queued + finishedRequests is 0 only when the offline start left no request either queued
        // or finished.
        assertEquals(0, queued[0] + finishedRequests);

        // Building the screen from the same intent keeps the fromMain extra it was started with.
        Activity screen = Robolectric.buildActivity(NoInternetConnectionActivity.class, noNet).setup().get();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // Back finishes the no-connection screen and leaves MainActivity's no_internet view
        // showing.
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_internet).getVisibility());

        View refresh = main.findViewById(R.id.button_refresh);
        // While offline, refresh starts nothing.
        refresh.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        setOnline(true);
        // Once online, refresh restarts MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
        refresh.performClick();
        Intent again = shadowOf(main).getNextStartedActivity();
        assertStarts(MainActivity.class, again);
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
