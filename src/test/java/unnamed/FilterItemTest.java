/*
 * Tests FilterItem.parseItems, which turns a JSON array of filters into items using the "filter/"
 * prefix and a map from remote links to downloaded files.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterItemTest {

    @Test
    public void linksBecomeAssetPathsUnlessRemoteAndDownloadedItemsTakeTheirFile() throws Exception {
        JSONObject downloaded = new JSONObject().put("https://example.test/b.gif", "/pictures/Filter_b.gif");
        List<FilterItem> items = FilterItem.parseItems("filter/",
                "[{\"name\":\"a.gif\",\"link\":\"prank/a.gif\",\"thumb\":\"prank/thumb/a.gif\",\"keepRatio\":true},"
                        + "{\"name\":\"b.gif\",\"link\":\"https://example.test/b.gif\",\"thumb\":\"https://example.test/tb.gif\",\"keepRatio\":false},"
                        + "{\"name\":\"c.gif\",\"link\":\"https://example.test/c.gif\",\"thumb\":\"prank/thumb/c.gif\",\"keepRatio\":false}]",
                downloaded);
        // A relative link and thumb both get the prefix, so "prank/a.gif" becomes
        // "filter/prank/a.gif".
        assertEquals("filter/prank/a.gif", items.get(0).path);
        assertEquals("filter/prank/thumb/a.gif", items.get(0).thumb);
        assertTrue(items.get(0).keepRatio);
        // A remote link found in the map takes the mapped file, while its remote thumb stays a
        // URL.
        assertEquals("/pictures/Filter_b.gif", items.get(1).path);
        assertEquals("https://example.test/tb.gif", items.get(1).thumb);
        // A remote link missing from the map stays as the URL.
        assertEquals("https://example.test/c.gif", items.get(2).path);
    }
}
