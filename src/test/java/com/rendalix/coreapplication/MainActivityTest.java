/*
 * Robolectric tests for the home screen that build MainActivity, wait on the inherited
 * finishedRequests counter, and then check the product grid, paging, the empty and failure states,
 * cell taps, back handling and the discount helper. launch reads the counter before building the
 * activity so it can wait for exactly five more requests, and it stores the grid that cellText,
 * tap and scrollToEndAndWait use. Tests that call none of those helpers set the grid field
 * themselves. Calls to serveCatalog or to System.setProperty for http.proxyPort change what every
 * later request in the test receives.
 */
package com.rendalix.coreapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends ShopTestBase {

    private MainActivity activity;
    private RecyclerView grid;

    /** Launches the home screen and waits for the five group requests and the grid's layout. */
    private void launch() throws InterruptedException {
        // The counter is read before the activity exists, because its requests start during setup
        // and some can finish before awaitRequests runs.
        int before = finishedRequests;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitRequests(before + 5);
        grid = activity.findViewById(R.id.recycler_view_product_grid);
        // An empty catalog never binds a row, so waiting only for a holder at position 0 would
        // never end; the count check covers that case.
        idleUntil(() -> grid.getAdapter().getItemCount() == 0 || grid.findViewHolderForAdapterPosition(0) != null);
    }

    private TextView cellText(int position, int id) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Taps the grid's row at that position with a real DOWN/UP pair. */
    private void tap(int position) throws InterruptedException {
        // Scrolling first gets the row laid out, since a holder is only found for a row that is
        // currently attached.
        grid.scrollToPosition(position);
        idleUntil(() -> grid.findViewHolderForAdapterPosition(position) != null);
        View cell = grid.findViewHolderForAdapterPosition(position).itemView;
        // The touch is aimed at the cell's centre in grid coordinates; a cell at left 0 with width
        // 540 gives x = 0 + 270 = 270.
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Both events share one down time, and the up follows 50 ms later at the same point, well
        // short of a long press, so the detector reads the pair as a single tap.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Scrolls the grid to its end and lets the 2 s load-more delay pass. */
    private void scrollToEndAndWait() {
        // A 100000 px scroll reaches the last row of any catalog used here.
        grid.scrollBy(0, 100000);
        // 2100 ms passes the 2 s delay with 100 ms to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    private static String product(String id, String group, int perPlan) {
        // Every product shares the supplier, image, actual price 200 and offer price 150; only the
        // id, the group and productsPerPlan vary.
        return "{\"supplierId\":\"177\",\"groupId\":\"" + group + "\",\"productId\":\"" + id
                + "\",\"productName\":\"P" + id + "\",\"productBaseimage\":\"http://shop.example/images/p1.png\","
                + "\"productActualprice\":\"200\",\"productOfferprice\":\"150\",\"productsPerPlan\":" + perPlan
                + ",\"Category\":\"Home\",\"productImages\":[]}";
    }

    /** Products with ids from first to last, all in one group, each with stock. */
    private static String products(int first, int last, String group) {
        StringBuilder json = new StringBuilder();
        for (int id = first; id <= last; id++) {
            // No comma goes before the first entry, so products(4, 6, "5") yields three objects
            // joined by two commas, ready to be wrapped in brackets.
            json.append(id == first ? "" : ",").append(product(String.valueOf(id), group, 1));
        }
        return json.toString();
    }

    @Test
    public void homeGridShowsTheFirstFiftyProductsWithStockAndTheIntro() throws Exception {
        launch();
        assertEquals("Northwind", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        // The first 50 of the 62 products, less 1003 whose productsPerPlan is 0.
        assertEquals(49, grid.getAdapter().getItemCount());
        assertEquals("Non-Stick Frying Pan", cellText(0, R.id.textViewProductNameGrid).getText().toString());
        // 974 is the offer price and 1299 the struck actual price; (1299 - 974) / 1299 * 100 =
        // 25.02 is shown as 25% OFF.
        assertEquals("974/-", cellText(0, R.id.textViewOfferPriceGrid).getText().toString());
        TextView actual = cellText(0, R.id.textViewActualPriceGrid);
        assertEquals("1299/-", actual.getText().toString());
        assertTrue((actual.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("25% OFF", cellText(0, R.id.textViewDiscountGrid).getText().toString());
        assertEquals("Chef's Knife Set", cellText(2, R.id.textViewProductNameGrid).getText().toString());
        // The product at position 2 has no offer, so its offer field shows NA and its discount
        // label is hidden.
        assertEquals("NA", cellText(2, R.id.textViewOfferPriceGrid).getText().toString());
        assertEquals(View.INVISIBLE, cellText(2, R.id.textViewDiscountGrid).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.textViewShopEmpty).getVisibility());

        // The intro overlay is searched for in the window's decor views and can appear after the
        // grid does, so the test waits for it instead of asserting once.
        idleUntil(() -> decorText(activity, "Please find the social media integration here.") != null);
    }

    @Test
    public void fewerThanFiftyProductsAreAllShownWhateverGroupComesLast() throws Exception {
        // The last group empty, with the last product parsed out of stock.
        serveCatalog("[" + product("1", "1", 1) + "," + product("3", "3", 4) + "," + product("2", "3", 0) + "]");
        launch();
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("P3", cellText(1, R.id.textViewProductNameGrid).getText().toString());
        assertEquals(View.VISIBLE, grid.getVisibility());

        // The last group holding products, one of them out of stock and one without a price.
        serveCatalog("[" + product("1", "2", 1) + "," + product("2", "5", 0) + ","
                + product("3", "5", 1).replace("\"200\"", "null") + "," + products(4, 20, "5") + "]");
        launch();
        assertEquals(19, grid.getAdapter().getItemCount());
        assertEquals("P3", cellText(1, R.id.textViewProductNameGrid).getText().toString());
        assertEquals("NA", cellText(1, R.id.textViewActualPriceGrid).getText().toString());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.textViewShopEmpty).getVisibility());

        // Everything is listed already: scrolling to the end adds nothing again.
        scrollToEndAndWait();
        assertEquals(19, grid.getAdapter().getItemCount());
        // View type 1 is a product row and 0 the loading row, so the last row is still a product
        // and no loading row was appended.
        assertEquals(1, grid.getAdapter().getItemViewType(18));
    }

    @Test
    public void theFirstPageShowsWhicheverGroupBringsTheFiftiethProduct() throws Exception {
        // Reached in group 1, with the fiftieth product out of stock.
        serveCatalog("[" + products(1, 49, "1") + "," + product("50", "1", 0) + "," + products(51, 55, "1") + "]");
        launch();
        assertEquals(49, grid.getAdapter().getItemCount());

        // Reached only with the last group.
        serveCatalog("[" + products(1, 30, "1") + "," + products(31, 55, "5") + "]");
        launch();
        assertEquals(50, grid.getAdapter().getItemCount());
        assertEquals("P1", cellText(0, R.id.textViewProductNameGrid).getText().toString());
    }

    @Test
    public void anEmptyShopShowsItsText() throws Exception {
        launch();  // a full shop first, in the same process
        serveCatalog("[]");
        launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewShopEmpty).getVisibility());
        assertEquals(View.INVISIBLE, grid.getVisibility());
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    @Test
    public void aFailedRequestHidesTheProgressDialog() throws Exception {
        // Opening a server socket on port 0 picks a free port, and closing it leaves nothing
        // listening there, so requests sent through that proxy port fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The progress dialog must be up before the failure arrives, otherwise the wait below
        // would prove nothing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void scrollingToTheEndAddsTheNextPageAfterALoadingRow() throws Exception {
        launch();
        // A one-element array lets the anonymous observer add to a counter that the test can read
        // afterwards.
        int[] announced = {0};
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                announced[0] += itemCount;
            }
        });
        grid.scrollBy(0, 100000);
        // At the end, the 49 products gain a loading row at position 49, which gives 50 rows while
        // the next page is delayed.
        assertEquals(50, grid.getAdapter().getItemCount());
        assertEquals(0, grid.getAdapter().getItemViewType(49));
        // Tapping the loading row opens nothing.
        tap(49);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Two seconds later the row goes and products 51 to 62 follow the first page.
        idleUntil(() -> grid.getAdapter().getItemCount() == 61);
        assertEquals(1, grid.getAdapter().getItemViewType(49));
        // The loading row and the twelve products are announced to the grid.
        assertEquals(13, announced[0]);
        // Row 60 is scrolled into view first, since cellText needs a bound holder.
        grid.scrollToPosition(60);
        idleUntil(() -> grid.findViewHolderForAdapterPosition(60) != null);
        assertEquals("Wall Shelf", cellText(60, R.id.textViewProductNameGrid).getText().toString());
    }

    @Test
    public void productsArrivingAfterAShortPageComeWithTheNextScroll() throws Exception {
        // Group 1 brings the first page and five more; group 3 answers only once the test lets it.
        CountDownLatch groupThree = new CountDownLatch(1);
        HttpServer shop = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        shop.setExecutor(Executors.newCachedThreadPool());
        shop.createContext("/", exchange -> {
            // The regex keeps the single digit after groupId= in the request body, so a request
            // for group 3 yields "3".
            String group = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                    .replaceAll(".*groupId=(\\d).*", "$1");
            try {
                // Only group 3 waits on the latch, for up to 20 s; a zero timeout lets every other
                // group answer at once.
                groupThree.await(group.equals("3") ? 20 : 0, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Group 1 answers with products 1 to 55, group 3 with products 56 to 65, and any other
            // group with an empty array.
            byte[] answer = ("[" + (group.equals("1") ? products(1, 55, "1") : group.equals("3") ? products(56, 65, "3") : "")
                    + "]").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        shop.start();
        // The app's HTTP requests go out through this proxy port, so they reach the local server.
        System.setProperty("http.proxyPort", String.valueOf(shop.getAddress().getPort()));
        try {
            int before = finishedRequests;
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            grid = activity.findViewById(R.id.recycler_view_product_grid);
            // Only two requests can finish while group 3 is held.
            awaitRequests(before + 2);
            idleUntil(() -> grid.findViewHolderForAdapterPosition(0) != null);
            scrollToEndAndWait();
            // The first page holds 50 of group 1's 55 products, and the scroll adds the remaining
            // 5.
            idleUntil(() -> grid.getAdapter().getItemCount() == 55);

            groupThree.countDown();
            // Releasing the latch lets group 3 and the groups after it finish, which makes five
            // requests in all since the launch.
            awaitRequests(before + 5);
            scrollToEndAndWait();
            // The next scroll picks up group 3's ten products: 55 + 10 = 65.
            idleUntil(() -> grid.getAdapter().getItemCount() == 65);
        } finally {
            // Counting down again in finally frees a handler still blocked on group 3 when an
            // assertion stopped the test early, so stop(0) does not leave it waiting.
            groupThree.countDown();
            shop.stop(0);
        }
    }

    @Test
    public void tappingACellOpensThatProduct() throws Exception {
        launch();
        tap(1);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertStarts(ProductPageActivity.class, started);
        // Position 1 holds product 1002 in the served catalog, and its id travels as the productId
        // extra.
        assertEquals("1002", started.getStringExtra("productId"));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        launch();
        activity.onBackPressed();
        assertEquals("Touch again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // After two seconds the first press is forgotten.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // A second press inside the window finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void discountIsTheTruncatedPercentAndZeroWithoutAnOffer() throws Exception {
        launch();
        // (1000 - 750) / 1000 * 100 = 25; an offer of "null" or a non-numeric actual price gives 0
        // rather than throwing.
        assertEquals(25, activity.productOffer("1000", "750"));
        assertEquals(0, activity.productOffer("899.50", "null"));
        assertEquals(0, activity.productOffer("abc", "750"));
    }
}
