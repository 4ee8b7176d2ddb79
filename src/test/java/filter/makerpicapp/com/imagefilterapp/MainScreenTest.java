/*
 * Robolectric tests of the main screen, each starting its own MainActivity through Host and
 * driving it by clicks and gallery taps. Picking a photo fits the viewer, filter and icon views to
 * the screen and saves the fitted photo as a JPG in AppStorage's directory. Gallery taps then fill
 * the filter or icon view, depending on whether btFilter or btIcon was chosen last. Native
 * graphics mode lets the saved JPG decode to a real bitmap.
 */
package filter.makerpicapp.com.imagefilterapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.thienbinh.photoeffects.effectprank.R;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;

import unnamed.AppStorage;
import unnamed.FilterItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    /**
     * Compares both sides as one "WxH" string, so a failure shows the expected and actual sizes
     * together, e.g. "242x320" against "241x320".
     */
    private static void assertSize(int width, int height, int viewId, MainActivity activity) {
        ViewGroup.LayoutParams params = activity.findViewById(viewId).getLayoutParams();
        assertEquals(width + "x" + height, params.width + "x" + params.height);
    }

    private static File[] savedPhotos() {
        // Only .jpg names count, so the other files kept in that directory do not change the count
        // checked below.
        return new File(AppStorage.getDirectory()).listFiles((dir, name) -> name.endsWith(".jpg"));
    }

    @Test
    public void pickedPhotoIsFittedToEvenSidesAndSaved() throws Exception {
        MainActivity activity = Host.start();
        Host.pickPhoto(activity, 1205, 1600);
        // The screen is 320 px wide: 1205x1600 scales by 0.2 to 241x320, rounded up to 242x320.
        assertSize(242, 320, R.id.ivViewer, activity);
        assertSize(242, 320, R.id.ivFilter, activity);
        // Both expected icon sides match a quarter of the fitted photo's longer side: 320 / 4 = 80
        // here, and 102 / 4 = 25 with integer division below.
        assertSize(80, 80, R.id.ivIcon, activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvSave).getVisibility());
        // The saved file has the fitted 242x320 size, not the picked 1205x1600.
        Bitmap saved = BitmapFactory.decodeFile(savedPhotos()[0].getPath());
        assertEquals(242, saved.getWidth());
        assertEquals(320, saved.getHeight());

        // A smaller landscape photo keeps its size, rounded up to even, and replaces the first one.
        Host.pickPhoto(activity, 101, 75);
        // 101 and 75 are both odd, so each goes up by one to 102x76.
        assertSize(102, 76, R.id.ivViewer, activity);
        assertSize(25, 25, R.id.ivIcon, activity);
        // Exactly one JPG remains after the second pick, so the earlier save was replaced rather
        // than kept beside it.
        assertEquals(1, savedPhotos().length);

        // A file that is no picture leaves the screen as it was.
        File text = File.createTempFile("note", ".txt");
        text.deleteOnExit();
        Host.pickFile(activity, text);
        // The unchanged 102x76 shows the text file was rejected without resizing the views.
        assertSize(102, 76, R.id.ivViewer, activity);
    }

    @Test
    public void choicesFromTheGalleryShowFilterAndIcon() throws Exception {
        MainActivity activity = Host.start();
        Host.pickPhoto(activity, 300, 200);
        ImageView filter = activity.findViewById(R.id.ivFilter);
        ImageView icon = activity.findViewById(R.id.ivIcon);
        // The screen starts in filter mode, so item 0 sets the filter drawable, and the filter
        // view takes the photo's full 300x200.
        Host.tapGalleryItem(activity, 0);
        assertNotNull(filter.getDrawable());
        assertSize(300, 200, R.id.ivFilter, activity);

        activity.findViewById(R.id.btIcon).performClick();
        // Icon mode changes the gallery contents: 21 items here, against the 19 filters StartTest
        // counts at start.
        assertEquals(21, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        Host.tapGalleryItem(activity, 0);
        assertNotNull(icon.getDrawable());
        assertNotNull(filter.getDrawable());

        // An item that keeps its ratio is a square of the shorter side.
        FilterItem item = MainActivity.getFilterItems(activity).get(1);
        // Calls the adapter's listener directly, so that keepRatio can be passed as true for item
        // 1.
        MainActivity.getFilterAdapter(activity).clickListener.onItemSelected(1, item.path, item.name, true);
        assertSize(200, 200, R.id.ivFilter, activity);
    }

    @Test
    public void hideClearsOnlyTheCurrentMode() throws Exception {
        MainActivity activity = Host.start();
        Host.pickPhoto(activity, 300, 200);
        ImageView filter = activity.findViewById(R.id.ivFilter);
        ImageView icon = activity.findViewById(R.id.ivIcon);
        TextView hide = activity.findViewById(R.id.tvHide);
        Host.tapGalleryItem(activity, 0);
        activity.findViewById(R.id.btIcon).performClick();
        Host.tapGalleryItem(activity, 0);

        // The label follows the mode chosen last, which is icon here.
        assertEquals("Hide icon", hide.getText().toString());
        hide.performClick();
        assertNull(icon.getDrawable());
        // Only the icon view is cleared, and the filter chosen earlier stays.
        assertNotNull(filter.getDrawable());

        activity.findViewById(R.id.btFilter).performClick();
        assertEquals("Hide filter", hide.getText().toString());
        // The filter is hidden through the menuHide entry of the latest popup menu, not through a
        // click on tvHide.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menuHide, 0);
        assertNull(filter.getDrawable());
    }

    @Test
    public void every15thChoiceShowsTheInterstitialAndTheAdsButtonStartsTheCountAgain() throws Exception {
        MainActivity activity = Host.start();
        // mInterstitialAd is private, so reflection reads it, and the same Field is read again
        // later to see whether the activity replaced the ad.
        Field interstitial = MainActivity.class.getDeclaredField("mInterstitialAd");
        interstitial.setAccessible(true);
        InterstitialAd ad = (InterstitialAd) interstitial.get(activity);
        for (int i = 1; i < 15; i++) {
            Host.tapGalleryItem(activity, 0);
        }
        // After 14 taps, one short of the threshold, isLoaded is still true because show() has not
        // been called.
        assertTrue(ad.isLoaded());
        Host.tapGalleryItem(activity, 0);
        // The 15th choice called show(), which clears the loaded flag, and the activity then
        // stored a new InterstitialAd in the field.
        assertFalse(ad.isLoaded());
        assertNotSame(ad, interstitial.get(activity));

        ad = (InterstitialAd) interstitial.get(activity);
        activity.findViewById(R.id.btAds).performClick();
        // btAds showed the new ad and set the choice counter back to 0.
        assertFalse(ad.isLoaded());
        assertEquals(0, MainActivity.getClickCount(activity));
    }

    @Test
    public void ratePromptOpensTheStoreOrHides() throws Exception {
        MainActivity activity = Host.start();
        activity.findViewById(R.id.ivLike).performClick();
        // The like tap stores rated=true in the rateDontAskPrankEffect preferences and opens the
        // store page for the app's own package.
        assertTrue(activity.getSharedPreferences("rateDontAskPrankEffect", Context.MODE_PRIVATE).getBoolean("rated", false));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());

        activity.findViewById(R.id.ivUnLike).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.ivLike).getVisibility());
        // A dislike tap hides both rate buttons.
        assertEquals(View.GONE, activity.findViewById(R.id.ivUnLike).getVisibility());
    }
}
