/*
 * Robolectric tests of turning the edited photo into a video. A tvSave click passes ffmpeg
 * commands to FFmpegManager. When the chain ends, the activity starts DetailVideoActivity with the
 * video's path in the "url_video" extra, and awaitVideo waits for that intent, checks the file and
 * returns it. The tests check frame colours, loop length and the removal of intermediate files.
 * They also check that a second click while a command runs starts nothing new, and that the video
 * screen loops playback.
 */
package filter.makerpicapp.com.imagefilterapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.widget.CheckBox;
import android.widget.VideoView;

import com.thienbinh.photoeffects.effectprank.R;

import java.io.File;
import java.util.Arrays;
import java.util.Objects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppStorage;
import unnamed.FFmpegCommandTask;
import unnamed.FFmpegManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveVideoTest {

    /**
     * Only the click is done here; awaitVideo is kept separate so saveFilterAndIcon can do its own
     * work between the click and the wait.
     */
    private static File save(MainActivity activity) throws Exception {
        activity.findViewById(R.id.tvSave).performClick();
        return awaitVideo(activity);
    }

    /** Runs the ffmpeg chain until it opens the video screen; returns the video. */
    private static File awaitVideo(MainActivity activity) throws Exception {
        // Peeking leaves the intent queued for the next line to take, and taking it makes a later
        // save wait for a fresh intent instead of finding this one.
        Host.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailVideoActivity.class.getName(), detail.getComponent().getClassName());
        File video = new File(detail.getStringExtra("url_video"));
        // The finished video must be in the output dir, apart from the working files that
        // assertNoIntermediateFiles checks.
        assertEquals(AppStorage.getOutputDir(), video.getParent());
        assertTrue(video.length() > 0);
        return video;
    }

    private static void assertNoIntermediateFiles() {
        // After a save, the temp dir must be empty and the main directory must hold no .mp4 or
        // .text files; JPGs there are allowed.
        assertEquals(0, new File(AppStorage.getTempDir()).list().length);
        assertEquals(0, new File(AppStorage.getDirectory()).list((dir, name) -> name.endsWith(".mp4") || name.endsWith(".text")).length);
    }

    /**
     * Separates colour from grey by channel spread: red 255,0,0 gives 255 + 0 = 255 > 60, while a
     * grey such as 128,128,128 gives 0.
     */
    private static boolean coloured(int pixel) {
        return Math.abs(Color.red(pixel) - Color.green(pixel)) + Math.abs(Color.green(pixel) - Color.blue(pixel)) > 60;
    }

    @Test
    public void filterAloneMakesVideoAndOpensIt() throws Exception {
        MainActivity activity = Host.start();
        Host.pickPhoto(activity, 300, 200);
        Host.tapGalleryItem(activity, 0);
        Bitmap frame = Host.frame(save(activity).getPath());
        // In the 300x200 frame the centre must show colour and a pixel near the bottom-left corner
        // must not.
        assertTrue(coloured(frame.getPixel(150, 100)));
        assertFalse(coloured(frame.getPixel(5, 195)));
        assertNoIntermediateFiles();
    }

    @Test
    public void iconAloneLoopsOnlyWhenAsked() throws Exception {
        MainActivity activity = Host.start();
        Host.pickPhoto(activity, 300, 200);
        activity.findViewById(R.id.btIcon).performClick();
        Host.tapGalleryItem(activity, 0);
        ((CheckBox) activity.findViewById(R.id.cbLoop)).setChecked(true);
        // Loop is saved first, then the same activity saves again with loop unchecked.
        File looped = save(activity);
        assertNoIntermediateFiles();

        ((CheckBox) activity.findViewById(R.id.cbLoop)).setChecked(false);
        File single = save(activity);
        assertNoIntermediateFiles();
        // The output dir holds just these two videos, and sorting their names must put the looped
        // one first.
        assertEquals(Arrays.asList(looped.getName(), single.getName()),
                Arrays.asList(new File(AppStorage.getOutputDir()).list()).stream().sorted().toList());
        // The looped video must be more than five times as long as the single pass.
        assertTrue(Host.durationMs(looped.getPath()) > 5 * Host.durationMs(single.getPath()));
        // (257, 42) lies near the top-right of the 300x200 frame, and the icon alone must colour
        // it.
        assertTrue(coloured(Host.frame(single.getPath()).getPixel(257, 42)));
    }

    /** Saves with filter and icon; the filtered clip reads as extraMs longer than it is. */
    private static File saveFilterAndIcon(MainActivity activity, long extraMs) throws Exception {
        // The path from any earlier save is remembered, so the wait below ends only after this
        // save has set a new one.
        String previous = MainActivity.getOverlayVideoPath(activity);
        activity.findViewById(R.id.tvSave).performClick();
        // The device reads the filtered clip's length once its command is done; Robolectric reads no file.
        Host.idleUntil(() -> !Objects.equals(previous, MainActivity.getOverlayVideoPath(activity)));
        // Waits for the current task's ffmpeg process to exit, so the filtered clip is complete
        // before its real length is measured.
        FFmpegManager.getInstance(activity).commandTask.process.waitFor();
        String filtered = MainActivity.getOverlayVideoPath(activity);
        // Registers a duration for the filtered clip equal to its measured length plus extraMs; a
        // 2000 ms clip with extraMs 60000 reads as 62000 ms.
        ShadowMediaMetadataRetriever.addMetadata(filtered, MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(Host.durationMs(filtered) + extraMs));
        File video = awaitVideo(activity);
        // The filtered clip is deleted once the final video exists.
        assertFalse(new File(filtered).exists());
        assertNoIntermediateFiles();
        return video;
    }

    @Test
    public void filterAndIconTogetherTakeTheFilteredClipsLength() throws Exception {
        MainActivity activity = Host.start();
        Host.pickPhoto(activity, 300, 200);
        Host.tapGalleryItem(activity, 0);
        activity.findViewById(R.id.btIcon).performClick();
        Host.tapGalleryItem(activity, 0);
        // extraMs 0 reports the clip's true length.
        Bitmap frame = Host.frame(saveFilterAndIcon(activity, 0).getPath());
        assertTrue(coloured(frame.getPixel(150, 100)));
        assertTrue(coloured(frame.getPixel(257, 42)));

        // A clip of a minute or more gets its icon too.
        frame = Host.frame(saveFilterAndIcon(activity, 60_000).getPath());
        assertTrue(coloured(frame.getPixel(257, 42)));
    }

    @Test
    public void saveNeedsAChoiceAndRunsOneCommandAtATime() throws Exception {
        MainActivity activity = Host.start();
        Host.pickPhoto(activity, 300, 200);
        activity.findViewById(R.id.tvSave).performClick();
        // Saving with neither filter nor icon chosen only shows a toast.
        assertEquals("Please, Choose filter or icon !", ShadowToast.getTextOfLatestToast());
        FFmpegManager manager = FFmpegManager.getInstance(activity);
        // No command task is created in that case.
        assertNull(manager.commandTask);

        Host.tapGalleryItem(activity, 0);
        activity.findViewById(R.id.tvSave).performClick();
        // The first click after a choice starts a task, which is kept to compare against below.
        FFmpegCommandTask running = manager.commandTask;
        activity.findViewById(R.id.tvSave).performClick();
        // A second click while that task runs leaves the same task in place.
        assertSame(running, manager.commandTask);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Lets the task reach FINISHED before the test ends.
        Host.idleUntil(() -> manager.commandTask.getStatus() == FFmpegCommandTask.Status.FINISHED);
    }

    @Test
    public void videoScreenPlaysTheVideoLooping() {
        Intent intent = new Intent().putExtra("url_video", "/videos/saved.mp4");
        // The screen is built directly with the extra, without running ffmpeg.
        DetailVideoActivity activity = Robolectric.buildActivity(DetailVideoActivity.class, intent).setup().get();
        VideoView videoView = activity.findViewById(R.id.videoView);
        assertEquals("/videos/saved.mp4", shadowOf(videoView).getVideoPath());
        MediaPlayer player = new MediaPlayer();
        // Fires the video view's prepared listener with a new player, which must turn looping on.
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());
    }
}
