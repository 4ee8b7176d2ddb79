/*
 * Runs one step of a video pipeline through ffmpeg, chosen by mode, and keeps every path and
 * setting as shared state on MainActivity. Mode 1 overlays a filter, an icon, or both onto
 * outputVideoPath; with both set, it writes a temp overlay and passes 3 on. Mode 3 adds the icon
 * to that overlay. The single-overlay and mode 3 steps pass 2 to runFfmpegFromActivity when the
 * loop box is checked, and 0 otherwise. Mode 2 concatenates copies of processedVideoPath into
 * mergedVideoPath, mode 0 deletes the intermediates, and finishing mode 0 opens the detail screen.
 */
package unnamed;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import filter.makerpicapp.com.imagefilterapp.DetailVideoActivity;
import filter.makerpicapp.com.imagefilterapp.MainActivity;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Locale;

public final class VideoProcessTask extends BaseTask {
    final MainActivity activity;
    /**
     * Expected to be 0, 1, 2 or 3. Any other value matches no branch in execute and no action in
     * onFinish.
     */
    final Integer mode;

    public VideoProcessTask(final MainActivity activity, final Integer mode) {
        super();
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void execute() {// mode 1: overlay filter/icon, mode 3: overlay icon, mode 2: concat loop, mode 0: cleanup
        // At most one of the three overlay branches below runs, because their emptiness tests on
        // filterOutputPath and iconOutputPath exclude each other. With both paths empty, no
        // command runs and no next step is started.
        if (this.mode.equals(1)) {

            // With looping, the result goes to the temp dir because mode 2 concatenates
            // processedVideoPath. Without looping, it goes to the output dir and is also recorded
            // as mergedVideoPath, the file onFinish opens.
            MainActivity.setProcessedVideoPath(this.activity, AppStorage.getTempDir() + "/" + new Date().getTime() + ".mp4");
            // Starts as 2, meaning a concat loop follows, and becomes 0 just below when the loop
            // box is unchecked.
            Integer nextMode = 2;

            if (!MainActivity.getLoopCheckBox(activity).isChecked()) {
                nextMode = 0;
                MainActivity.setProcessedVideoPath(this.activity, AppStorage.getOutputDir() + "/" + new Date().getTime() + ".mp4");
                MainActivity.setMergedVideoPath(activity, MainActivity.getProcessedVideoPath(activity));
            }

            // tempW and tempH size the filter layer, and offsetX and offsetY place it. Outside
            // square mode the layer covers the whole image at 0:0.
            Integer tempW = MainActivity.getImageWidth(this.activity);
            Integer tempH = MainActivity.getImageHeight(this.activity);
            Integer offsetX = 0;
            Integer offsetY = 0;

            // For a landscape image in square mode, the layer becomes a height-sized square
            // centered across the width. At 1280 by 720, tempW becomes 720 and offsetX becomes
            // (1280-720)/2 = 280.
            if (MainActivity.isSquareMode(this.activity) && MainActivity.getImageWidth(this.activity) > MainActivity.getImageHeight(this.activity)) {
                tempW = MainActivity.getImageHeight(this.activity);
                offsetX = (MainActivity.getImageWidth(this.activity) - MainActivity.getImageHeight(this.activity)) / 2;
            }

            // For a portrait image in square mode, 720 by 1280 gives tempH 720 and offsetY 280.
            // Equal sides match neither test and keep both offsets at 0.
            if (MainActivity.isSquareMode(this.activity) && MainActivity.getImageWidth(this.activity) < MainActivity.getImageHeight(this.activity)) {
                tempH = MainActivity.getImageWidth(this.activity);
                offsetY = (MainActivity.getImageHeight(this.activity) - MainActivity.getImageWidth(this.activity)) / 2;

            }

            if (!TextUtils.isEmpty(MainActivity.getFilterOutputPath(this.activity)) && TextUtils.isEmpty(MainActivity.getIconOutputPath(this.activity))) {
                // Input 0, the source video, is scaled to the image size. Input 1, the filter, is
                // scaled to the layer size and drawn at the offset, for example
                // "[1:v]scale=720x720 [gif], [image][gif] overlay=280:0".
                final String filterComplex = "[0:v]scale=" + MainActivity.getImageWidth(activity) + "x" + MainActivity.getImageHeight(activity) + " [image]," +
                        "[1:v]scale=" + tempW + "x" + tempH + " [gif], [image][gif] overlay=" + offsetX + ":" + offsetY;
                // Every command here writes 15 fps, yuv420p video with the superfast preset and
                // copies the audio stream without re-encoding it.
                final String[] complexCommand = {"-i",
                        MainActivity.getOutputVideoPath(activity),
                        "-i",
                        MainActivity.getFilterOutputPath(activity),
                        "-filter_complex", filterComplex,
                        "-r", "15",
                        "-pix_fmt", "yuv420p",
                        "-c:a", "copy",
                        "-preset", "superfast",
                        MainActivity.getProcessedVideoPath(activity)
                };
                MainActivity.runFfmpegFromActivity(activity, complexCommand, nextMode);

            }

            if (TextUtils.isEmpty(MainActivity.getFilterOutputPath(this.activity)) && !TextUtils.isEmpty(MainActivity.getIconOutputPath(this.activity))) {
                // The icon is scaled to iconSize wide, with its height taken from its aspect ratio
                // by -1. It is placed 5 pixels from the top-right corner, at x = W-w-5 and y = 5.
                final String filterComplex = "[0:v]scale=" + MainActivity.getImageWidth(activity) + "x" + MainActivity.getImageHeight(activity) + " [image]," +
                        "[1:v]scale=" + MainActivity.getIconSize(activity) + ":-1 [icon], [image][icon]overlay=W-w-5:5 ";

                final String[] complexCommand = {"-i",
                        MainActivity.getOutputVideoPath(activity),
                        "-i",
                        MainActivity.getIconOutputPath(activity),
                        "-filter_complex", filterComplex,
                        "-r", "15",
                        "-pix_fmt", "yuv420p",
                        "-c:a", "copy",
                        "-preset", "superfast",
                        MainActivity.getProcessedVideoPath(activity)
                };
                MainActivity.runFfmpegFromActivity(activity, complexCommand, nextMode);
            }

            // With both set, the filter is overlaid first into a temp overlayVideoPath and 3 is
            // passed on. Mode 3 then adds the icon to that file.
            if (!TextUtils.isEmpty(MainActivity.getFilterOutputPath(this.activity)) && !TextUtils.isEmpty(MainActivity.getIconOutputPath(this.activity))) {
                // Gets a fresh timestamped name in the temp dir; whether the final file goes to
                // the temp or output dir is decided later, in mode 3.
                MainActivity.setOverlayVideoPath(activity, AppStorage.getTempDir() + "/" + new Date().getTime() + ".mp4");

                final String filterComplex = "[0:v]scale=" + MainActivity.getImageWidth(activity) + "x" + MainActivity.getImageHeight(activity) + " [image]," +
                        "[1:v]scale=" + tempW + "x" + tempH + " [gif], [image][gif] overlay=" + offsetX + ":" + offsetY;
                final String[] complexCommand = {"-i",
                        MainActivity.getOutputVideoPath(activity),
                        "-i",
                        MainActivity.getFilterOutputPath(activity),
                        "-filter_complex", filterComplex,
                        "-r", "15",
                        "-pix_fmt", "yuv420p",
                        "-c:a", "copy",
                        "-preset", "superfast",
                        MainActivity.getOverlayVideoPath(activity)
                };
                // Passes 3 whatever the loop box says, because mode 3 makes that choice itself.
                MainActivity.runFfmpegFromActivity(activity, complexCommand, 3);
            }
        }

        if (this.mode.equals(3)) {
            // As in mode 1, this is 2 when looping and becomes 0 below when the box is unchecked.
            Integer nextMode = 2;

            // overlayVideoPath must be a readable video with a duration. Long.parseLong throws if
            // the metadata is missing.
            final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(MainActivity.getOverlayVideoPath(activity));
            final String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            final long timeInmillisec = Long.parseLong(time);
            // The duration in ms is split into whole seconds and leftover ms. For example, 4250
            // gives startTime 4 and remaining 250, so -t is "00:00:04.250", and 75250 gives
            // "00:01:15.250".
            MainActivity.setStartTime(this.activity, timeInmillisec / 1000);
            // startTime is shared state: mode 2 reads it to decide how many copies to concatenate.
            final long remaining = timeInmillisec % 1000;
            try {
                // The retriever is released as soon as the duration is read, before the command is
                // built.
                retriever.release();
            } catch (final IOException e) {
                // the duration is already read
            }

            MainActivity.setProcessedVideoPath(this.activity, AppStorage.getTempDir() + "/" + new Date().getTime() + ".mp4");
            if (!MainActivity.getLoopCheckBox(activity).isChecked()) {
                nextMode = 0;
                MainActivity.setProcessedVideoPath(this.activity, AppStorage.getOutputDir() + "/" + new Date().getTime() + ".mp4");
                MainActivity.setMergedVideoPath(activity, MainActivity.getProcessedVideoPath(activity));
            }
            // Uses the same icon placement as the icon-only branch in mode 1, but its input 0 is
            // the filter overlay, not the source video.
            final String filterComplex = "[0:v]scale=" + MainActivity.getImageWidth(activity) + "x" + MainActivity.getImageHeight(activity) + " [image]," +
                    "[1:v]scale=" + MainActivity.getIconSize(activity) + ":-1 [icon], [image][icon]overlay=W-w-5:5 ";
            // -t caps the output at the overlay's measured length. Because hours are a separate
            // field, 3725000 ms gives startTime 3725 and "-t 01:02:05.000".
            final String[] complexCommand = {"-i",
                    MainActivity.getOverlayVideoPath(activity),
                    "-i",
                    MainActivity.getIconOutputPath(activity),
                    "-t", String.format(Locale.US, "%02d:%02d:%02d.%03d", MainActivity.getStartTime(activity) / 3600,
                            MainActivity.getStartTime(activity) / 60 % 60, MainActivity.getStartTime(activity) % 60, remaining),
                    "-filter_complex", filterComplex,
                    "-r", "15",
                    "-pix_fmt", "yuv420p",
                    "-c:a", "copy",
                    "-preset", "superfast",
                    MainActivity.getProcessedVideoPath(activity)
            };
            MainActivity.runFfmpegFromActivity(activity, complexCommand, nextMode);
        }

        if (this.mode.equals(2)) {
            // concat list that repeats the clip; shorter clips are repeated more often
            String concatList = "file \'" + MainActivity.getProcessedVideoPath(activity) + "\'\n"
                    + "file \'" + MainActivity.getProcessedVideoPath(activity) + "\'\n"
                    + "file \'" + MainActivity.getProcessedVideoPath(activity) + "\'\n"
                    + "file \'" + MainActivity.getProcessedVideoPath(activity) + "\'";

            // Under 2 seconds the list gets 8 entries, under 1 second 11, and 4 otherwise. A
            // startTime of 0 passes both tests and ends with 11, because the later test overwrites
            // the list.
            if (MainActivity.getStartTime(activity) < 2) {
                concatList = "file \'" + MainActivity.getProcessedVideoPath(activity) + "\'\n"
                        + "file \'" + MainActivity.getProcessedVideoPath(activity) + "\'\n"
                        + "file \'" + MainActivity.getProcessedVideoPath(activity) + "\'\n"
                        + "file \'" + MainActivity.getProcessedVideoPath(activity) + "\'\n"
                        + "file \'" + MainActivity.getProcessedVideoPath(activity) + "\'\n"
                        + "file \'" + MainActivity.getProcessedVideoPath(activity) + "\'\n"
                        + "file \'" + MainActivity.getProcessedVideoPath(activity) + "\'\n"
                        + "file \'" + MainActivity.getProcessedVideoPath(activity) + "\'";

            }
            if (MainActivity.getStartTime(activity) < 1) {
                concatList = "file \'" + MainActivity.getProcessedVideoPath(activity) + "\'\n"
                        + "file \'" + MainActivity.getProcessedVideoPath(activity) + "\'\n"
                        + "file \'" + MainActivity.getProcessedVideoPath(activity) + "\'\n"
                        + "file \'" + MainActivity.getProcessedVideoPath(activity) + "\'\n"
                        + "file \'" + MainActivity.getProcessedVideoPath(activity) + "\'\n"
                        + "file \'" + MainActivity.getProcessedVideoPath(activity) + "\'\n"
                        + "file \'" + MainActivity.getProcessedVideoPath(activity) + "\'\n"
                        + "file \'" + MainActivity.getProcessedVideoPath(activity) + "\'\n"
                        + "file \'" + MainActivity.getProcessedVideoPath(activity) + "\'\n"
                        + "file \'" + MainActivity.getProcessedVideoPath(activity) + "\'\n"
                        + "file \'" + MainActivity.getProcessedVideoPath(activity) + "\'";

            }
            // The list file is named from this millisecond timestamp with a ".text" ending.
            final long timeInMillis = new Date().getTime();
            // The list is recorded as concatListPath so that mode 0 deletes it afterwards.
            final String path = MainActivity.writeStringToFile(timeInMillis + ".text", concatList);
            MainActivity.setConcatListPath(activity, path);
            // The looped result goes to the output dir as mergedVideoPath, which onFinish opens.
            MainActivity.setMergedVideoPath(activity, AppStorage.getOutputDir() + "/" + new Date().getTime() + ".mp4");

            // "-safe 0" comes before "-f concat" and "-i", so it applies to the list input and
            // lets it name absolute paths. "-c copy" joins the copies without re-encoding.
            final String[] complexCommand = {"-safe",
                    "0",
                    "-f", "concat",
                    "-i",
                    MainActivity.getConcatListPath(activity),
                    "-c", "copy",
                    MainActivity.getMergedVideoPath(activity)
            };
            // Always followed by 0, so cleanup runs and onFinish then opens mergedVideoPath.
            MainActivity.runFfmpegFromActivity(activity, complexCommand, 0);
        }

        // Deletes intermediate files. processedVideoPath is kept when looping is off, because it is
        // then the final output.
        if (this.mode.equals(0)) {
            // Each deletion is guarded by an emptiness check and ignores the result of delete, so
            // a missing file is skipped silently. The source video at outputVideoPath is deleted
            // as well.
            if (!TextUtils.isEmpty(MainActivity.getOverlayVideoPath(activity))) {
                final File sourceFile = new File(MainActivity.getOverlayVideoPath(activity));
                sourceFile.delete();
            }
            if (!TextUtils.isEmpty(MainActivity.getOutputVideoPath(activity))) {
                final File sourceFile = new File(MainActivity.getOutputVideoPath(activity));
                sourceFile.delete();
            }
            if (MainActivity.getLoopCheckBox(activity).isChecked() && !TextUtils.isEmpty(MainActivity.getProcessedVideoPath(activity))) {
                final File sourceFile = new File(MainActivity.getProcessedVideoPath(activity));
                sourceFile.delete();
            }

            if (!TextUtils.isEmpty(MainActivity.getConcatListPath(activity))) {
                final File sourceFile = new File(MainActivity.getConcatListPath(activity));
                sourceFile.delete();
            }
        }
    }

    @Override
    public final void onCancel() {
        MainActivity.getClassName();
    }

    @Override
    public final void onFinish() {
        // Only the cleanup step hides the progress indicator and starts DetailVideoActivity with
        // the final file as the "url_video" extra. Earlier steps finish without touching the UI.
        if (mode.equals(0)) {
            activity.hideProgress();

            final Intent videoScreen = new Intent(MainActivity.getActivity(activity), DetailVideoActivity.class);
            videoScreen.putExtra("url_video", MainActivity.getMergedVideoPath(activity));
            activity.startActivity(videoScreen);
        }

    }

}
