/*
 * Helpers that drive MainActivity from outside. start resets the FFmpegManager singleton and waits
 * for the ffmpeg binary. idleUntil pumps the main looper in a polling loop. pickPhoto and pickFile
 * fake the gallery with a shadow cursor and walk through the permission request and the picker
 * result. durationMs and frame call the host's own ffprobe and ffmpeg to inspect output videos,
 * and tapGalleryItem clicks a row of recyclerView.
 */
package filter.makerpicapp.com.imagefilterapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.thienbinh.photoeffects.effectprank.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;

import unnamed.FFmpegManager;
import unnamed.FfmpegFiles;

/** Plays the parts of the device and the user around MainActivity. */
final class Host {

    /** Starts MainActivity as a new process would and waits until the ffmpeg binary is installed. */
    static MainActivity start() throws Exception {
        // The singleton keeps its context and tasks across tests in one JVM. Setting the private
        // static field to null makes getInstance build a new manager bound to this run's
        // application.
        Field instance = FFmpegManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File ffmpeg = new File(FfmpegFiles.getFfmpegPath(activity));
        // canExecute becomes true only after FFmpegLoadTask has both copied the asset and set the
        // executable bit.
        idleUntil(ffmpeg::canExecute);
        return activity;
    }

    /** Runs the main looper until the condition holds after a run, at most a minute. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is taken once. Each pass idles the looper, tests the condition and then
        // checks the deadline, sleeping 20 ms between passes so background threads can post their
        // results.
        for (long end = System.currentTimeMillis() + 60_000; ; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is tested before the deadline, so a condition that first holds on the
            // last pass still returns.
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    /** Taps btGetImage, grants the storage permissions it asks for and picks a width x height photo. */
    static void pickPhoto(MainActivity activity, int width, int height) throws Exception {
        // The photo is a real PNG in the temp folder, removed when the JVM exits.
        File photo = File.createTempFile("photo", ".png");
        photo.deleteOnExit();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        try (OutputStream os = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        pickFile(activity, photo);
    }

    /** Taps btGetImage, grants the storage permissions it asks for and picks the file from the gallery. */
    static void pickFile(MainActivity activity, File photo) throws Exception {
        Uri uri = Uri.parse("content://gallery/photo/1");
        // The cursor reports a first row and answers every column with the photo's file path, so
        // whichever column the activity asks for, it reads that path.
        shadowOf(activity.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return 0;
            }

            @Override
            public String getString(int column) {
                return photo.getPath();
            }

            @Override
            public void close() {
            }
        });

        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.btGetImage).performClick();
        // The tap must first ask for permissions with request code 1002. The grant is then
        // recorded on the shadow application and fed back by hand, since Robolectric shows no
        // dialog.
        assertEquals(1002, shadow.getLastRequestedPermission().requestCode);
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(activity.getApplication()).grantPermissions(permissions);
        activity.onRequestPermissionsResult(1002, permissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The granted result must start the picker with request code 1001. Clearing the started
        // activities keeps later checks from seeing it again, and the result carries the URI whose
        // cursor was set above.
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(1001, picker.requestCode);
        shadow.clearNextStartedActivities();
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** The length of a video in milliseconds, as ffprobe reads it. */
    static long durationMs(String video) throws Exception {
        // -of csv=p=0 prints only the seconds, with no key or header.
        Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", video).start();
        String seconds = new String(ffprobe.getInputStream().readAllBytes()).trim();
        assertEquals(0, ffprobe.waitFor());
        // Seconds such as 2.0025 become 2002.5 and round to 2003 ms.
        return Math.round(Double.parseDouble(seconds) * 1000);
    }

    /** A frame of a video, decoded by ffmpeg. */
    static Bitmap frame(String video) throws Exception {
        File png = File.createTempFile("frame", ".png");
        png.deleteOnExit();
        // -frames:v 1 writes only the first frame, and -y overwrites the empty temp file. Input
        // from /dev/null keeps ffmpeg from reading the test's stdin.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-i", video, "-frames:v", "1", png.getPath())
                .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
        // A nonzero exit fails the check before the PNG is decoded.
        assertEquals(0, ffmpeg.waitFor());
        return BitmapFactory.decodeFile(png.getPath());
    }

    /** Taps the gallery item at position. */
    static void tapGalleryItem(MainActivity activity, int position) {
        RecyclerView gallery = activity.findViewById(R.id.recyclerView);
        // Idling lets the RecyclerView lay out; findViewHolderForAdapterPosition returns null for
        // a row that is not laid out yet.
        shadowOf(Looper.getMainLooper()).idle();
        gallery.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
