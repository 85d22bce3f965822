/*
 * The start command (see README.md): runs the app in Robolectric, its host, against the stand-in
 * shop server, and prints what the launcher screen shows. It adds no behaviour of its own.
 *
 *     mvn -q test -Dtest=StartApp [-Dcatalog=path/to/catalog.json]
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.rendalix.coreapplication.R;
import com.rendalix.coreapplication.controller.AppController;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The catalog path comes from the -Dcatalog property. Port 0 lets the server take any free
        // port, which is then read back for the proxy setting.
        HttpServer shop = ShopServer.start(Paths.get(System.getProperty("catalog")), 0);
        // Setting the JVM's proxy before the activity is built sends the app's plain-HTTP requests
        // to the local server from the very first one; the server uses only their path.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(shop.getAddress().getPort()));

        // Requests still under way: queued and not yet delivered.
        AtomicInteger pending = new AtomicInteger();
        // The listener is added before the launcher activity exists, so its first requests are
        // counted too. pending is queued minus finished, so it is 0 when nothing is in flight.
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                pending.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                pending.decrementAndGet();
            }
        });

        Context app = RuntimeEnvironment.getApplication();
        // The launch intent resolves the launcher activity from the manifest, so the command needs
        // no activity class name.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        // Let the requests settle: nothing pending for half a second, or 60 s at the most.
        long deadline = System.currentTimeMillis() + 60000;
        // quietSince is reset on every pass with a request pending, so the loop ends only after
        // 500 ms with none pending. For example, if the last request finishes at 1200 ms, the loop
        // ends near 1700 ms. idleFor moves the main looper's clock so delayed posts run, and sleep
        // gives Volley's threads real time.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 500 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
            if (pending.get() > 0) {
                quietSince = System.currentTimeMillis();
            }
        }

        System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        TextView empty = activity.findViewById(R.id.textViewShopEmpty);
        // The empty-shop message is printed only when the screen shows it.
        if (empty.getVisibility() == View.VISIBLE) {
            System.out.println(empty.getText());
        }
        RecyclerView grid = activity.findViewById(R.id.recycler_view_product_grid);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // Scrolling and idling lets the RecyclerView bind that position. A cell that is still
            // unbound gives a null holder and prints as an empty, 1-based "Cell n:" line.
            grid.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(i);
            System.out.println("Cell " + (i + 1) + ":" + (cell == null ? "" : texts(cell.itemView)));
        }
        shop.stop(0);
    }

    /** The visible, non-empty texts under a view, in layout order. */
    private static String texts(View view) {
        // A view that is GONE or INVISIBLE hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // Newlines are flattened so each cell stays on one printed line. A cell with a name
            // and a price prints as "Cell 1: | Name | Price".
            String text = ((TextView) view).getText().toString().replace('\n', ' ');
            return text.isEmpty() ? "" : " | " + text;
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
