package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One filter or icon of a gallery. path is what a selection shows: an asset path, an https link
 * still to be downloaded, or the local file of a downloaded item.
 */
public final class FilterItem {
    public String name;
    public String path;
    public String thumb;
    public boolean keepRatio;

    /**
     * Reads items from a JSON array of {name, link, thumb, keepRatio}. A relative link or thumb is
     * an asset path under folder, and an https one stays as it is. An item whose link is recorded
     * in downloaded takes the local path stored there.
     */
    public static List<FilterItem> parseItems(final String folder, final String json, final JSONObject downloaded) throws JSONException {
        final JSONArray array = new JSONArray(json);
        final List<FilterItem> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            final JSONObject object = array.getJSONObject(i);
            final FilterItem item = new FilterItem();
            item.name = object.getString("name");
            item.path = assetPath(folder, object.getString("link"));
            item.thumb = assetPath(folder, object.optString("thumb"));
            item.keepRatio = object.optBoolean("keepRatio");
            if (downloaded != null && downloaded.has(item.path)) {
                item.path = downloaded.getString(item.path);
            }
            items.add(item);
        }
        return items;
    }

    private static String assetPath(final String folder, final String link) {
        return link.contains("https://") ? link : folder + link;
    }
}
