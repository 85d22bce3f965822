package com.rendalix.coreapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends ShopTestBase {

    private MainActivity activity;
    private RecyclerView grid;

    /** Launches the home screen and waits for the five group requests and the grid's layout. */
    private void launch() throws InterruptedException {
        int before = finishedRequests;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitRequests(before + 5);
        grid = activity.findViewById(R.id.recycler_view_product_grid);
        idleUntil(() -> grid.getAdapter().getItemCount() == 0 || grid.findViewHolderForAdapterPosition(0) != null);
    }

    private TextView cellText(int position, int id) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String product(String id, String group, int perPlan) {
        return "{\"supplierId\":\"177\",\"groupId\":\"" + group + "\",\"productId\":\"" + id
                + "\",\"productName\":\"P" + id + "\",\"productBaseimage\":\"http://shop.example/images/p1.png\","
                + "\"productActualprice\":\"200\",\"productOfferprice\":\"150\",\"productsPerPlan\":" + perPlan
                + ",\"Category\":\"Home\",\"productImages\":[]}";
    }

    @Test
    public void homeGridShowsTheFirstFiftyProductsWithStockAndTheIntro() throws Exception {
        launch();
        assertEquals("Northwind", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        // The first 50 of the 62 products, less 1003 whose productsPerPlan is 0.
        assertEquals(49, grid.getAdapter().getItemCount());
        assertEquals("Non-Stick Frying Pan", cellText(0, R.id.textViewProductNameGrid).getText().toString());
        assertEquals("974/-", cellText(0, R.id.textViewOfferPriceGrid).getText().toString());
        TextView actual = cellText(0, R.id.textViewActualPriceGrid);
        assertEquals("1299/-", actual.getText().toString());
        assertTrue((actual.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("25% OFF", cellText(0, R.id.textViewDiscountGrid).getText().toString());
        assertEquals("Chef's Knife Set", cellText(2, R.id.textViewProductNameGrid).getText().toString());
        assertEquals("NA", cellText(2, R.id.textViewOfferPriceGrid).getText().toString());
        assertEquals(View.INVISIBLE, cellText(2, R.id.textViewDiscountGrid).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.textViewShopEmpty).getVisibility());

        idleUntil(() -> decorText(activity, "Please find the social media integration here.") != null);
    }

    @Test
    public void fewerThanFiftyProductsAreAllShownWhateverGroupComesLast() throws Exception {
        // The last group empty, then the last group holding products: both settle the page.
        serveCatalog("[" + product("1", "1", 1) + "," + product("2", "3", 0) + "," + product("3", "3", 4) + "]");
        launch();
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("P3", cellText(1, R.id.textViewProductNameGrid).getText().toString());

        serveCatalog("[" + product("1", "2", 1) + "," + product("2", "5", 2) + "]");
        launch();
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("P2", cellText(1, R.id.textViewProductNameGrid).getText().toString());
    }

    @Test
    public void anEmptyShopShowsItsText() throws Exception {
        MainActivity.mainShopArray = new JSONArray();  // as in a fresh process
        serveCatalog("[]");
        launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewShopEmpty).getVisibility());
        assertEquals(View.INVISIBLE, grid.getVisibility());
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    @Test
    public void scrollingToTheEndAddsTheNextPageAfterALoadingRow() throws Exception {
        launch();
        grid.scrollBy(0, 100000);
        assertEquals(50, grid.getAdapter().getItemCount());
        assertEquals(0, grid.getAdapter().getItemViewType(49));

        // Two seconds later the row goes and products 51 to 62 follow the first page.
        idleUntil(() -> grid.getAdapter().getItemCount() == 61);
        assertEquals(1, grid.getAdapter().getItemViewType(49));
        grid.scrollToPosition(60);
        idleUntil(() -> grid.findViewHolderForAdapterPosition(60) != null);
        assertEquals("Wall Shelf", cellText(60, R.id.textViewProductNameGrid).getText().toString());
    }

    @Test
    public void tappingACellOpensThatProduct() throws Exception {
        launch();
        View cell = grid.findViewHolderForAdapterPosition(1).itemView;
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertStarts(ProductPageActivity.class, started);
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
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void discountIsTheTruncatedPercentAndZeroWithoutAnOffer() throws Exception {
        launch();
        assertEquals(25, activity.productOffer("1000", "750"));
        assertEquals(0, activity.productOffer("899.50", "null"));
        assertEquals(0, activity.productOffer("abc", "750"));
    }
}
