/*
 * Robolectric tests of MainActivity.downloadAsset against a local HTTP server. The server answers
 * /new.gif with the bytes of a bundled GIF and every other path with 404, counting each request.
 * One test checks that a downloaded filter is written into the app's folder, shown, kept in the
 * item's path, not fetched twice, and found again by a new activity. The other checks that a
 * failed icon download clears the shown icon and raises the offline toast.
 */
package filter.makerpicapp.com.imagefilterapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.thienbinh.photoeffects.effectprank.R;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppStorage;
import unnamed.FilterItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadTest {
    /**
     * Read from the source tree, so the tests must run with the module folder as the working
     * directory.
     */
    private final byte[] gif;
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;
    private String site;

    public DownloadTest() throws Exception {
        gif = Files.readAllBytes(Paths.get("src/main/assets/filter/default-prank/default-2.gif"));
    }

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port; site is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            boolean found = exchange.getRequestURI().getPath().equals("/new.gif");
            // For the 404, a length of -1 sends no body; the 200 declares the GIF's exact length.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? gif.length : -1);
            try (OutputStream os = exchange.getResponseBody()) {
                if (found) {
                    os.write(gif);
                }
            }
        });
        server.start();
        site = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void downloadedFilterIsSavedChosenShownAndRemembered() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ImageView filter = activity.findViewById(R.id.ivFilter);
        MainActivity.setFilterMode(activity, true);
        MainActivity.setSelectedIndex(activity, 3);
        FilterItem item = MainActivity.getFilterItems(activity).get(3);
        // The expected file is Filter_ followed by the item's name, in the app's Pictures folder.
        String local = AppStorage.getDirectory() + "/Filter_" + item.name;

        activity.downloadAsset(activity, site + "/new.gif");
        // Volley downloads on its own threads and delivers on the main looper, so the looper is
        // idled until the filter view gets a drawable.
        Host.idleUntil(() -> filter.getDrawable() != null);
        assertArrayEquals(gif, Files.readAllBytes(Paths.get(local)));
        assertEquals(local, item.path);

        // The view is cleared first, so the drawable asserted next must come from the second call
        // itself, before any idling; the request count of one shows that this call never reached
        // the server.
        filter.setImageDrawable(null);
        activity.downloadAsset(activity, site + "/new.gif");
        assertNotNull(filter.getDrawable());
        assertEquals(1, requests.get());

        // The first activity goes through onPause before a second is built, and the second's item
        // 3 must already carry the local path.
        controller.pause();
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(local, MainActivity.getFilterItems(next).get(3).path);
    }

    @Test
    public void failedDownloadClearsTheChoiceAndSaysSo() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView icon = activity.findViewById(R.id.ivIcon);
        // Switching to icon mode and tapping the first item makes an icon show, so its clearing
        // can be seen later.
        activity.findViewById(R.id.btIcon).performClick();
        Host.tapGalleryItem(activity, 0);
        assertNotNull(icon.getDrawable());

        // Index 5 is selected directly, without a tap, so the failed download is tied to that
        // item.
        MainActivity.setSelectedIndex(activity, 5);
        activity.downloadAsset(activity, site + "/gone.gif");
        // The 404 reaches the error listener through the main looper; waiting for a toast keeps
        // the assertions from running too early.
        Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please connect internet for first time download. Or use default filters,icons with offline ",
                ShadowToast.getTextOfLatestToast());
        assertNull(icon.getDrawable());
        assertEquals(1, requests.get());
    }
}
