/*
 * Robolectric tests for the product page. start builds ProductPageActivity with a productId extra,
 * and open also waits for its single request. The tests then check prices, the offer dates, the
 * flip card, the image pager, the call and share actions, offline handling and the intro overlays.
 * flip and finishAnimation run the card animation by hand and scrollUntil runs the pager scroll,
 * because the tests check visibility and page only after those steps. Most tests use the served
 * catalog; a few switch the network off or point the proxy port at a closed port.
 */
package com.rendalix.coreapplication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ProductPageActivityTest extends ShopTestBase {

    /**
     * Both intro texts must match exactly, since decorText searches the window's views for them.
     */
    private static final String FLIP_INTRO = "Press the flip button to see more details of this item.";
    private static final String SHARE_INTRO = "Press this button to call us or share this item.";

    private ProductPageActivity start(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductPageActivity.class).putExtra("productId", id);
        return Robolectric.buildActivity(ProductPageActivity.class, intent).setup().get();
    }

    private ProductPageActivity open(String id) throws Exception {
        // The target count is taken before the activity starts, so a request that finishes during
        // setup still counts toward it.
        int done = finishedRequests + 1;
        ProductPageActivity activity = start(id);
        awaitRequests(done);
        return activity;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static void assertMainWithClearTop(Intent intent) {
        assertStarts(MainActivity.class, intent);
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    private static void flip(ProductPageActivity a) {
        // onCardClick is called directly, with the flip button as its view.
        a.onCardClick(a.findViewById(R.id.imageViewFlip));
        finishAnimation(a);
    }

    private static void finishAnimation(Activity a) {
        // The flip sets its animation on relayoutMain, and finishAnimation looks for it there.
        Animation animation = a.findViewById(R.id.relayoutMain).getAnimation();
        Transformation t = new Transformation();
        long now = AnimationUtils.currentAnimationTimeMillis();
        // Asking for the transformation at now and again 1000 ms later carries an animation of up
        // to one second to its end, so the face change it triggers happens before the assertions.
        animation.getTransformation(now, t);
        animation.getTransformation(now + 1000, t);
    }

    @Test
    public void showsProductWithOfferAndBothDates() throws Exception {
        ProductPageActivity a = open("1001");
        assertEquals("Non-Stick Frying Pan", text(a, R.id.text_view_product_name));
        TextView actual = a.findViewById(R.id.productPage_product_price);
        assertEquals("1299/-", actual.getText().toString());
        assertTrue((actual.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("974/-", text(a, R.id.productPage_product_old_price));
        // (1299 - 974) / 1299 * 100 = 25.02
        assertEquals("25%\nOFF", text(a, R.id.product_discount_rate));
        assertEquals(View.VISIBLE, visibility(a, R.id.product_discount_rate));
        assertEquals("Non-Stick Frying Pan for everyday household use.", text(a, R.id.productPage_textView_description));
        assertEquals("Non-Stick Frying Pan", text(a, R.id.textViewProductNameFlip));
        assertEquals("1001", text(a, R.id.productPage_product_id_flip));
        assertEquals("Category: Kitchen; Warranty: 1 year", text(a, R.id.productPage_product_description_flip));
        // main_content and the floating action buttons are checked as visible after a successful
        // load.
        assertEquals(View.VISIBLE, visibility(a, R.id.main_content));
        assertEquals(View.VISIBLE, visibility(a, R.id.multiple_actions));
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewPagerProductBaseImage)).getAdapter().getCount());
        // The progress dialog is closed once the answer has been shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A single image: once the pager is laid out, both arrows are hidden.
        idleUntil(() -> visibility(a, R.id.imageRight) == View.INVISIBLE);
        assertEquals(View.INVISIBLE, visibility(a, R.id.imageLeft));
    }

    @Test
    public void withoutOfferShowsActualPriceOrNa() throws Exception {
        ProductPageActivity a = open("1002");
        assertEquals("899/-", text(a, R.id.productPage_product_old_price));
        // Without an offer, the actual price moves to the old_price field and the struck price
        // field stays empty.
        assertEquals("", text(a, R.id.productPage_product_price));
        assertEquals(View.INVISIBLE, visibility(a, R.id.product_discount_rate));

        a = open("1004");
        // Product 1004 shows NA in the same field, and its struck price field is empty.
        assertEquals("NA", text(a, R.id.productPage_product_old_price));
        assertEquals("", text(a, R.id.productPage_product_price));
    }

    @Test
    public void validityLineFollowsTheOfferDates() throws Exception {
        int id = R.id.productPage_product_offerPeriod;
        // With both dates, the line reads From and To with tabs around each label, and each date
        // is followed by a space.
        assertEquals("Offer Valid From\t2026-12-01 \tTo\t2026-12-31 ", text(open("1001"), id));
        // With no dates the line is hidden; a start date alone drops the To part; an end date
        // alone puts dashes in place of the start.
        assertEquals(View.GONE, visibility(open("1006"), id));
        ProductPageActivity onlyStart = open("1007");
        assertEquals(View.VISIBLE, visibility(onlyStart, id));
        assertEquals("Offer Valid From\t2026-12-01 ", text(onlyStart, id));
        assertEquals("Offer Valid From\t----------\tTo\t2026-12-31 ", text(open("1008"), id));
    }

    @Test
    public void unparsableAnswerReturnsToMain() throws Exception {
        ProductPageActivity a = open("9999");
        // Id 9999 gives an answer the page cannot use, so it returns to MainActivity with
        // FLAG_ACTIVITY_CLEAR_TOP and keeps main_content hidden.
        assertMainWithClearTop(nextStarted(a));
        assertEquals(View.GONE, visibility(a, R.id.main_content));

        // So does a product whose price is not a number.
        serveCatalog("[{\"productId\":\"5\",\"productActualprice\":null,\"productOfferprice\":\"150\",\"productImages\":[]}]");
        // A null actual price leads to the same return to MainActivity.
        assertMainWithClearTop(nextStarted(open("5")));
    }

    @Test
    public void networkErrorHidesProgressDialog() throws Exception {
        int port;
        // A port from a socket that has just been closed has nothing listening, so the product
        // request fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(port));
        ProductPageActivity a = start("1001");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // On failure the dialog goes away, main_content stays hidden and nothing else is started.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, visibility(a, R.id.main_content));
        assertNull(nextStarted(a));
    }

    @Test
    public void flipTurnsCardBothWays() throws Exception {
        ProductPageActivity a = open("1001");
        // One flip hides the front scroll view and shows the back; a second flip restores both.
        flip(a);
        assertEquals(View.GONE, visibility(a, R.id.scrollViewMain));
        assertEquals(View.VISIBLE, visibility(a, R.id.relayoutSecondPage));
        flip(a);
        assertEquals(View.VISIBLE, visibility(a, R.id.scrollViewMain));
        assertEquals(View.GONE, visibility(a, R.id.relayoutSecondPage));

        // A left fling on the front face flips it too.
        View front = a.findViewById(R.id.scrollViewMain);
        long t0 = SystemClock.uptimeMillis();
        // The listener is taken from the view's shadow and called directly, so no parent view
        // handles the events first.
        View.OnTouchListener swipe = shadowOf(front).getOnTouchListener();
        // The finger moves from x 300 through 175 to 50, which is 250 px to the left in 100 ms at
        // a steady y of 200.
        swipe.onTouch(front, MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, 300, 200, 0));
        swipe.onTouch(front, MotionEvent.obtain(t0, t0 + 50, MotionEvent.ACTION_MOVE, 175, 200, 0));
        swipe.onTouch(front, MotionEvent.obtain(t0, t0 + 100, MotionEvent.ACTION_UP, 50, 200, 0));
        finishAnimation(a);
        assertEquals(View.GONE, visibility(a, R.id.scrollViewMain));
        assertEquals(View.VISIBLE, visibility(a, R.id.relayoutSecondPage));
    }

    @Test
    public void arrowsPageThroughImages() throws Exception {
        // Product 1002 has more than one image, so the right arrow can move the pager to page 1.
        ProductPageActivity a = open("1002");
        ViewPager pager = a.findViewById(R.id.viewPagerProductBaseImage);
        View left = a.findViewById(R.id.imageLeft);
        View right = a.findViewById(R.id.imageRight);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, left.getVisibility());
        right.performClick();
        // The page index changes on the click itself; the arrows are checked only after the smooth
        // scroll has been run to its end.
        assertEquals(1, pager.getCurrentItem());
        scrollUntil(pager, () -> right.getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, left.getVisibility());
        left.performClick();
        assertEquals(0, pager.getCurrentItem());
        scrollUntil(pager, () -> left.getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, right.getVisibility());
    }

    /** Robolectric does not draw, so the pager's smooth scroll is advanced by calling computeScroll. */
    private static void scrollUntil(ViewPager pager, BooleanSupplier done) throws Exception {
        idleUntil(() -> {
            pager.computeScroll();
            return done.getAsBoolean();
        });
    }

    @Test
    public void callDialsSupplierPhone() throws Exception {
        ProductPageActivity a = open("1001");
        a.findViewById(R.id.action_call).performClick();
        Intent dial = nextStarted(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The supplier's phone number becomes a tel: URI for ACTION_DIAL, which opens the dialler
        // without placing a call.
        assertEquals(Uri.parse("tel:5550100"), dial.getData());
    }

    @Test
    public void shareSendsTextAndImage() throws Exception {
        ProductPageActivity a = open("1001");
        a.findViewById(R.id.action_share).performClick();
        // The chooser appears only after further main-looper work, so the test waits for it.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chooser = nextStarted(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share product", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Only the beginning of the text is fixed: name, id, actual price and offer price, one per
        // line.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Product Name:Non-Stick Frying Pan\nProduct Id:1001\n"
                + "Actual Price:1299/-\nOffer Price:974/-\n"));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is shared through a file: URI, which lets the test open its path directly.
        assertEquals("file", stream.getScheme());
        // A PNG's first 24 bytes end with its width and height: the whole picture is shared.
        byte[] head = new byte[24];
        try (InputStream in = new FileInputStream(new File(stream.getPath()))) {
            // read must return all 24 bytes in one call for the comparisons below to hold.
            assertEquals(24, in.read(head));
        }
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(head, 4));
        // The served image is read from the images folder next to the catalog, and its bytes 16 to
        // 23 are compared with the shared file's.
        byte[] picture = Files.readAllBytes(CATALOG.getParent().resolve("images/p1.png"));
        assertArrayEquals(Arrays.copyOfRange(picture, 16, 24), Arrays.copyOfRange(head, 16, 24));
    }

    @Test
    public void shareOfflineShowsError() throws Exception {
        ProductPageActivity a = open("1001");
        setOnline(false);
        a.findViewById(R.id.action_share).performClick();
        assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Only the opening of the offline message is checked.
        assertTrue(dialogText(android.R.id.message).startsWith("Not able to connect to MarketApp."));
        // Idling the looper gives any pending share step the chance to run; none may start an
        // activity.
        shadowOf(a.getMainLooper()).idle();
        assertNull(nextStarted(a));
    }

    @Test
    public void upArrowFinishesAndReopensMainWhenOffline() throws Exception {
        ProductPageActivity a = open("1001");
        navigationButton(a).performClick();
        // Online, the up arrow only finishes the page.
        assertTrue(a.isFinishing());
        assertNull(nextStarted(a));

        a = open("1001");
        setOnline(false);
        navigationButton(a).performClick();
        assertTrue(a.isFinishing());
        // Offline, it also reopens MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
        assertMainWithClearTop(nextStarted(a));
    }

    @Test
    public void offlineOpensNoConnectionScreenWithoutRequest() throws Exception {
        setOnline(false);
        ProductPageActivity a = start("1001");
        assertStarts(NoInternetConnectionActivity.class, nextStarted(a));
        // The pause and idle give a request time to finish if one was sent, and the counter must
        // still read 0.
        Thread.sleep(300);
        shadowOf(a.getMainLooper()).idle();
        assertEquals(0, finishedRequests);
    }

    @Test
    public void introOverlaysShowOneAfterAnother() throws Exception {
        ProductPageActivity a = open("1001");
        idleUntil(() -> decorText(a, FLIP_INTRO) != null);
        ((View) decorText(a, FLIP_INTRO).getParent()).performClick();
        assertNull(decorText(a, FLIP_INTRO));
        idleUntil(() -> decorText(a, SHARE_INTRO) != null);
    }
}
