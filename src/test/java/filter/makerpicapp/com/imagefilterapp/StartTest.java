/*
 * Checks that a fresh MainActivity lists 19 built-in filters, the first from filter/default-prank,
 * and that the ffmpeg binary at the path FfmpegFiles gives is executable.
 */
package filter.makerpicapp.com.imagefilterapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.thienbinh.photoeffects.effectprank.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.FfmpegFiles;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsTheBuiltInFiltersAndInstallsFfmpeg() throws Exception {
        MainActivity activity = Host.start();
        RecyclerView gallery = activity.findViewById(R.id.recyclerView);
        assertEquals(19, gallery.getAdapter().getItemCount());
        assertEquals("filter/default-prank/default-11.gif", MainActivity.getFilterItems(activity).get(0).path);
        // Execute permission shows the binary was put in place and marked runnable during start.
        assertTrue(new File(FfmpegFiles.getFfmpegPath(activity)).canExecute());
    }
}
