package com.rendalix.coreapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rendalix.coreapplication.controller.AppController;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import shopserver.ShopServer;

/**
 * Runs the app against the stand-in shop server (the shipped catalog unless a test serves its
 * own), reached through the JVM's proxy setting as the README describes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {

    static final Path CATALOG = Paths.get(System.getProperty("catalog"));
    private static HttpServer shop;
    private HttpServer ownShop;
    /** Volley requests whose answers have been delivered on the main thread. */
    int finishedRequests;

    @Before
    public void startShop() throws IOException {
        if (shop == null) {
            shop = ShopServer.start(CATALOG, 0);
        }
        useProxy(shop);
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(request -> finishedRequests++);
    }

    @After
    public void stopOwnShop() {
        if (ownShop != null) {
            ownShop.stop(0);
        }
    }

    /** Serves the given catalog (a JSON array of products) instead of the shipped one. */
    void serveCatalog(String json) throws IOException {
        Path file = Files.createTempFile("catalog", ".json");
        Files.writeString(file, json);
        ownShop = ShopServer.start(file, CATALOG.getParent().resolve("images"), 0);
        useProxy(ownShop);
    }

    private static void useProxy(HttpServer server) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Lets the main looper run, with the clock moving, until done holds or 20 s have passed. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    void awaitRequests(int count) throws InterruptedException {
        idleUntil(() -> finishedRequests >= count);
    }

    /** A TextView showing that text anywhere in the activity's window, e.g. an intro overlay. */
    static TextView decorText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : (TextView) found.get(0);
    }

    /** The toolbar's up (navigation) button. */
    static View navigationButton(Activity activity) {
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }

    static void assertStarts(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** The text of a view of the latest dialog, e.g. android.R.id.message. */
    static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
