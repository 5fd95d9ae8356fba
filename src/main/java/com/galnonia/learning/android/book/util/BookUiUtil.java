package com.galnonia.learning.android.book.util;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnonia.learning.android.book.BookImageActivity;
import com.galnonia.learning.android.book.BookMediaActivity;
import com.galnonia.learning.android.book.BookPdfViewerActivity;
import com.galnonia.learning.android.book.LinkedContentStrategy;
import com.galnonia.learning.android.book.R;
import com.galnonia.learning.android.book.activity.AssessmentWebViewActivity;
import com.galnonia.learning.android.book.ui.CourseProgressDisplayable;
import com.galnonia.learning.android.book.ui.CustomDisplayOptions;
import com.galnonia.learning.book.model.BookStructure;
import com.galnonia.learning.book.model.CourseMetadata;
import com.galnonia.market.model.android.ChapterRecyclerItem;
import com.galnonia.market.model.android.LocalCourseInstance;
import com.squareup.okhttp.internal.Version;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers for the book UI: choosing which activity opens a chapter element, showing course
 * progress, showing dialogs, building version strings, splitting maps and rounding bitmap corners.
 */
public class BookUiUtil {
    public final static Logger logger = LoggerFactory.getLogger(BookUiUtil.class);

    /**
     * <p>
     *     Class name of the ViewPump context wrapper.
     * </p>
     */
    public static final String CALLIGRAPHY_CLASS_CONTEXT_WRAPPER = "io.github.inflationx.viewpump.ViewPumpContextWrapper";

    /**
     * True if the chat-galnonia-android library is included in this application, detected by
     * looking up its activity class.
     *
     * @return true if the chat module is #include'd in this app build.
     */
    public static boolean isChatGalnoniaAndroidEnabled() {
        // Class.forName with one argument also initializes the class, so its static initializers
        // run when it is present; isClassNameAvailable checks without doing that. Every call where
        // the class is absent writes an info log line.
        try {
            Class.forName("com.chat.galnonia.android.activity.ChatGalnoniaActivity");
            return true;
        } catch (ClassNotFoundException e) {
            logger.info("chat-galnonia-android is not included in this application.");
            return false;
        }
    }

    /**
     * Determine which activity should be launched to handle content for this
     * {@link ChapterRecyclerItem}.
     *
     * @param context the context from which this method is initiating a call.
     * @param chapterRecyclerItem the {@link ChapterRecyclerItem} to determine the type of content
     *                            coming from {@link BookStructure}.
     * @param localCourseInstance the {@link LocalCourseInstance} this {@link ChapterRecyclerItem}
     *                            belongs to.
     * @return the {@link Intent} or null if no intent was resolved.
     */
    public static Intent resolveElementIntent(final Context context,
                                              final BookStructure bookStructure,
                                              final ChapterRecyclerItem chapterRecyclerItem,
                                              final LocalCourseInstance localCourseInstance,
                                              final LinkedContentStrategy linkedContentStrategy) {

        // Null is returned rather than thrown for a missing PDF source, a failed PDF intent or an
        // unclickable type, so callers must check before starting an activity.
        Intent unwiredActivityIntent;
        Uri pdfUri;
        String uriString;
        switch (chapterRecyclerItem.getType()) {
            case VIDEO:
            case AUDIO:

                unwiredActivityIntent = new Intent(context, BookMediaActivity.class);

                if (chapterRecyclerItem.getContentFile() != null) {
                    unwiredActivityIntent.putExtra("com.galnonia.learning.android.book.BookMediaActivity.ARG_CONTENT_PATH",
                            String.format("file://%s", chapterRecyclerItem.getContentFile().getAbsolutePath()));
                } else {
                    unwiredActivityIntent.putExtra("com.galnonia.learning.android.book.BookMediaActivity.ARG_CONTENT_PATH",
                            chapterRecyclerItem.getContentUri());
                }

                // Tell the media activity which MIME types to accept.
                if (chapterRecyclerItem.getType() == ChapterRecyclerItem.ElementType.AUDIO) {
                    unwiredActivityIntent.putExtra("com.galnonia.learning.android.book.BookMediaActivity.ARG_ACCEPT_HEADER", "audio/*");
                } else {
                    unwiredActivityIntent.putExtra("com.galnonia.learning.android.book.BookMediaActivity.ARG_ACCEPT_HEADER", "video/*");
                }

                // bookStructure must be non-null for media elements. Without course metadata the
                // progress-algorithm extra is left out entirely.
                CourseMetadata structureMetadata = bookStructure.getCourseMetadata();
                if (structureMetadata != null) {
                    unwiredActivityIntent.putExtra("com.galnonia.market.model.android.Constants.ARG_MEDIA_PROGRESS_ALGORITHM", structureMetadata.getMediaProgressAlgorithm());
                }

                break;
            case PDF:

                if (chapterRecyclerItem.getContentFile() != null && chapterRecyclerItem.getContentFile().exists()) {
                    uriString = chapterRecyclerItem.getContentFile().getAbsolutePath();
                } else {
                    uriString = chapterRecyclerItem.getContentUri();
                }

                if (uriString == null) {
                    // This should never happen.
                    logger.error("PDF content not found.", new Exception("No content Uri or file exists for this element"));
                    return null;
                }

                pdfUri = Uri.parse(uriString);
                // Any exception while building the viewer intent is logged and turned into a null
                // result.
                try {
                    unwiredActivityIntent = BookPdfViewerActivity.createIntent(context, pdfUri);
                } catch (Exception ioException) {
                    logger.error("PDF read error.", ioException);
                    return null;
                }

                break;
            case IMAGE:
                unwiredActivityIntent = new Intent(context, BookImageActivity.class);
                // The File object itself goes in as a Serializable extra, not a path string; if
                // the item has no local file the extra is null.
                unwiredActivityIntent.putExtra("com.galnonia.learning.android.book.BookImageActivity.IMAGE_CONTENT_FILE", chapterRecyclerItem.getContentFile());
                break;
            case LINKED_CONTENT:

                // Linked content resolves its own intent through the strategy.
                unwiredActivityIntent = linkedContentStrategy.createLinkedContentIntent(context,
                        chapterRecyclerItem.getContent().getId());

                break;
            case ASSESSMENT:

                unwiredActivityIntent = new Intent(context, AssessmentWebViewActivity.class);
                // The URL has the shape
                // <assessment_base_url>/<courseInstanceId>/assessment/<assessmentId>, e.g.
                // base/42/assessment/7.
                unwiredActivityIntent.putExtra("com.galnonia.learning.android.book.activity.AssessmentWebViewActivity.ARG_URL", String.format("%s/%s/%s/%s",
                        context.getString(R.string.assessment_base_url),
                        localCourseInstance.getCourseInstanceId(),
                        "assessment",
                        chapterRecyclerItem.getAssessmentId()));

                break;
            case BRANCHING_SCENARIO:

                unwiredActivityIntent = new Intent(context, AssessmentWebViewActivity.class);
                // Branching scenarios reuse the same activity and the same "assessment" path
                // segment; only the trailing id differs.
                unwiredActivityIntent.putExtra("com.galnonia.learning.android.book.activity.AssessmentWebViewActivity.ARG_URL", String.format("%s/%s/%s/%s",
                        context.getString(R.string.assessment_base_url),
                        localCourseInstance.getCourseInstanceId(),
                        "assessment",
                        chapterRecyclerItem.getBranchingScenarioId()));

                break;

            // OTHER is listed so that it is logged and yields null, the same as any type without a
            // case.
            case OTHER:
            default:

                logger.error("Element click for unknown type or type that shouldn't allow a click.");
                return null;

        }

        return unwiredActivityIntent;

    }

    /**
     * Change the progress that this instance
     * of {@link CourseProgressDisplayable} displays by setting new background colors, progress
     * strings and assessment states based on the provided progress and course instance.
     *
     * @param localCourseInstance The instance to read field from to display properly.
     * @param displayable         The view that implements {@link CourseProgressDisplayable} to
     *                            display progress.
     * @param displayOptions      The common display options between views.
     */
    public static void displayCourseProgress(final LocalCourseInstance localCourseInstance,
                                             final CourseProgressDisplayable displayable,
                                             final CustomDisplayOptions displayOptions,
                                             final Double progress,
                                             final Context context) {
        // There are two display modes. While the final assessment is presumed in progress, the
        // view shows the percentage and the progress color. Otherwise it shows the assessment
        // state, icon, state color and score.
        if (localCourseInstance.isPresumedFinalAssessmentInProgress()) {

            // Display the progress normally, don't show assessment state.
            displayable.displayAssessmentIcon(null);
            displayable.displayState(null);
            displayable.setBackgroundColor(getProgressColor(progress, displayOptions));
            displayable.displayProgressString(getPercentStringFromDouble(progress));
        } else {
            String formattedFinalAssessmentString =
                    capitalizeFirstCharacter(localCourseInstance.getFinalAssessmentState());

            displayable.displayAssessmentIcon(getAssessmentStateDrawable(
                    localCourseInstance.getFinalAssessmentState(),
                    context));
            displayable.displayState(formattedFinalAssessmentString);
            displayable.setBackgroundColor(getAssessmentColor(
                    localCourseInstance.getFinalAssessmentState(),
                    displayOptions,
                    progress));
            // The score display value gets a "%" suffix appended as is; it is not formatted
            // through getPercentStringFromDouble.
            displayable.displayProgressString(localCourseInstance.getFinalAssessmentScoreDisplay()
                    + "%");
        }
    }

    /**
     * Attempt to display a {@link DialogFragment}. Any dialog already shown under the same tag is
     * removed first. If an error occurs, an error message is logged.
     *
     * @param fragmentManager the {@link FragmentManager} responsible for the fragment lifecycle
     *                        and for being able to add/remove the fragment.
     * @param dialogFragment the {@link DialogFragment} to display on this front end.
     */
    public static void showDialog(final FragmentManager fragmentManager,
                                  final DialogFragment dialogFragment) {

        // With one fixed tag, only one dialog shown through this method exists at a time, and a
        // new call replaces the previous one.
        final String dialogTag = "dialog_fragment";

        // A null or destroyed manager is ignored silently, so a late call after the host is gone
        // does nothing.
        if (fragmentManager == null) {
            return;
        }

        if (fragmentManager.isDestroyed()) {
            return;
        }

        Fragment existingDialogFragment = fragmentManager.findFragmentByTag(dialogTag);

        if (existingDialogFragment != null) {
            // Allowing state loss lets the removal go through even after state has been saved. The
            // removal is queued ahead of the show transaction, so the old dialog goes first.
            fragmentManager.beginTransaction()
                    .remove(existingDialogFragment)
                    .commitAllowingStateLoss();
        }

        // Failures from show, such as committing after state has been saved, are only logged; the
        // caller is not told.
        try {
            dialogFragment.show(fragmentManager, dialogTag);
        } catch (Exception showDialogException) {
            logger.error("Unable to show dialog: " + showDialogException.getMessage());
        }


    }

    public static String getUserAgent(final Context context) {

        // TODO: unit test

        final PackageManager packageManager = context.getPackageManager();
        final PackageInfo packageInfo = getPackageInfo(context);
        final String applicationName = context.getApplicationInfo()
                                              .loadLabel(packageManager)
                                              .toString();
        String packageName = context.getApplicationContext()
                                    .getPackageName();
        String versionName = "unknown";
        int versionCode = 0;
        // e.g. "10 (29 - REL)".
        final String osVersionInfo = String.format(
                "%s (%s - %s)",
                Build.VERSION.RELEASE,
                Build.VERSION.SDK_INT,
                Build.VERSION.CODENAME);
        if (packageInfo != null) {
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        }
        String osString = Version.userAgent();

        // Locale.US keeps %d in ASCII digits. The result has the shape "<label>/<versionName>
        // (<package>; build: <versionCode>; Android <os info>) <OkHttp user agent>". If package
        // info cannot be read, the version is "unknown" and the build is 0.
        return String.format(Locale.US,
                             "%s/%s (%s; build: %d; Android %s) %s",
                             applicationName,
                             versionName,
                             packageName,
                             versionCode,
                             osVersionInfo,
                             osString);
    }

    /**
     * Returns "unknown" when package info cannot be read.
     */
    public static String getAppVersion(final Context context) {

        final PackageInfo packageInfo = getPackageInfo(context);
        String versionName = "unknown";
        if(packageInfo != null) {
            versionName = packageInfo.versionName;
        }

        return versionName;
    }

    /**
     * Flags of 0 request only the basic package fields. After logging, this returns null when the
     * package manager does not know the package name.
     */
    public static PackageInfo getPackageInfo(final Context context) {

        PackageInfo outPackageInfo = null;
        try {
            outPackageInfo = context.getPackageManager()
                                    .getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException packageError) {
            logger.error("PackageInfo error", packageError);
        }
        return outPackageInfo;
    }

    /**
     * Generate a progress percentage string in the US locale.
     *
     * TODO: L10N (only if the course is to be valid on systems other than a US-default system
     *
     * @param progress the progress percentage to display with a percentage as a Double data type.
     * @return the formatted {@link String} version of this percentage.
     */
    public static String getPercentStringFromDouble(final @Nullable Double progress) {

        final String percentString;
        final int percentValue;

        if(progress == null) {
            percentValue = 0;
        } else {
            // Math.round rounds half up on the scaled value, e.g. 0.456 → 45.6 → "46%". Values
            // above 1 are not clamped, so 1.2 gives "120%"; null gives "0%".
            percentValue = (int) Math.round(progress * 100);
        }

        percentString = String.format(Locale.US,
                "%d%%",
                percentValue);

        return percentString;

    }

    /**
     * Capitalize the first character of a string.
     * @param input the input string to capitalize.
     * @return the capitalized string, or null if the input is null or empty.
     */
    public static String capitalizeFirstCharacter(final String input) {
        // Empty input yields null, not an empty string. toUpperCase() with no argument follows the
        // device's default locale.
        if(input == null || input.isEmpty()) {
            return null;
        } else {
            return input.substring(0, 1).toUpperCase() + input.substring(1);
        }
    }

    /**
     * Progress within 1e-7 of 0 counts as not started and within 1e-7 of 1 as completed, so
     * 0.99999999 still shows as completed. Every other value, including ones below 0 or above 1,
     * shows as in progress.
     */
    @ColorRes
    public static int getProgressColor(final Double progress,
                                final CustomDisplayOptions displayOptions) {
        if(progress == null) {
            return displayOptions.getNotStartedColor();
        }

        if(Math.abs(progress - 0d) < 0.0000001d) {
            return displayOptions.getNotStartedColor();
        }

        if(Math.abs(progress - 1d) < 0.0000001d) {
            return displayOptions.getCompletedColor();
        }

        return displayOptions.getInProgressColor();
    }

    /**
     * State names are matched ignoring case. A failed assessment reuses the not-started color and
     * any other non-null state uses the in-progress color; only a null state falls back to
     * progress.
     */
    @ColorRes
    public static int getAssessmentColor(@Nullable final String finalAssessmentState,
                                          final CustomDisplayOptions customDisplayOptions,
                                          final Double progress) {


        if(finalAssessmentState == null) {
            return getProgressColor(progress, customDisplayOptions);
        }

        if(finalAssessmentState.equalsIgnoreCase("passed")) {
            return customDisplayOptions.getCompletedColor();
        }

        if(finalAssessmentState.equalsIgnoreCase("failed")) {
            return customDisplayOptions.getNotStartedColor();
        }

        return customDisplayOptions.getInProgressColor();

    }

    /**
     * Unknown states give null just as null input does, so callers get no icon rather than an
     * error. Context.getDrawable(int) needs API level 21.
     */
    public static Drawable getAssessmentStateDrawable(@Nullable final String finalAssessmentState,
                                                @Nullable final Context context) {
        if(finalAssessmentState == null || context == null) {
            return null;
        }

        if(finalAssessmentState.equalsIgnoreCase("passed")) {
            return context.getDrawable(R.drawable.ic_check_white_24dp);
        }

        if(finalAssessmentState.equalsIgnoreCase("failed")) {
            return context.getDrawable(R.drawable.ic_close_white_24dp);
        }

        return null;
    }

    /**
     * Keys are first sorted by natural order, so they must be mutually Comparable and non-null or
     * the TreeMap copy throws. The partitions returned are subMap views of that copy, not
     * independent maps.
     */
    @NonNull
    public static <K,V> List<Map<K,V>> partitionMapBySize(final Map<K,V> input, final int size) {

        if(size <= 0) {
            throw new IllegalArgumentException("Size must be a positive integer greater than zero.");
        }

        @NonNull final List<Map<K,V>> outputList = new ArrayList<>();
        if(input == null || input.isEmpty()) {
            return outputList;
        }

        final TreeMap<K, V> inputTreeMap = new TreeMap<>(input);

        // No partition needed since we don't exceed the target size.
        if(inputTreeMap.size() <= size) {
            // Even when no split is needed, the result holds a sorted copy, not the caller's map.
            outputList.add(inputTreeMap);
            return outputList;
        }

        final List<K> keysList = new ArrayList<>(inputTreeMap.keySet());
        // This is ceiling division: 5 entries with size 2 give (5 + 1) / 2 = 3 partitions.
        final int subLists = (inputTreeMap.size() + size - 1) / size;

        for(int i = 0; i < subLists; i++) {

            final int subStart = i * size;
            // Both ends are inclusive. With 5 keys and size 2 the index ranges are [0,1], [2,3]
            // and [4,4], the last clamped to the final index.
            final int subEnd = Math.min(subStart + size - 1, inputTreeMap.size() - 1);
            final Map<K,V> partition = inputTreeMap.subMap(keysList.get(subStart),
                    true,
                    keysList.get(subEnd),
                    true);
            outputList.add(partition);

        }

        return outputList;

    }

    /**
     * Entries from later maps overwrite earlier ones with equal keys. The result is a HashMap, so
     * the key order of sorted partitions is lost, and a null map in the list makes putAll throw.
     */
    @NonNull
    public static <K,V> Map<K,V> aggregateListToMap(final List<Map<K,V>> inputList) {

        @NonNull final Map<K,V> aggregateMap = new HashMap<>();
        if(inputList == null || inputList.isEmpty()) {
            return aggregateMap;
        }

        // The loop runs over a copy of the list; the maps themselves are shared, not copied.
        final List<Map<K,V>> masterList = new ArrayList<>(inputList);
        for(Map<K,V> map : masterList) {
            aggregateMap.putAll(map);
        }

        return aggregateMap;

    }

    /**
     * @return a Period formatter for desired text output.
     */
    public static PeriodFormatter getPeriodFormatter() {

        // Shows days, hours and minutes only.
        final PeriodFormatter periodFormatter = new PeriodFormatterBuilder()
                .appendDays()
                .appendSuffix("d", "d")
                .appendSeparator(" ")
                .appendHours()
                .appendSuffix("h", "h")
                .appendSeparator(" ")
                .appendMinutes()
                .appendSuffix("m", "m")
                .toFormatter();

        // Other fields such as weeks or seconds are dropped, and fields print as stored without
        // normalizing, so 90 minutes prints as "90m". For 1 day, 2 hours and 5 minutes the output
        // is "1d 2h 5m".
        return periodFormatter;

    }

    /**
     * Round the corners of a {@link Bitmap}. The corner radius is the given ratio of the shorter
     * side of the bitmap.
     *
     * @param input the input {@link Bitmap} to round.
     * @param ratio the corner radius ratio, between 0 and 1.
     * @return the rounded {@link Bitmap} or the Bitmap as originally provided.
     */
    public static Bitmap getRoundedCornerBitmap(final @Nullable Bitmap input, final float ratio) {
        // Both bounds are inclusive, and a ratio of 1 makes the radius equal to the shorter side.
        if (ratio > 1 || ratio < 0) {
            throw new IllegalArgumentException("Value must be between 0 and 1.");
        }

        // A ratio of 0 returns the same instance, not a copy. Any positive ratio always yields a
        // new ARGB_8888 bitmap.
        if (ratio == 0 || input == null) {
            return input;
        }

        final Bitmap output = Bitmap.createBitmap(input.getWidth(),
                input.getHeight(),
                Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, input.getWidth(), input.getHeight());
        final RectF rectF = new RectF(rect);
        // e.g. a 200×100 bitmap with ratio 0.25 gets a 25 px radius.
        final float roundPx = Math.min(input.getWidth(), input.getHeight()) * ratio;

        paint.setAntiAlias(true);
        // Clearing to transparent keeps pixels outside the rounded rectangle see-through.
        canvas.drawARGB(0, 0, 0, 0);
        // Only the alpha of this paint matters for the mask; the color never appears in the
        // output.
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // Order matters here: the mask must be on the canvas before SRC_IN is set. Drawing the
        // input then keeps only the pixels where the mask is opaque.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(input, rect, rect, paint);

        return output;
    }

    /**
     * Check whether a class can be loaded by this class's class loader without initializing it.
     * @param classNameToVerifyFromMainApp the fully qualified com.package class name.
     * @return true if the class can be resolved.
     */
    public static boolean isClassNameAvailable(final String classNameToVerifyFromMainApp) {

        // With initialize set to false, the class loads without running its static initializers.
        // LinkageError covers classes that are found but cannot be linked, and these also count as
        // unavailable.
        boolean available = false;
        try {
            Class.forName(classNameToVerifyFromMainApp, false, BookUiUtil.class.getClassLoader());
            available = true;

        } catch (LinkageError linkageError) {

            available = false;

        } catch (ClassNotFoundException e) {
            available = false;
        }

        return available;
    }

}
