/*
 * Lets the user pick a photo, choose a filter image and an icon image from two GIF catalogues, and
 * send the still to an FFmpeg binary that encodes it as an MP4. A picked image is decoded, scaled
 * to an even size within the width cap, saved as a preview file and shown in three views: the
 * picture, a centred filter view and an icon pinned to its top-right corner. Both catalogues share
 * one horizontal RecyclerView, and its adapter is swapped when the selected mode changes.
 * Catalogue files that are missing are fetched through a shared Volley queue and cached in the
 * AppStorage directory; a JSON map of finished downloads is saved in onPause and read back in
 * onCreate. The public static accessors give listener and task classes outside this activity read
 * and write access to its private fields, so all of them work on the same state. onCreate must run
 * first, because it builds the lists, adapters and FFmpeg loader that the click handlers and
 * runFfmpegCommand use.
 */
package filter.makerpicapp.com.imagefilterapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.Volley;
import com.github.hiteshsondhi88.libffmpeg.ArmArchHelper;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.thienbinh.photoeffects.effectprank.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CpuArch;
import unnamed.FFmpegManager;
import unnamed.FFmpegCommandTask;
import unnamed.FFmpegLoadTask;
import unnamed.FfmpegFiles;
import unnamed.DebugLog;
import unnamed.StreamUtils;
import unnamed.CommandAlreadyRunningException;
import unnamed.FfmpegException;
import unnamed.DownloadErrorHandler;
import unnamed.MainAdListener;
import unnamed.PickImageClickListener;
import unnamed.StartClickListener;
import unnamed.FilterSelectListener;
import unnamed.IconSelectListener;
import unnamed.VideoProcessTask;
import unnamed.MainStepCallback;
import unnamed.DownloadResultSaver;
import unnamed.MainPopupDismissListener;
import unnamed.FilterMenuClickListener;
import unnamed.GalleryAdapter;
import unnamed.FilterItem;
import unnamed.DownloadRequest;
import unnamed.FilePathResolver;
import unnamed.AppStorage;
import unnamed.ImageHelper;

/**
 * Implements View.OnClickListener so that save, like, unlike, hide and the filter and icon buttons
 * are all handled by the single switch on view id in onClick.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final String[] ICON_FILE_NAMES = new String[]{"icon1.gif", "icon2.gif", "icon3.gif", "icon4.gif", "icon5.gif", "icon6.gif", "icon7.gif"};
    private static final String CLASS_NAME = MainActivity.class.getName();
    /**
     * Upper bound in pixels for both sides of the scaled picture. It is static and is lowered to
     * the screen width whenever the screen is narrower, so a smaller value carries over to every
     * later pick and to later instances in the same process.
     */
    private static int imageMaxWidth = 900;
    /**
     * These three paths and the start time are written and read only through the static accessors
     * below, never by this class's own logic.
     */
    private String concatListPath;
    private String overlayVideoPath;
    private String mergedVideoPath;
    private CheckBox mCheckBox;
    private RelativeLayout mIndexLayout;
    private ImageView mLikeImageView;
    private ImageView mUnLikeImageView;
    private TextView mSaveTextView;
    private TextView mTextViewHideIcon;
    private LayoutInflater mLayoutInflater;
    private View mIconView;
    private View mFilterView;
    private MainActivity mActivity;

    private GalleryAdapter mFilterAdapter;
    private GalleryAdapter mIconAdapter;
    private Button mBtFilter;
    /**
     * Map of finished downloads, saved in onPause under "data_downloaded", read back in onCreate,
     * and passed to FilterItem.parseItems for both catalogues.
     */
    private JSONObject mDownloadedJSON;
    private Button mBtAds;
    private ImageView mImagePic;
    /**
     * Current selections. An empty or null value means no filter or no icon, and save then skips
     * that layer.
     */
    private String mSelectedIcon;
    private String mSelectedFilter;
    private int mIconSize;
    private long mStartTime;
    private InterstitialAd mInterstitialAd;
    private RelativeLayout mLayoutAdView;
    private Button mBtGetImage;
    private DownloadRequest mDownloadRequest;
    private String mLoadingPopupText;
    private Button mBtIcon;
    private ImageView mImageFilterPreview;
    /**
     * Final even size of the displayed picture, set only after a successful decode; save passes it
     * to FFmpeg with -s.
     */
    private int mImageWidth;
    private int mImageHeight;
    private RecyclerView mRecyclerView;
    private ImageView mIconPreview;
    private String filterFileName;
    private String iconFileName;
    private String processedVideoPath;
    /**
     * 1 means the filter list is in the RecyclerView and tvHide clears the filter; 2 means the
     * icon list is shown and tvHide clears the icon. It starts at 1 to match the filter adapter
     * attached in onCreate.
     */
    private int selectedMode = 1;
    /**
     * These start as empty lists and are replaced in onCreate. If parsing throws, the list that
     * was not yet assigned stays empty and its adapter wraps it.
     */
    private List<FilterItem> filterItems = new ArrayList<>();
    private List<FilterItem> iconItems = new ArrayList<>();

    /**
     * Path of the resized bitmap written by ImageHelper.saveBitmap. While it is null or empty,
     * save does nothing. The file is deleted when a new image is picked and in onDestroy.
     */
    private String previewImagePath;
    private FFmpegManager ffmpegManager;
    private boolean userChooseFilter = false;
    /**
     * Read in onActivityResult to make the filter view square; set from outside through
     * setSquareMode.
     */
    private boolean isSquareMode = false;

    private boolean previousSquareMode = false;
    /**
     * downloadAsset uses filterMode to pick the list, the "Filter_" or "Icon_" prefix and the
     * preview view. selectedIndex is the item within that list.
     */
    private boolean filterMode = true;
    /**
     * Starts at -1, so downloadAsset throws IndexOutOfBoundsException if it is called before
     * setSelectedIndex stores a valid position.
     */
    private int selectedIndex = -1;
    private int clickCount = 0;

    /**
     * Filled by the save handler just before the first FFmpeg run and read back through the
     * getters. An empty value means that layer was not chosen.
     */
    private String iconOutputPath;
    private String filterOutputPath;
    private String outputVideoPath;
    /**
     * Set by downloadAsset to the cache file name, a prefix plus the item name.
     */
    private String mOutputFileName = "";

    /**
     * The static getters and setters from here down take the activity explicitly, so code holding
     * a MainActivity reference can reach private fields without instance accessors.
     */
    public static boolean isFilterMode(MainActivity activity) {
        return activity.filterMode;
    }

    public static int getSelectedIndex(MainActivity activity) {
        return activity.selectedIndex;
    }

    public static boolean isPreviousSquareMode(MainActivity activity) {
        return activity.previousSquareMode;
    }

    /**
     * Clears the counter and returns 0, matching the setters that return the value they stored.
     */
    public static int resetClickCount(MainActivity activity) {
        activity.clickCount = 0;
        return 0;
    }

    /**
     * Like the other set... methods in this class, it returns the value it stored, so callers can
     * assign and use the result in one expression.
     */
    public static int setSelectedIndex(MainActivity activity, int index) {
        activity.selectedIndex = index;
        return index;
    }

    public static long setStartTime(MainActivity activity, long time) {
        activity.mStartTime = time;
        return time;
    }

    public static String setFilterFileName(MainActivity activity, String fileName) {
        activity.filterFileName = fileName;
        return fileName;
    }

    /**
     * Creates the named file in AppStorage's directory, or truncates it if it exists, writes the
     * content and returns the file's path. On an IOException the trace is printed and "" is
     * returned, so callers must treat an empty result as failure.
     */
    public static String writeStringToFile(final String fileName, final String content) {
        String outputPath = "";
        try {
            final File file = new File(AppStorage.getDirectory(), fileName);
            final FileWriter writer = new FileWriter(file);
            writer.append(content);
            writer.flush();
            writer.close();
            outputPath = file.getPath();
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return outputPath;
    }

    public static List<FilterItem> setIconItems(MainActivity activity, List<FilterItem> items) {
        activity.iconItems = items;
        return items;
    }

    /**
     * Adds an entry to the in-memory download map. It reaches preferences only at the next
     * onPause, and a JSONException is printed and dropped.
     */
    public static void putDownloadedEntry(MainActivity activity, String key, String value) {
        try {
            activity.mDownloadedJSON.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static bridge that lets outside classes start a command under the same one-at-a-time rule as
     * runFfmpegCommand.
     */
    public static void runFfmpegFromActivity(MainActivity activity, String[] command, Integer mode) {
        activity.runFfmpegCommand(command, mode);
    }

    /**
     * Starts one asynchronous FFmpeg run. mode is handed to VideoProcessTask, which receives that
     * run's result. If the previous task's process has not finished, the
     * CommandAlreadyRunningException is caught and only the progress popup is hidden, so the new
     * command is dropped. An empty argument array throws IllegalArgumentException, which is not
     * caught here.
     */
    private void runFfmpegCommand(String[] command, Integer mode) {
        try {
            FFmpegManager manager = this.ffmpegManager;
            VideoProcessTask responseHandler = new VideoProcessTask(this, mode);
            if (manager.commandTask != null && !StreamUtils.isFinished(manager.commandTask.process)) {
                throw new CommandAlreadyRunningException("FFmpeg command is already running, you are only allowed to run single command at a time");
            }
            if (command.length == 0) {
                throw new IllegalArgumentException("shell command cannot be empty");
            }
            // prepend the ffmpeg binary path to the arguments
            String[] ffmpegBinary = {FfmpegFiles.getFfmpegPath(manager.context)};
            int length = command.length;
            // Builds a String array one slot longer than the arguments, with the binary path at
            // index 0. For example, the nine-argument save command becomes ten entries.
            Object[] merged = (Object[]) Array.newInstance(ffmpegBinary.getClass().getComponentType(), length + 1);
            System.arraycopy(ffmpegBinary, 0, merged, 0, 1);
            System.arraycopy(command, 0, merged, 1, length);
            String[] fullCommand = (String[]) merged;
            // The task is stored on the shared manager before execute, so the running check on the
            // next call sees it. The manager's timeout applies to this run.
            manager.commandTask = new FFmpegCommandTask(fullCommand, manager.timeout, responseHandler);
            manager.commandTask.execute();
        } catch (CommandAlreadyRunningException e) {
            hideProgress();
        }
    }

    /**
     * Switches downloadAsset between the filter and icon catalogues.
     */
    public static boolean setFilterMode(MainActivity activity, boolean value) {
        activity.filterMode = value;
        return value;
    }

    public static int incrementClickCount(MainActivity activity) {
        // Post-increment returns the value before the increase: a count of 0 returns 0 and leaves
        // the field at 1.
        return activity.clickCount++;
    }

    public static String setSelectedFilterPath(MainActivity activity, String path) {
        activity.mSelectedFilter = path;
        return path;
    }

    public static List<FilterItem> setFilterItems(MainActivity activity, List<FilterItem> items) {
        activity.filterItems = items;
        return items;
    }

    public static boolean setFilterSelected(MainActivity activity, boolean value) {
        activity.userChooseFilter = value;
        return value;
    }

    public static int getClickCount(MainActivity activity) {
        return activity.clickCount;
    }

    public static String getClassName() {
        return CLASS_NAME;
    }

    public static String setSelectedIconPath(MainActivity activity, String path) {
        activity.mSelectedIcon = path;
        return path;
    }

    public static boolean setPreviousSquareMode(MainActivity activity, boolean value) {
        activity.previousSquareMode = value;
        return value;
    }

    public static String setIconFileName(MainActivity activity, String fileName) {
        activity.iconFileName = fileName;
        return fileName;
    }

    /**
     * Creates a new InterstitialAd on every call, replacing the old reference, and starts an
     * asynchronous load. The ad is shown later by showInterstitialAd only once isLoaded is true.
     * The extras bundle caps ad content at rating "T" through the AdMob adapter.
     */
    private void loadInterstitialAd() {

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "T");

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    public static boolean isFilterSelected(MainActivity activity) {
        return activity.userChooseFilter;
    }

    public static boolean setSquareMode(MainActivity activity, boolean value) {
        activity.isSquareMode = value;
        return value;
    }

    public static String setConcatListPath(MainActivity activity, String path) {
        activity.concatListPath = path;
        return path;
    }

    public static boolean isSquareMode(MainActivity activity) {
        return activity.isSquareMode;
    }

    public static MainActivity getActivity(MainActivity activity) {
        return activity.mActivity;
    }

    public static String setMergedVideoPath(MainActivity activity, String path) {
        activity.mergedVideoPath = path;
        return path;
    }

    public static ImageView getFilterImageView(MainActivity activity) {
        return activity.mImageFilterPreview;
    }

    public static String setProcessedVideoPath(MainActivity activity, String path) {
        activity.processedVideoPath = path;
        return path;
    }

    public static int getImageWidth(MainActivity activity) {
        return activity.mImageWidth;
    }

    public static String setOverlayVideoPath(MainActivity activity, String path) {
        activity.overlayVideoPath = path;
        return path;
    }

    public static int getImageHeight(MainActivity activity) {
        return activity.mImageHeight;
    }

    public static ImageView getIconImageView(MainActivity activity) {
        return activity.mIconPreview;
    }

    public static CheckBox getLoopCheckBox(MainActivity activity) {
        return activity.mCheckBox;
    }

    public static String getConcatListPath(MainActivity activity) {
        return activity.concatListPath;
    }

    public static String getFilterOutputPath(MainActivity activity) {
        return activity.filterOutputPath;
    }

    public static String getIconOutputPath(MainActivity activity) {
        return activity.iconOutputPath;
    }

    public static String getOutputVideoPath(MainActivity activity) {
        return activity.outputVideoPath;
    }

    public static int getIconSize(MainActivity activity) {
        return activity.mIconSize;
    }

    public static String getProcessedVideoPath(MainActivity activity) {
        return activity.processedVideoPath;
    }

    public static long getStartTime(MainActivity activity) {
        return activity.mStartTime;
    }

    public static String getOverlayVideoPath(MainActivity activity) {
        return activity.overlayVideoPath;
    }

    public static String getMergedVideoPath(MainActivity activity) {
        return activity.mergedVideoPath;
    }

    public static JSONObject getDownloadedJson(MainActivity activity) {
        return activity.mDownloadedJSON;
    }

    public static List<FilterItem> getIconItems(MainActivity activity) {
        return activity.iconItems;
    }

    public static GalleryAdapter getIconAdapter(MainActivity activity) {
        return activity.mIconAdapter;
    }

    public static List<FilterItem> getFilterItems(MainActivity activity) {
        return activity.filterItems;
    }

    public static GalleryAdapter getFilterAdapter(MainActivity activity) {
        return activity.mFilterAdapter;
    }

    public static String getOutputFileName(MainActivity activity) {
        return activity.mOutputFileName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001:
                // A cancelled pick or a missing Intent leaves the current preview and its file in
                // place.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // delete the previous preview image if it exists
                    if (!TextUtils.isEmpty(previewImagePath)) {
                        File f = new File(previewImagePath);
                        if (f.exists()) {
                            f.delete();
                        }
                    }

                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    // Get the cursor
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    // Queries the MediaStore DATA column for a filesystem path. A null cursor, or
                    // one with no rows, goes to the else branch, which only closes a non-null
                    // cursor.
                    if (cursor != null && cursor.moveToFirst()) {
                        cursor.moveToFirst();

                        // Get the column index of MediaStore.Images.Media.DATA
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

                        // Gets the image path
                        String imgDecodableString = cursor.getString(columnIndex);
                        cursor.close();

                        // On Lollipop and newer, the path is passed through FilePathResolver
                        // before decoding. The existence check still uses the File built from the
                        // original column value.
                        if (!TextUtils.isEmpty(imgDecodableString)) {
                            File file = new File(imgDecodableString);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                imgDecodableString = FilePathResolver.resolve(file.getPath());
                            }
                            if (file.exists()) {
                                Bitmap bSource = BitmapFactory.decodeFile(imgDecodableString);
                                // A file that is no picture leaves the screen as it was.
                                if (bSource == null) {
                                    break;
                                }
                                int imageWidth = bSource.getWidth();
                                int imageHeight = bSource.getHeight();

                                // find best scale of pic
                                int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
                                // Keeps the cap no wider than the screen. For example, a 720-pixel
                                // screen lowers the cap from 900 to 720 for this and all later
                                // picks.
                                if (screenWidth < imageMaxWidth) {
                                    imageMaxWidth = screenWidth;
                                }
                                // Takes the smaller of the two ratios so the longer side lands on
                                // the cap. For example, with a cap of 900, a 3000x2000 image gives
                                // min(0.3, 0.45) = 0.3, which is 900x600.
                                float scale = Math.min(
                                        ((float) imageMaxWidth / bSource.getWidth()),
                                        ((float) imageMaxWidth / bSource.getHeight()));

                                // Only downscales. An image within the cap on both sides keeps its
                                // size, and the computed scale is unused.
                                if (imageWidth > imageMaxWidth || imageHeight > imageMaxWidth) {
                                    imageWidth = Math.round(bSource.getWidth() * scale);
                                    imageHeight = Math.round(bSource.getHeight() * scale);
                                }

                                // make sure is an even number
                                if (imageWidth % 2 != 0) {
                                    // Even sides are needed because the save command encodes
                                    // yuv420p, which halves chroma in both directions. For
                                    // example, 1001x1500 scales by 0.6 to 600.6, which rounds to
                                    // 601 and becomes 602x900.
                                    imageWidth += 1;
                                }
                                if (imageHeight % 2 != 0) {
                                    imageHeight += 1;
                                }

                                // In square mode the filter view is a square on the shorter side,
                                // so 900x600 gives a 600x600 filter view centred over the 900x600
                                // picture. Otherwise the filter view matches the picture.
                                Integer containerWidth = imageWidth;
                                Integer containerHeight = imageHeight;
                                if (isSquareMode) {
                                    if (imageWidth >= imageHeight) {
                                        containerHeight = imageHeight;
                                        containerWidth = imageHeight;
                                    } else {
                                        containerWidth = imageWidth;
                                        containerHeight = imageWidth;
                                    }
                                }

                                // set new size and display preview bitmap
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(containerWidth, containerHeight);
                                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                mImageFilterPreview.setLayoutParams(params);

                                params = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                mImagePic.setLayoutParams(params);

                                // The icon side is a third of the width for portrait or square
                                // pictures and a quarter for landscape ones, with integer
                                // division. For example, 602x900 gives 200 and 900x600 gives 225.
                                if (imageWidth <= imageHeight) {
                                    mIconSize = imageWidth / 3;
                                } else {
                                    mIconSize = imageWidth / 4;
                                }
                                params = new RelativeLayout.LayoutParams(mIconSize, mIconSize);
                                // Pins the icon to the top-right corner of the picture view,
                                // ivViewer.
                                params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.ivViewer);
                                params.addRule(RelativeLayout.ALIGN_TOP, R.id.ivViewer);
                                mIconPreview.setLayoutParams(params);


                                // The scaled copy is what gets shown and saved, so the file FFmpeg
                                // later reads has exactly the mImageWidth x mImageHeight size
                                // passed with -s.
                                Bitmap bResized = Bitmap.createScaledBitmap(bSource, imageWidth, imageHeight, true);
                                mImagePic.setImageBitmap(bResized);

                                // save the resized bitmap
                                String path = ImageHelper.saveBitmap(bResized);
                                mSaveTextView.setVisibility(View.VISIBLE);
                                // Path and size are stored together, after the bitmap is saved, so
                                // the save handler sees a matching file and size.
                                previewImagePath = path;
                                mImageWidth = imageWidth;
                                mImageHeight = imageHeight;
                                break;
                            }
                        }
                    } else if (cursor != null) {
                        cursor.close();
                    }
                }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivUnLike:
                mUnLikeImageView.setVisibility(View.GONE);
                mLikeImageView.setVisibility(View.GONE);
                break;
            case R.id.ivLike:
                // The "rated" flag goes to a private preferences file and is committed
                // synchronously before leaving for the store listing.
                SharedPreferences pre = getSharedPreferences("rateDontAskPrankEffect", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pre.edit();
                editor.putBoolean("rated", true);
                editor.commit();
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try {
                    // Tries the market: scheme first. If no installed app handles it,
                    // ActivityNotFoundException falls back to the web listing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                break;
            case R.id.tvHide:
                // Clears only the selection for the list currently shown and passes the empty path
                // to ImageHelper.display for the matching view. Save then skips that layer because
                // the selection is empty.
                if (selectedMode == 1) {
                    mSelectedFilter = "";
                    ImageHelper.display(this, mImageFilterPreview, mSelectedFilter);
                } else {
                    mSelectedIcon = "";
                    ImageHelper.display(this, mIconPreview, mSelectedIcon);
                }

                break;

            case R.id.btIcon:

                // The hide label is set on every tap, but the adapter is swapped only when the
                // mode actually changes, so a repeated tap does not reattach it.
                mTextViewHideIcon.setText(getString(R.string.Hide_Icon));
                if (selectedMode != 2) {
                    selectedMode = 2;
                    mRecyclerView.setAdapter(mIconAdapter);
                }

                // A new popup is built on every tap, with the same dismiss and item-click listener
                // types as the filter button but the popup_menu resource.
                PopupMenu popup = new PopupMenu(this, v);
                popup.setOnDismissListener(new MainPopupDismissListener(this));
                popup.setOnMenuItemClickListener(new FilterMenuClickListener(this));
                popup.inflate(R.menu.popup_menu);
                popup.show();

                break;
            case R.id.btFilter:

                mTextViewHideIcon.setText(getString(R.string.Hide_Filter));

                if (selectedMode != 1) {
                    selectedMode = 1;
                    mRecyclerView.setAdapter(mFilterAdapter);
                }

                // Filter counterpart of the icon popup, inflated from popup_menu_filter.
                PopupMenu popupText = new PopupMenu(this, v);
                popupText.setOnDismissListener(new MainPopupDismissListener(this));
                popupText.setOnMenuItemClickListener(new FilterMenuClickListener(this));
                popupText.inflate(R.menu.popup_menu_filter);
                popupText.show();

                break;

            case R.id.tvSave:

                // Save needs a picked image and at least one of filter or icon. With no image it
                // does nothing; with an image but no selection it only shows a toast.
                if (!TextUtils.isEmpty(previewImagePath)) {
                    if (!TextUtils.isEmpty(mSelectedFilter) || !TextUtils.isEmpty(mSelectedIcon)) {
                        // Both output paths are reset first, so a layer not chosen this time reads
                        // "" afterwards instead of the path from an earlier save.
                        filterOutputPath = iconOutputPath = "";
                        showProgress("Loading....");
                        File root = new File(AppStorage.getDirectory());
                        if (!TextUtils.isEmpty(mSelectedFilter)) {
                            // A selection equal to the package name is passed through unchanged.
                            // Any other selection is copied into the storage directory under
                            // filterFileName only if that file is missing, then referenced there.
                            // If filterFileName is empty, the output path stays "".
                            if (mSelectedFilter.equalsIgnoreCase(mActivity.getPackageName())) {
                                filterOutputPath = mSelectedFilter;
                            } else if (!TextUtils.isEmpty(filterFileName)) {
                                File filterFile = new File(root, filterFileName);
                                if (!filterFile.exists()) {
                                    ImageHelper.copyFileTo(this, mSelectedFilter, filterFileName);
                                }
                                filterOutputPath = filterFile.getPath();
                            }
                        }
                        if (!TextUtils.isEmpty(mSelectedIcon)) {
                            // Same rule as for the filter, using iconFileName and the icon output
                            // path.
                            if (mSelectedIcon.equalsIgnoreCase(mActivity.getPackageName())) {
                                iconOutputPath = mSelectedIcon;
                            } else if (!TextUtils.isEmpty(iconFileName)) {
                                File iconFile = new File(root, iconFileName);
                                if (!iconFile.exists()) {
                                    ImageHelper.copyFileTo(this, mSelectedIcon, iconFileName);
                                }
                                iconOutputPath = iconFile.getPath();
                            }
                        }


                        // The name comes from the current time in milliseconds, so each save
                        // writes a new file in the storage directory.
                        outputVideoPath = AppStorage.getDirectory() + "/" + new Date().getTime() + ".mp4";
                        // The first FFmpeg run encodes the preview still at its even size as
                        // yuv420p with the superfast preset, and mode 1 goes to VideoProcessTask
                        // with it. The progress popup shown above is hidden here only if a command
                        // is already running.
                        runFfmpegCommand(
                                new String[]{
                                        "-s",
                                        mImageWidth + "x" + mImageHeight,
                                        "-i",
                                        previewImagePath,
                                        "-pix_fmt", "yuv420p",
                                        "-preset", "superfast",
                                        outputVideoPath,
                                },
                                1
                        );
                    } else {
                        Toast.makeText(getApplicationContext(), "Please, Choose filter or icon !", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requires selectedIndex to be valid for the list chosen by filterMode. The cache name is a
     * prefix plus the item name; for example, filter item "default-2.gif" becomes
     * "Filter_default-2.gif" in the storage directory. The loading popup text is cleared at the
     * start.
     */
    public final void downloadAsset(Context context, String urlToDownload) {
        showProgress("Downloading.....");
        mLoadingPopupText = "";
        if (filterMode) {
            FilterItem filterItem = filterItems.get(selectedIndex);
            mOutputFileName = "Filter_" + filterItem.name;
        } else {
            FilterItem filterItem = iconItems.get(selectedIndex);
            mOutputFileName = "Icon_" + filterItem.name;
        }

        File asset = new File(AppStorage.getDirectory() + "/" + mOutputFileName);
        // On a cache hit, the selection, the item's path and the matching preview are updated at
        // once and the progress popup is hidden, with no network request.
        if (asset.exists()) {
            if (filterMode) {
                mSelectedFilter = asset.getPath();
                FilterItem filterItem = filterItems.get(selectedIndex);
                filterItem.path = asset.getPath();
                ImageHelper.display(context, mImageFilterPreview, asset.getPath());
            } else {
                mSelectedIcon = asset.getPath();
                FilterItem filterItem = iconItems.get(selectedIndex);
                filterItem.path = asset.getPath();
                ImageHelper.display(context, mIconPreview, asset.getPath());
            }
            hideProgress();
        } else {
            // On a cache miss, the outcome goes to DownloadResultSaver or DownloadErrorHandler.
            // This method leaves the progress popup showing on this path.
            mDownloadRequest = new DownloadRequest(urlToDownload, new DownloadResultSaver(this, context), new DownloadErrorHandler(this));
            if (!TextUtils.isEmpty(mOutputFileName)) {
                mDownloadRequest.fileName = mOutputFileName;
            }
            // Sets a 120-second timeout (120 * 1000 ms) with Volley's default retry count and
            // backoff multiplier.
            mDownloadRequest.setRetryPolicy(new DefaultRetryPolicy(120 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            FilterApplication app = FilterApplication.getInstance();
            // The request queue lives on the application object and is created on first use, so
            // every download shares one queue across activity instances.
            if (app.requestQueue == null) {
                app.requestQueue = Volley.newRequestQueue(app.getApplicationContext());
            }
            app.requestQueue.add(mDownloadRequest);
        }
    }

    /**
     * Shows the interstitial only if it has finished loading. Either way it then starts loading a
     * replacement, so an ad still loading is discarded and requested again.
     */
    public final void showInterstitialAd() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

        loadInterstitialAd();
    }

    @Override
    protected void onPause() {
        String downloaded = mDownloadedJSON.toString();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivity);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("data_downloaded", downloaded);
            editor.commit();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removes the resized preview file so it does not outlive the activity.
        if (!TextUtils.isEmpty(previewImagePath) && new File(previewImagePath).exists()) {
            new File(previewImagePath).delete();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 1002 with its first permission granted opens the picker with request 1001.
        // A denial, or an empty result array from an interrupted request, does nothing.
        if (requestCode == 1002 && grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1001);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String arch = null;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Set before any other step, because the ad view, preferences and inflater below use it as
        // their Context.
        mActivity = this;

        mLayoutAdView = findViewById(R.id.adMobView);
        RelativeLayout adLayout = mLayoutAdView;
        // Builds the banner in code and adds it to the adMobView layout. MainAdListener receives
        // both the view and the layout. The rating extras match the interstitial request.
        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
        AdView adView = new AdView(mActivity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adLayout.addView(adView);
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "T");
        adView.loadAd(new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build());
        adView.setAdListener(new MainAdListener(this, adView, adLayout));

        // Starts loading the first interstitial so showInterstitialAd has one ready.
        loadInterstitialAd();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivity);
        // The download map is restored before the catalogues are parsed, because parseItems takes
        // it. A missing or empty stored string starts an empty map. A stored string that fails to
        // parse is printed and leaves the field unassigned.
        String downloaded = sp != null ? sp.getString("data_downloaded", "") : null;
        if (!TextUtils.isEmpty(downloaded)) {
            try {
                mDownloadedJSON = new JSONObject(downloaded);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            mDownloadedJSON = new JSONObject();
        }

        mLayoutInflater = LayoutInflater.from(mActivity);
        mIconView = mLayoutInflater.inflate(R.layout.popup_icon, null);
        mFilterView = mLayoutInflater.inflate(R.layout.popup_filter, null);

        mIndexLayout = findViewById(R.id.rlIndex);
        mCheckBox = findViewById(R.id.cbLoop);

        mSaveTextView = findViewById(R.id.tvSave);
        mLikeImageView = findViewById(R.id.ivLike);
        mUnLikeImageView = findViewById(R.id.ivUnLike);

        // Save, like, unlike and hide are routed to the switch in onClick.
        mSaveTextView.setOnClickListener(this);
        mLikeImageView.setOnClickListener(this);
        mUnLikeImageView.setOnClickListener(this);

        mTextViewHideIcon = findViewById(R.id.tvHide);
        mTextViewHideIcon.setOnClickListener(this);

        mImagePic = findViewById(R.id.ivViewer);
        mBtGetImage = findViewById(R.id.btGetImage);
        mBtFilter = findViewById(R.id.btFilter);
        mBtIcon = findViewById(R.id.btIcon);
        mImageFilterPreview = findViewById(R.id.ivFilter);
        mRecyclerView = findViewById(R.id.recyclerView);
        mIconPreview = findViewById(R.id.ivIcon);

        mBtFilter.setOnClickListener(this);
        mBtIcon.setOnClickListener(this);
        mBtAds = findViewById(R.id.btAds);
        // A view keeps one click listener, so this assignment is replaced further down by
        // StartClickListener.
        mBtAds.setOnClickListener(this);

        try {
            // Builds both catalogues from built-in JSON arrays of name, link, thumb and keepRatio
            // entries, under the "filter/" and "icon/" prefixes, together with the download map. A
            // JSONException from the filter array also skips the icon array.
            filterItems = FilterItem.parseItems("filter/",
                    "[{\"name\":\"default-11.gif\",\"link\":\"default-prank/default-11.gif\",\"thumb\":\"default-prank/thumb/default-11.gif\",\"keepRatio\":false},{\"name\":\"default-2.gif\",\"link\":\"default-prank/default-2.gif\",\"thumb\":\"default-prank/thumb/default-2.gif\",\"keepRatio\":false},{\"name\":\"default-7.gif\",\"link\":\"default-prank/default-7.gif\",\"thumb\":\"default-prank/thumb/default-7.gif\",\"keepRatio\":false},{\"name\":\"default-9.gif\",\"link\":\"default-prank/default-9.gif\",\"thumb\":\"default-prank/thumb/default-9.gif\",\"keepRatio\":false},{\"name\":\"default-15.gif\",\"link\":\"default-prank/default-15.gif\",\"thumb\":\"default-prank/thumb/default-15.gif\",\"keepRatio\":false},{\"name\":\"default-16.gif\",\"link\":\"default-prank/default-16.gif\",\"thumb\":\"default-prank/thumb/default-16.gif\",\"keepRatio\":false},{\"name\":\"default-17.gif\",\"link\":\"default-prank/default-17.gif\",\"thumb\":\"default-prank/thumb/default-17.gif\",\"keepRatio\":false},{\"name\":\"default-18.gif\",\"link\":\"default-prank/default-18.gif\",\"thumb\":\"default-prank/thumb/default-18.gif\",\"keepRatio\":false},{\"name\":\"default-19.gif\",\"link\":\"default-prank/default-19.gif\",\"thumb\":\"default-prank/thumb/default-19.gif\",\"keepRatio\":false},{\"name\":\"default-3.gif\",\"link\":\"default-prank/default-3.gif\",\"thumb\":\"default-prank/thumb/default-3.gif\",\"keepRatio\":false},{\"name\":\"default-4.gif\",\"link\":\"default-prank/default-4.gif\",\"thumb\":\"default-prank/thumb/default-4.gif\",\"keepRatio\":false},{\"name\":\"default-5.gif\",\"link\":\"default-prank/default-5.gif\",\"thumb\":\"default-prank/thumb/default-5.gif\",\"keepRatio\":false},{\"name\":\"default-6.gif\",\"link\":\"default-prank/default-6.gif\",\"thumb\":\"default-prank/thumb/default-6.gif\",\"keepRatio\":false},{\"name\":\"default-8.gif\",\"link\":\"default-prank/default-8.gif\",\"thumb\":\"default-prank/thumb/default-8.gif\",\"keepRatio\":false},{\"name\":\"default-0.gif\",\"link\":\"default-prank/default-0.gif\",\"thumb\":\"default-prank/thumb/default-0.gif\",\"keepRatio\":false},{\"name\":\"default-1.gif\",\"link\":\"default-prank/default-1.gif\",\"thumb\":\"default-prank/thumb/default-1.gif\",\"keepRatio\":false},{\"name\":\"default-10.gif\",\"link\":\"default-prank/default-10.gif\",\"thumb\":\"default-prank/thumb/default-10.gif\",\"keepRatio\":false},{\"name\":\"default-12.gif\",\"link\":\"default-prank/default-12.gif\",\"thumb\":\"default-prank/thumb/default-12.gif\",\"keepRatio\":false},{\"name\":\"default-13.gif\",\"link\":\"default-prank/default-13.gif\",\"thumb\":\"default-prank/thumb/default-13.gif\",\"keepRatio\":false}]",
                    mDownloadedJSON);
            iconItems = FilterItem.parseItems("icon/",
                    "[{\"name\":\"default-icon-0.gif\",\"link\":\"icon-prank/default-icon/default-icon-0.gif\",\"thumb\":\"icon-prank/default-icon/thumb/default-icon-0.gif\",\"keepRatio\":false},{\"name\":\"default-icon-1.gif\",\"link\":\"icon-prank/default-icon/default-icon-1.gif\",\"thumb\":\"icon-prank/default-icon/thumb/default-icon-1.gif\",\"keepRatio\":false},{\"name\":\"default-icon-10.gif\",\"link\":\"icon-prank/default-icon/default-icon-10.gif\",\"thumb\":\"icon-prank/default-icon/thumb/default-icon-10.gif\",\"keepRatio\":false},{\"name\":\"default-icon-11.gif\",\"link\":\"icon-prank/default-icon/default-icon-11.gif\",\"thumb\":\"icon-prank/default-icon/thumb/default-icon-11.gif\",\"keepRatio\":false},{\"name\":\"default-icon-12.gif\",\"link\":\"icon-prank/default-icon/default-icon-12.gif\",\"thumb\":\"icon-prank/default-icon/thumb/default-icon-12.gif\",\"keepRatio\":false},{\"name\":\"default-icon-13.gif\",\"link\":\"icon-prank/default-icon/default-icon-13.gif\",\"thumb\":\"icon-prank/default-icon/thumb/default-icon-13.gif\",\"keepRatio\":false},{\"name\":\"default-icon-14.gif\",\"link\":\"icon-prank/default-icon/default-icon-14.gif\",\"thumb\":\"icon-prank/default-icon/thumb/default-icon-14.gif\",\"keepRatio\":false},{\"name\":\"default-icon-15.gif\",\"link\":\"icon-prank/default-icon/default-icon-15.gif\",\"thumb\":\"icon-prank/default-icon/thumb/default-icon-15.gif\",\"keepRatio\":false},{\"name\":\"default-icon-16.gif\",\"link\":\"icon-prank/default-icon/default-icon-16.gif\",\"thumb\":\"icon-prank/default-icon/thumb/default-icon-16.gif\",\"keepRatio\":false},{\"name\":\"default-icon-17.gif\",\"link\":\"icon-prank/default-icon/default-icon-17.gif\",\"thumb\":\"icon-prank/default-icon/thumb/default-icon-17.gif\",\"keepRatio\":false},{\"name\":\"default-icon-18.gif\",\"link\":\"icon-prank/default-icon/default-icon-18.gif\",\"thumb\":\"icon-prank/default-icon/thumb/default-icon-18.gif\",\"keepRatio\":false},{\"name\":\"default-icon-19.gif\",\"link\":\"icon-prank/default-icon/default-icon-19.gif\",\"thumb\":\"icon-prank/default-icon/thumb/default-icon-19.gif\",\"keepRatio\":false},{\"name\":\"default-icon-2.gif\",\"link\":\"icon-prank/default-icon/default-icon-2.gif\",\"thumb\":\"icon-prank/default-icon/thumb/default-icon-2.gif\",\"keepRatio\":false},{\"name\":\"default-icon-20.gif\",\"link\":\"icon-prank/default-icon/default-icon-20.gif\",\"thumb\":\"icon-prank/default-icon/thumb/default-icon-20.gif\",\"keepRatio\":false},{\"name\":\"default-icon-3.gif\",\"link\":\"icon-prank/default-icon/default-icon-3.gif\",\"thumb\":\"icon-prank/default-icon/thumb/default-icon-3.gif\",\"keepRatio\":false},{\"name\":\"default-icon-4.gif\",\"link\":\"icon-prank/default-icon/default-icon-4.gif\",\"thumb\":\"icon-prank/default-icon/thumb/default-icon-4.gif\",\"keepRatio\":false},{\"name\":\"default-icon-5.gif\",\"link\":\"icon-prank/default-icon/default-icon-5.gif\",\"thumb\":\"icon-prank/default-icon/thumb/default-icon-5.gif\",\"keepRatio\":false},{\"name\":\"default-icon-6.gif\",\"link\":\"icon-prank/default-icon/default-icon-6.gif\",\"thumb\":\"icon-prank/default-icon/thumb/default-icon-6.gif\",\"keepRatio\":false},{\"name\":\"default-icon-7.gif\",\"link\":\"icon-prank/default-icon/default-icon-7.gif\",\"thumb\":\"icon-prank/default-icon/thumb/default-icon-7.gif\",\"keepRatio\":false},{\"name\":\"default-icon-8.gif\",\"link\":\"icon-prank/default-icon/default-icon-8.gif\",\"thumb\":\"icon-prank/default-icon/thumb/default-icon-8.gif\",\"keepRatio\":false},{\"name\":\"default-icon-9.gif\",\"link\":\"icon-prank/default-icon/default-icon-9.gif\",\"thumb\":\"icon-prank/default-icon/thumb/default-icon-9.gif\",\"keepRatio\":false}]",
                    mDownloadedJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each adapter wraps one list, and the filter adapter is attached first to match
        // selectedMode starting at 1.
        mFilterAdapter = new GalleryAdapter(this, filterItems);
        mIconAdapter = new GalleryAdapter(this, iconItems);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(
                getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);

        mRecyclerView.setLayoutManager(horizontalLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mFilterAdapter);
        // The pick button goes to PickImageClickListener rather than onClick, and this later
        // assignment makes StartClickListener the ads button's only listener.
        mBtGetImage.setOnClickListener(new PickImageClickListener(this));
        mBtAds.setOnClickListener(new StartClickListener(this));
        // Item clicks in each list go to their own listener, which works on this activity's state
        // through the static accessors.
        mFilterAdapter.clickListener = new FilterSelectListener(this);
        mIconAdapter.clickListener = new IconSelectListener(this);
        try {
            try {
                // The manager is obtained once per instance through getInstance. runFfmpegCommand
                // reads it without a null check.
                if (this.ffmpegManager == null) {
                    this.ffmpegManager = FFmpegManager.getInstance(this);
                }
                FFmpegManager manager = this.ffmpegManager;
                MainStepCallback loadCallback = new MainStepCallback(this);
                DebugLog.logVerbose("Build.CPU_ABI : " + Build.CPU_ABI);
                CpuArch cpuArch;
                // Maps the ABI to a build. x86 and x86_64 use x86. armeabi-v7a uses ARMv7 only if
                // ArmArchHelper's check on cpuArchFromJNI passes. arm64-v8a also uses ARMv7, and
                // every other ABI is NONE.
                if (!Build.CPU_ABI.equals("x86") && !Build.CPU_ABI.equals("x86_64")) {
                    if (Build.CPU_ABI.equals("armeabi-v7a")) {
                        if (ArmArchHelper.a(new ArmArchHelper().cpuArchFromJNI())) {
                            cpuArch = CpuArch.ARMv7;
                        } else {
                            cpuArch = CpuArch.NONE;
                        }
                    } else if (Build.CPU_ABI.equals("arm64-v8a")) {
                        cpuArch = CpuArch.ARMv7;
                    } else {
                        cpuArch = CpuArch.NONE;
                    }
                } else {
                    cpuArch = CpuArch.x86;
                }
                // NONE throws FfmpegException. The default branch leaves arch null, and the
                // emptiness check below turns that into the same exception. Both are caught
                // silently, and the binary is not loaded.
                switch (cpuArch) {
                    case x86:
                        DebugLog.logDebug("Loading FFmpeg for x86 CPU");
                        arch = "x86";
                        break;
                    case ARMv7:
                        DebugLog.logDebug("Loading FFmpeg for armv7 CPU");
                        arch = "armeabi-v7a";
                        break;
                    case NONE:
                        throw new FfmpegException("Device not supported");
                    default:
                        break;
                }
                if (TextUtils.isEmpty(arch)) {
                    throw new FfmpegException("Device not supported");
                }
                // The binary is prepared in an asynchronous FFmpegLoadTask for the chosen arch,
                // and MainStepCallback receives its result.
                manager.loadTask = new FFmpegLoadTask(manager.context, arch, loadCallback);
                manager.loadTask.execute();
            } catch (FfmpegException e) {
                // unsupported device: the FFmpeg binary is not loaded
            }
        } catch (Exception e) {
            // Any other exception from the FFmpeg setup ends up here and is not rethrown, so
            // onCreate still completes.
            new StringBuilder("EXception no controlada : ").append(e);
        }
    }
}
