package com.galnonia.market.android.util;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.AnyRes;
import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.collection.SparseArrayCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.SortedList;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galnonia.identity.android.tenant.user.model.GetUserFieldsResponseItem;
import com.galnonia.market.android.R;
import com.galnonia.market.android.dialog.BottomListDialog;
import com.galnonia.market.android.dialog.DialogListFragment;
import com.galnonia.market.android.dialog.ErrorDialog;
import com.galnonia.market.android.dialog.MarketDialog;
import com.galnonia.market.downloader.android.util.UtilDownloader;
import com.galnonia.market.model.FeaturedBanner;
import com.galnonia.market.model.MarketDescriptor;
import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.IconRepresentation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * General utilities that have no specific category
 */
public class Utility {

    public static final Logger logger = LoggerFactory.getLogger(Utility.class);

    /**
     * Category ids matched in getPlaceHolderByCategory.
     */
    public static final int DM_CHANNEL_SG = 3;
    public static final int DM_CHANNEL_POD = 4;
    public static final int DM_CHANNEL_KNOWLEDGE = 5;
    public static final int DM_CHANNEL_VID = 6;
    /**
     * Each layout constant is compared by its decimal text against the layout_sw_used string
     * resource.
     */
    public static final int LAYOUT_SW_NO_QUALIFIER = -13;
    public static final int LAYOUT_SW_340 = 340;
    public static final int LAYOUT_SW_480 = 480;
    public static final int LAYOUT_SW_580 = 580;
    public static final int LAYOUT_SW_700 = 700;

    @NonNull
    public static PackageInfo getPackageInfo(@NonNull Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo info = null;

        try {
            // Flags 0 requests no optional fields such as activities or signatures.
            info = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException nnfe) {
            // Package information unavailable, null is returned
        }

        return info;
    }

    /**
     * Determines whether the two provided collections of {@code (Comparable)}s are equal regardless of order.
     * Collections are equal if they are both null, or both not null, have the same number of elements,
     * and contain equal elements once sorted.
     * @param c1 {@code Collection<T>} - Source collection
     * @param c2 {@code Collection<T>} - Target collection
     * @param <T> {@code <? extends Comparable<T>>} - Type of objects contained within the collections.
     * @return true if the two collections are equal, false otherwise.
     */
    public static <T extends Comparable> boolean collectionEqualsIgnoreOrder(Collection<T> c1, Collection<T> c2) {
        if (c1 == null && c2 == null) {
            return true;
        }

        if (c1 == null || c2 == null || c1.size() != c2.size()) {
            return false;
        }

        // Shortcut for collections already equal under their own equals. For lists that requires
        // matching order, so reordered lists fall through to the sort.
        if (c1.equals(c2)) {
            return true;
        }

        // Compare sorted copies so that element order does not matter
        List<T> sortedList1 = new ArrayList<T>(c1);
        List<T> sortedList2 = new ArrayList<T>(c2);
        Collections.sort(sortedList1);
        Collections.sort(sortedList2);

        // Duplicates still count: [a, a, b] and [a, b, b] have the same size but are not equal.
        // Only the copies are sorted; the inputs keep their order.
        return sortedList1.equals(sortedList2);
    }

    /**
     * Searches a list of ContentDescriptors and returns a ContentDescriptor that matches the supplied id exactly, or null if no such matching ContentDescriptor exists.
     * @param contentDescriptors - the list of ContentDescriptors to search
     * @param marketContentId - the id of the ContentDescriptor you want
     * @return A ContentDescriptor that matches the supplied id exactly, or null if no such matching ContentDescriptor exists.
     */
    public static ContentDescriptor findContentDescriptorFromList(List<ContentDescriptor> contentDescriptors, String marketContentId) {
        ContentDescriptor contentDescriptor = null;
        // Returns the first match in list order. A null marketContentId never matches.
        for (ContentDescriptor contentDescriptorFromList : contentDescriptors) {
            if (contentDescriptorFromList.getMarketContentId().equals(marketContentId)) {
                contentDescriptor = contentDescriptorFromList;
                break;
            }
        }
        return contentDescriptor;
    }

    /**
     * Formats an ISO 8601 timestamp format into {@literal May 22, 2015}
     */
    public static String formatContentUpdatedTimestamp(String timestamp) {
        String outputFormat = "MMM d, yyyy";    // May 22, 2015
        return formatTimestamp(timestamp, outputFormat);
    }

    /**
     * Formats an ISO 8601 timestamp format into Thu 6 Apr 2017, 10:14:18 AM
     */
    public static String formatNotificationTimestamp(String timestamp) {
        String outputFormat = "E d MMM yyyy, h:mm:ss a";
        return formatTimestamp(timestamp, outputFormat);
    }

    /**
     * Formats an ISO 8601 timestamp format into the specified format simple date pattern
     */
    public static String formatTimestamp(String timestamp, String outputFormat) {

        DateTime dateTime;
        DateTimeFormatter fmt = ISODateTimeFormat.dateTimeParser();
        // parseDateTime throws IllegalArgumentException for text that is not ISO 8601. The result
        // is in the default time zone, so near midnight the formatted day can differ from the day
        // written in the timestamp.
        dateTime = fmt.parseDateTime(timestamp);
        // Month and day names follow the default locale.
        String date = dateTime.toString(outputFormat);
        return date;
    }

    @AnyRes
    public static int getAppIconAttrReferenceId(Context context) {
        TypedArray styledAttributes = context.obtainStyledAttributes(new int[]{R.attr.marketClientAppIcon});
        // -1 is returned when the theme does not define marketClientAppIcon.
        int appIconReference = styledAttributes.getResourceId(0, -1);
        // Recycle only after reading; the TypedArray must not be used afterwards.
        styledAttributes.recycle();
        return appIconReference;
    }

    /**
     * Returns an application build version string built from the app_version string resource,
     * where the application name is derived from the manifest
     *
     * @return Application build version string
     */
    @NonNull
    public static String getApplicationBuildVersionString(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return context.getResources().getString(R.string.app_version, getApplicationName(context), packageInfo.versionName, packageInfo.versionCode);
    }


    /**
     * Generates and returns a string outlining details about the application and device running the application
     *
     * @param context Application context
     * @return Application details string
     */
    @NonNull
    public static String getApplicationInfoString(Context context) {
        return getApplicationInfoString(context, true);
    }

    /**
     * Generates and returns a string outlining details about the application and device running the application
     *
     * @param context Application context
     * @param multiLine boolean true to generate the multi-line form, false for the single-line form
     * @return Application details string
     */
    @NonNull
    public static String getApplicationInfoString(Context context, boolean multiLine) {
        PackageManager packageManager = context.getPackageManager();

        // Android Info
        String androidVersion = String.format("%s (%s - %s)", Build.VERSION.RELEASE, Build.VERSION.SDK_INT, Build.VERSION.CODENAME);

        // Application Info
        String applicationName = getApplicationName(context);
        PackageInfo packageInfo = getPackageInfo(context);
        String appVersion = packageInfo.versionName;
        String build = String.valueOf(packageInfo.versionCode);
        // Null when no installer is recorded for the package.
        String installSource = packageManager.getInstallerPackageName(getApplicationPackageName(context));

        // Get pretty install source name
        if ("com.android.vending".equalsIgnoreCase(installSource)) {
            installSource = "Google Play Store";
        } else if ("com.amazon.venezia".equalsIgnoreCase(installSource)) {
            installSource = "Amazon Appstore";
        } else if ("com.amazon.mshop.android".equalsIgnoreCase(installSource)) {
            installSource = "Amazon Underground";
        } else if ("com.google.android.packageinstaller".equalsIgnoreCase(installSource)) {
            installSource = "Package Installer";
        } else if (installSource == null) {
            installSource = "Unknown";
        }

        // Display Info
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // Format string depending on if its a multi-line type
        String appInfoString;
        // Height comes first, so a 1080 by 1920 portrait screen reads 1920x1080.
        String resolutionHeightThenWidth = metrics.heightPixels + "x" +  metrics.widthPixels;
        String densityDpiString = metrics.densityDpi + "dpi";

        if (multiLine) {
            // The multi-line form starts with two blank lines, which separate it from any text it
            // is appended to.
            appInfoString = new StringBuilder("\n\n")
                    .append("------------------------------\n")
                    .append("Time Stamp: ").append(DateTime.now().toDateTimeISO())
                    .append("\nApplication: ").append(applicationName)
                    .append("\nApp Version: ").append(appVersion)
                    .append("\nBuild Number: ").append(build)
                    .append("\nAndroid Version: ").append(androidVersion)
                    .append("\nInstall Source: ").append(installSource)
                    .append("\nDevice Manufacturer: ").append(Build.MANUFACTURER.toUpperCase(Locale.US))
                    .append("\nDevice Model: ").append(Build.MODEL.toUpperCase(Locale.US))
                    .append("\nDisplay Resolution: ").append(resolutionHeightThenWidth)
                    .append("\nDisplay Density (Actual): ").append(densityDpiString)
                    .append("\nDisplay Density (Bucket): ").append(getDensityBucketString(metrics))
                    .append("\n")
                    .toString();
        } else {
            appInfoString = new StringBuilder("Time Stamp: ").append(DateTime.now().toDateTimeISO())
                    .append(" ; Application: ").append(applicationName)
                    .append(" ; App Version: ").append(appVersion)
                    .append(" ; Build Number: ").append(build)
                    .append(" ; Android Version: ").append(androidVersion)
                    .append(" ; Install Source: ").append(installSource)
                    .append(" ; Device Manufacturer: ").append(Build.MANUFACTURER.toUpperCase(Locale.US))
                    .append(" ; Device Model: ").append(Build.MODEL.toUpperCase(Locale.US))
                    .append(" ; Display Resolution: ").append(resolutionHeightThenWidth)
                    .append(" ; Display Density (Actual): ").append(densityDpiString)
                    .append(" ; Display Density (Bucket): ").append(getDensityBucketString(metrics))
                    .toString();
        }

        return appInfoString;
    }


    @Nullable
    public static String getApplicationPackageName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        // Null when the package info carries no application info.
        return applicationInfo == null ? null : applicationInfo.packageName;
    }

    @Nullable
    public static Intent getApplicationMainActivity(Context context) {
        Intent mainActivityIntent = null;
        String applicationPackageName = getApplicationPackageName(context);
        // The result stays null when there is no package name or the package has no launcher
        // activity.
        if (applicationPackageName != null && !applicationPackageName.isEmpty()) {
            mainActivityIntent = context.getPackageManager().getLaunchIntentForPackage(applicationPackageName);
        }

        return mainActivityIntent;
    }

    @NonNull
    public static String getApplicationName(Context context) {
        // loadLabel falls back to the package name when the manifest sets no label.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static int getAttributeColor(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        TypedArray a = context.obtainStyledAttributes(typedValue.data, new int[]{attr});
        // Returns -1, which as an ARGB int is opaque white, when the attribute does not resolve to
        // a color.
        int marketColorText = a.getColor(0, -1);
        a.recycle();
        return marketColorText;
    }

    /**
     * Gets the iconRepresentation closest to the iconWidth.
     *
     * @param iconRepresentations {@code List<IconRepresentation>} list to check
     * @param iconWidth int target width for representation
     * @return IconRepresentation - the best eligible IconRepresentation or null if iconRepresentations is empty
     */
    public static IconRepresentation getCorrectImage(List<IconRepresentation> iconRepresentations, int iconWidth) {
        IconRepresentation iconRepresentation = null;

        int targetWidth;                // Target width we will pick according to the iconWidth parameter
        // Each requested width maps to a larger target width. For example, 150 falls under 200 and
        // gives 400, 350 gives 960, and 560 or more gives 1520.
        if(iconWidth < 140){
            targetWidth = 280;
        }
        else if(iconWidth < 200){
            targetWidth = 400;
        }
        else if(iconWidth < 280){
            targetWidth = 560;
        }
        else if(iconWidth < 400){
            targetWidth = 960;
        }
        else if(iconWidth < 560){
            targetWidth = 1280;
        }
        else{
            targetWidth = 1520;
        }

        // Collections.sort reorders the caller's list in place. The pick starts at the first
        // element in that order. It moves to any later element that is no wider than targetWidth
        // and at least as wide as the current pick. With a sorted order of 300, 450, 800 and a
        // target of 400, 300 is kept because both others exceed the target. An empty list returns
        // null.
        Collections.sort(iconRepresentations);

        for(IconRepresentation currentRepresentation : iconRepresentations){
            if(iconRepresentation == null){
                iconRepresentation = currentRepresentation;
            }

            if(currentRepresentation.getWidth() <= targetWidth && currentRepresentation.getWidth() >= iconRepresentation.getWidth()){
                iconRepresentation = currentRepresentation;
            }
        }

        return iconRepresentation;
    }

    /**
     * Get the density bucket string for the provided display metrics
     * @param metrics DisplayMetrics to use for generation
     * @return Density string
     */
    @SuppressWarnings("deprecation")
    @NonNull
    public static String getDensityBucketString(@NonNull DisplayMetrics metrics) {
        // Only exact bucket values match. A device at an in-between density such as 420 dpi
        // reports "Unknown".
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                return "ldpi";
            case DisplayMetrics.DENSITY_MEDIUM:
                return "mdpi";
            case DisplayMetrics.DENSITY_TV:
                return "tvdpi";
            case DisplayMetrics.DENSITY_HIGH:
                return "hdpi";
            case DisplayMetrics.DENSITY_XHIGH:
                return "xhdpi";
            case DisplayMetrics.DENSITY_XXHIGH:
                return "xxhdpi";
            case DisplayMetrics.DENSITY_XXXHIGH:
                return "xxxhdpi";
            default:
                return "Unknown";
        }
    }

    /**
     * Returns the uri of the featured banner matching the device type from the first banner set.
     * Tablets use LARGE banners, phones use SMALL banners.
     *
     * @return Banner uri, or null if there is no matching banner.
     */
    @Nullable
    public static String getFeaturedBannerIconUriByDeviceType(@NonNull Context context, MarketDescriptor marketDescriptor) {

        boolean isTablet = Utility.isTablet(context);

        if (marketDescriptor.getFeaturedBannerContainer() != null && marketDescriptor.getFeaturedBannerContainer().getFeaturedBannerSets() != null && marketDescriptor.getFeaturedBannerContainer().getFeaturedBannerSets().size() > 0) {
            // Only the first banner set is consulted, and the first banner of the matching type
            // wins.
            List<FeaturedBanner> featuredBannerList = marketDescriptor.getFeaturedBannerContainer().getFeaturedBannerSets().get(0).getFeaturedBanners();

            // Look at each banner in the set
            for (FeaturedBanner banner : featuredBannerList) {

                // Match tablets with LARGE banners and phones with small banners
                if (isTablet && banner.getBannerType().equals(FeaturedBanner.BannerTypeEnum.LARGE)) {
                    return banner.getUri();
                } else if (!isTablet && banner.getBannerType().equals(FeaturedBanner.BannerTypeEnum.SMALL)) {
                    return banner.getUri();
                }
            }
        }

        // No banners with this type
        return null;
    }

    public static String getHexColorString(@NonNull Context context, @ColorRes int colorId, String defaultReturn) {
        String colorInt = String.format(Locale.US, "%08x", ContextCompat.getColor(context, colorId));
        // The ARGB value is written as eight lowercase hex digits, and dropping the first two
        // characters removes the alpha. For example, 0xFF3366CC becomes "ff3366cc", then "3366cc".
        // defaultReturn is used only when the hex text has two digits or fewer.
        return colorInt.length() > 2 ? colorInt.substring(2) : defaultReturn;
    }

    public static <K, V>K getKeyFromValue(Map<K, ? extends V> map, V value) {
        for (K key : map.keySet()) {
            // Objects.equals lets a null value match a null entry. The first match in the map's
            // iteration order wins. A null result cannot be told apart from a null key.
            if (Objects.equals(map.get(key), value)) {
                return key;
            }
        }
        return null;
    }

    public static int getLayoutSmallestWidthUsed(Context context) {
        int swWidthUsed;
        String swWidthUsedString = context.getResources().getString(R.string.layout_sw_used);

        // The resource string must exactly match the decimal text of a constant, for example "580"
        // or "-13".
        if (swWidthUsedString.equals(String.valueOf(LAYOUT_SW_NO_QUALIFIER))) {
            swWidthUsed = LAYOUT_SW_NO_QUALIFIER;
        } else if (swWidthUsedString.equals(String.valueOf(LAYOUT_SW_340))) {
            swWidthUsed = LAYOUT_SW_340;
        } else if (swWidthUsedString.equals(String.valueOf(LAYOUT_SW_480))) {
            swWidthUsed = LAYOUT_SW_480;
        } else if (swWidthUsedString.equals(String.valueOf(LAYOUT_SW_580))) {
            swWidthUsed = LAYOUT_SW_580;
        } else if (swWidthUsedString.equals(String.valueOf(LAYOUT_SW_700))) {
            swWidthUsed = LAYOUT_SW_700;
        } else {
            // Unrecognized values are treated as no qualifier
            swWidthUsed = LAYOUT_SW_NO_QUALIFIER;
        }
        return swWidthUsed;

    }

    @ColorInt
    public static int getMarketAttributeColor(Context context, @AttrRes int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        // The attribute must reference a color resource. When it is missing, -1 reaches
        // ContextCompat.getColor, which throws Resources.NotFoundException.
        int mainColor = ContextCompat.getColor(context, a.getResourceId(0, -1));
        a.recycle();
        return mainColor;
    }

    public static int getMarketContentSize(@Nullable Context context) {
        int marketContentSize;
        // A null context falls back to 3.
        if(context == null){
            marketContentSize = 3;
        }
        else{
            // sw580 gives 4 and sw700 gives 5; every other value, including no qualifier, gives 3.
            switch(getLayoutSmallestWidthUsed(context)){
                case LAYOUT_SW_480:
                case LAYOUT_SW_340:
                    marketContentSize = 3;
                    break;
                case LAYOUT_SW_580:
                    marketContentSize = 4;
                    break;
                case LAYOUT_SW_700:
                    marketContentSize = 5;
                    break;
                default:
                    marketContentSize = 3;
            }
        }
        return marketContentSize;
    }

    @Nullable
    public static Pattern getPatternFromUserField(@Nullable GetUserFieldsResponseItem getUserFieldsResponseItem) {
        Pattern userFieldPattern = null;
        if (getUserFieldsResponseItem != null && getUserFieldsResponseItem.getFieldValidations() != null && getUserFieldsResponseItem.getFieldValidations().getPattern() != null && !getUserFieldsResponseItem.getFieldValidations().getPattern().isEmpty()) {
            // Pattern.compile throws PatternSyntaxException for an invalid pattern. The pattern is
            // compiled again on every call.
            userFieldPattern = Pattern.compile(getUserFieldsResponseItem.getFieldValidations().getPattern());
        }

        return userFieldPattern;
    }

    /**
     * Returns a link to share the given content: a content page link for the matching
     * application package, otherwise the content uri of the descriptor.
     */
    @Nullable
    public static String getSharableContentLink(Context context, ContentDescriptor contentDescriptor) {
        // Only this one application package gets a portal content link. Every other package gets
        // the descriptor's own content uri.
        if ("com.galnonia.deployedmedicine".equals(getApplicationPackageName(context))) {
            return context.getString(R.string.linked_content_base_url) + contentDescriptor.getMarketContentId();
        }
        return contentDescriptor.getContentUri();
    }

    /**
     * Checks whether the instructor tools library is included in this application.
     *
     * @return boolean True the instructor tools is included
     */
    public static boolean isInstructorToolsIncluded() {
        try {
            // Class.forName also initializes the class when it is found. The result is not cached,
            // so a missing library is logged on every call.
            Class.forName("com.galnonia.instructor.ui.android.activity.InstructorViewActivity");
            return true;
        } catch (ClassNotFoundException ignored) {
            logger.info("instructor-ui-android is not included in this application.");
        }

        return false;
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        // MATCH_DEFAULT_ONLY limits the query to activities in CATEGORY_DEFAULT, which are the
        // ones an implicit startActivity can reach.
        final PackageManager mgr = context.getPackageManager();
        List<ResolveInfo> list =
                mgr.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Helper method that checks to see if the zenvonia android library is included.
     * @return boolean True if the zenvonia library is included
     */
    public static boolean isZenvoNiaIncluded() {
        try {
            Class.forName("com.galnonia.zenvonia.android.database.FormDatabaseManager");
            return true;
        } catch (ClassNotFoundException ignored) {
            logger.info("zenvonia-android is not included in this application.");
        }

        return false;
    }

    /**
     * Determines if the current thread is running on the main (user-interface) thread or not.
     *
     * @return boolean True if the current thread is running in the  User Interface Thread , false otherwise
     */
    public static boolean isOnMainThread() {
        // A thread without a Looper gets null from myLooper and so reports false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Used to provide a requester the state of whether a device is a tablet or not.
     *
     * @param context - Used to retrieve the context of the application.
     *
     * @return boolean - true if device is a tablet, false if is a phone
     */
    public static boolean isTablet(@NonNull Context context) {
        return context.getResources().getBoolean(R.bool.isTablet);
    }

    public static boolean isValidEmail(CharSequence emailAddress) {
        // A null or empty address counts as valid. Only non-empty text is checked against the
        // pattern.
        return TextUtils.isEmpty(emailAddress) || Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches();
    }

    /**
     * Compares a List of ContentDescriptors with a List of supported content types and returns a new list containing only the elements with supported types.
     * If the supported types list is null or empty, the provided contentDescriptors list is returned untouched.
     * If the contentDescriptors list is null or empty, an empty list is returned.
     * @param contentDescriptors - A list of ContentDescriptors. Can be null.
     * @param supportedContentTypes - A list of supported content types. Can be null.
     * @return A list of ContentDescriptors whose types are present in the supportedContentTypes list.
     */
    public static List<ContentDescriptor> removeUnsupportedTypes(List<ContentDescriptor> contentDescriptors, List<String> supportedContentTypes) {
        // This is the caller's list itself, not a copy. With no supported types, the same instance
        // comes back.
        List<ContentDescriptor> copiedContentDescriptorList = contentDescriptors;
        if (supportedContentTypes == null || supportedContentTypes.isEmpty()) {
            // We have no list of known content types at this moment, leave the input list untouched
            return copiedContentDescriptorList;
        }

        if (contentDescriptors == null || contentDescriptors.isEmpty()) {
            // Collections.emptyList is immutable; callers must not add to it.
            copiedContentDescriptorList = Collections.emptyList();
            return copiedContentDescriptorList;
        }
        // The filtered result is a new list that keeps the input order.
        ArrayList<ContentDescriptor> validContentDescriptors = new ArrayList<>();
        for (ContentDescriptor contentDescriptor : copiedContentDescriptorList) {
            if (supportedContentTypes.contains(contentDescriptor.getType())) {
                validContentDescriptors.add(contentDescriptor);
            }
        }

        return validContentDescriptors;
    }


    /** 
     * Sets the MarketDescriptor Banner Uri.
     * If marketDescriptor.bannerUri == null or equals "", then
     * get correct image size, according to this device.
     * 
     * @param context - app context.
     * @param marketDescriptor - Descriptor object.
     * */
    public static void setCorrectBannerImageSizeUrl(Context context, com.galnonia.market.model.android.MarketDescriptor marketDescriptor) {
        if (marketDescriptor == null) {
            logger.error("NUll marketDescriptor, can't get any image.");
            return;
        }

        // Only a missing or empty banner uri is filled in; an existing one is kept.
        if ((marketDescriptor.getBannerUri() == null || marketDescriptor.getBannerUri().isEmpty()) && marketDescriptor.getBanner() != null && marketDescriptor.getBanner().getRepresentations() != null) {
            // Density times 160 approximates the screen dpi. A density of 2.0 gives 320, which
            // getCorrectImage turns into a target of 960.
            int correctSizeUrl = (int) (context.getResources().getDisplayMetrics().density * 160);
            IconRepresentation correctImageRepresentation = getCorrectImage(marketDescriptor.getBanner().getRepresentations(), correctSizeUrl);
            if (correctImageRepresentation != null) {
                marketDescriptor.setBannerUri(correctImageRepresentation.getUri());
            }
        }
    }

    public static void setDrawableColor(Drawable drawable, @ColorInt int color) {
        DrawableCompat.setTint(drawable, color);
    }

    public static void setRatingStarColors(Context context, LayerDrawable stars) {
        // The drawable needs at least three layers. Layer 2 gets the star color, and layers 0 and
        // 1 are gray.
        setDrawableColor(stars.getDrawable(2), ContextCompat.getColor(context, R.color.rating_star_color));
        setDrawableColor(stars.getDrawable(1), ContextCompat.getColor(context, android.R.color.darker_gray));
        setDrawableColor(stars.getDrawable(0), ContextCompat.getColor(context, android.R.color.darker_gray));
    }

    public static void setSwipeContainerColorScheme(@Nullable SwipeRefreshLayout swipeContainer, @Nullable Context context) {
        if (swipeContainer != null && context != null) {

            TypedArray a = context.obtainStyledAttributes(new int[]{R.attr.colorAccent, R.attr.marketColorAccentSecondary});
            // The fallbacks are color resource ids, used when the theme leaves an attribute unset.
            // Both ids are read before the array is recycled.
            int colorPrimaryDimen = a.getResourceId(0, android.R.color.black);
            int colorPrimaryAccentDimen = a.getResourceId(1, android.R.color.darker_gray);

            swipeContainer.setColorSchemeColors(ContextCompat.getColor(context, colorPrimaryDimen), ContextCompat.getColor(context, colorPrimaryAccentDimen));

            a.recycle();
        }
    }

    /**
     * Show a dialog with a list containing modifying filter options.
     * @param fragmentManager {@code FragmentManager}
     * @param selectedPosition {@code int} current position of the filtering option.
     */
    public static void showBottomListDialog(FragmentManager fragmentManager, int selectedPosition) {
        showBottomListDialog(fragmentManager, selectedPosition, false);
    }

    /**
     * Show a dialog with a list containing modifying filter options.
     *
     * @param fragmentManager {@code FragmentManager}
     * @param selectedPosition {@code int} current position of the filtering option.
     * @param shouldShowCurrentlyFiltered {@code boolean} whether or not to show the current filtering option
     */
    public static void showBottomListDialog(FragmentManager fragmentManager, int selectedPosition, boolean shouldShowCurrentlyFiltered) {
        if (fragmentManager == null) {
            return;
        }
        // A destroyed manager cannot run transactions, so nothing is shown.
        if (fragmentManager.isDestroyed()) {
            return;
        }

        // Remove the dialog fragment so that our new one is the only one that get's shown
        androidx.fragment.app.Fragment prev = fragmentManager.findFragmentByTag("dialog_fragment");
        if (prev != null) {
            // Every dialog helper here uses the tag "dialog_fragment", so showing one replaces
            // whichever of them is current in the same manager. commitAllowingStateLoss lets the
            // removal go through after state has been saved instead of throwing. The show call
            // below queues its own transaction after this one.
            fragmentManager.beginTransaction().remove(prev).commitAllowingStateLoss();
        }

        try {
            // show can throw, for example IllegalStateException once the manager has saved its
            // state. The failure is only logged, and no dialog appears.
            BottomListDialog.newInstance(selectedPosition, shouldShowCurrentlyFiltered).show(fragmentManager, "dialog_fragment");
        } catch (Exception e) {
            logger.error("Unable to show dialog: " + e.getMessage());
        }
    }

    /**
     * Show a dialog with a list containing modifying filter options.
     * @param fragmentManager {@code FragmentManager}
     * @param title {@code String} title of the dialog.
     * @param list {@code String[]} text to display items of the list.
     * @param position {@code int} current position of list.
     */
    public static void showListDialog(android.app.FragmentManager fragmentManager, String title, String[] list, int position) {
        if (fragmentManager == null) {
            return;
        }
        if (fragmentManager.isDestroyed()) {
            return;
        }

        // Remove the dialog fragment so that our new one is the only one that get's shown
        Fragment prev = fragmentManager.findFragmentByTag("dialog_fragment");
        if (prev != null) {
            fragmentManager.beginTransaction().remove(prev).commitAllowingStateLoss();
        }

        try {
            DialogListFragment.newInstance(title, list, position).show(fragmentManager, "dialog_fragment");
        } catch (Exception e) {
            logger.error("Unable to show dialog: " + e.getMessage());
        }
    }

    /**
     * Show a market dialog with a title, a message and a call to action.
     * @param fragmentManager {@code FragmentManager}
     * @param title {@code String} title of the dialog.
     * @param message {@code String} text to display inside the dialog.
     * @param actionText {@code String} text in the call to action.
     */
    public static void showMarketDialog(android.app.FragmentManager fragmentManager, String title, String message, String actionText) {
        if (fragmentManager == null) {
            return;
        }
        if (fragmentManager.isDestroyed()) {
            return;
        }

        // Remove the dialog fragment so that our new one is the only one that get's shown
        Fragment prev = fragmentManager.findFragmentByTag("dialog_fragment");
        if (prev != null) {
            fragmentManager.beginTransaction().remove(prev).commitAllowingStateLoss();
        }

        try {
            MarketDialog.newInstance(title, message, actionText).show(fragmentManager, "dialog_fragment");
        } catch (Exception e) {
            logger.error("Unable to show dialog: " + e.getMessage());
        }
    }

    /**
     * Simple Util for showing basic error dialogs that have no additional information or call to actions.
     * @param fragmentManager Required - fragment manager used to show the dialog
     * @param errorMessage Required - Message to show in the error dialog
     */
    public static void showDefaultErrorDialog(android.app.FragmentManager fragmentManager, String errorMessage) {
        showDefaultErrorDialog(fragmentManager, errorMessage, false);
    }

    /**
     * Simple Util for showing basic error dialogs that have no additional information or call to actions.
     * @param fragmentManager Required - fragment manager used to show the dialog
     * @param errorMessage Required - Message to show in the error dialog
     * @param isFatal boolean indicating if this message is a fatal error message or not
     */
    public static void showDefaultErrorDialog(android.app.FragmentManager fragmentManager, String errorMessage, boolean isFatal) {
        if (fragmentManager == null) {
            return;
        }
        if (fragmentManager.isDestroyed()) {
            return;
        }

        // Remove the dialog fragment so that our new one is the only one that get's shown
        Fragment prev = fragmentManager.findFragmentByTag("dialog_fragment");
        if (prev != null) {
            fragmentManager.beginTransaction().remove(prev).commitAllowingStateLoss();
        }

        try {
            ErrorDialog.newInstance(errorMessage, isFatal).show(fragmentManager, "dialog_fragment");
        } catch (Exception e) {
            logger.error("Unable to show dialog: " + e.getMessage());
        }
    }

    /**
     * Find the ContentDescriptor object in a list of ContentDescriptors
     * @param contentDescriptors {@code SortedList<ContentDescriptor>} Sorted list of Content Descriptor objects.
     * @param marketContentId {@code String} marketContentId to match.
     * @return {@code ContentDescriptor} contentDescriptor. Can be null if no match was found.
     */
    public static ContentDescriptor findContentDescriptorFromList(SortedList<ContentDescriptor> contentDescriptors, String marketContentId) {
        ContentDescriptor contentDescriptor = null;
        // Linear search from the end of the list
        for (int i = contentDescriptors.size() - 1; i >= 0; i--) {
            ContentDescriptor contentDescriptorFromList = contentDescriptors.get(i);
            if (contentDescriptorFromList.getMarketContentId().equals(marketContentId)) {
                contentDescriptor = contentDescriptorFromList;
                break;
            }
        }
        return contentDescriptor;
    }

    /**
     *
     * Get the resource id of the placeholder used for the category of the given {@code ContentDescriptor}.
     *
     * In case no place holder is found for the category, use default value of -1.
     *
     * @param context Context
     * @param contentDescriptor descriptor whose category id is used
     * @return a {@code @IdRes int} the resource id of the placeholder for the category.
     */
    @IdRes
    public static int getPlaceHolderByCategory(@NonNull Context context, @NonNull ContentDescriptor contentDescriptor) {
        int placeholderId = -1;
        if (!TextUtils.isEmpty(contentDescriptor.getCategoryId())) {
            // A category id that is not a number leaves the result at -1.
            try {
                placeholderId = getPlaceHolderByCategory(context, Integer.valueOf(contentDescriptor.getCategoryId()));

            } catch (NumberFormatException nfe) {
                // Do nothing
            }
        }

        return placeholderId;
    }

    /**
     * Get resource id of the placeholder used for the type of the given {@code ContentDescriptor}.
     * In case the type is empty, use default value of -1.
     *
     * @param context {@code @NonNull Context} Context
     * @param contentDescriptor {@code @NonNull ContentDescriptor} descriptor whose type is used
     * @return {@code @DrawableRes int} the resource id of the placeholder for the type.
     */
    @DrawableRes
    public static int getPlaceHolderByContentType(@NonNull Context context, @NonNull ContentDescriptor contentDescriptor) {
        if (TextUtils.isEmpty(contentDescriptor.getType())) {
            return -1;
        }
        return getPlaceHolderByContentType(context, contentDescriptor.getType());
    }

    /**
     * Cache of placeholder resource ids mapped to their content type.
     */
    public static SparseArrayCompat<String> contentTypePlaceholders;

    /**
     *
     * Get resource id of the placeholder used for the given {@code ContentDescription} asset type.
     * In case no place holder is found for the {@code ContentDescription} asset type, use default value of -1.
     *
     * @param context {@code @NonNull Context} Context
     * @param type {@code @NonNull String} Type of the {@code ContentDescription} asset from which to get placeholder.
     * @return {@code @DrawableRes int} the resource id of the placeholder for the {@code ContentDescription} asset type.
     */
    @DrawableRes
    public static int getPlaceHolderByContentType(@NonNull Context context, @NonNull String type) {
        int placeholderId = -1;

        // Created on first use and shared by every caller for the life of the process.
        if (contentTypePlaceholders == null) {
            contentTypePlaceholders = new SparseArrayCompat<>();
        }

        // The cache maps resource id to type, so looking up a type is a linear search over the
        // values.
        int index = contentTypePlaceholders.indexOfValue(type);
        if (index >= 0 && index < contentTypePlaceholders.size()) {
            placeholderId = contentTypePlaceholders.keyAt(index);
        }

        // Check if already added
        if (placeholderId != -1) {
            return placeholderId;
        }

        // Place-holder has not been retrieved, attempt to get from downloader.
        placeholderId = UtilDownloader.getPlaceholderIdForType(context, type);
        // A -1 result is not cached, so an unknown type reaches the downloader again on every
        // call.
        if (placeholderId == -1) {
            // Unknown place holder id
            return placeholderId;
        }

        // Cache the found content description
        contentTypePlaceholders.put(placeholderId, type);

        return placeholderId;
    }

    /**
     * Cache of placeholder resource ids keyed by category id.
     */
    public static SparseIntArray categoryPlaceholders;

    /**
     * Get resource id of the place holder used for the given {@code ContentDescription.categoryId} image asset.
     * In case no place holder is found for the {@code categoryId} asset type, use default value of -1.
     *
     * @param context {@code @NonNull Context} Context
     * @param categoryId {@code int} Category id of the {@code ContentDescription} asset from which to get placeholder.
     *
     * @return {@code @IdRes int} the resource id of the placeholder for the category asset type.
     */
    @IdRes
    public static int getPlaceHolderByCategory(@NonNull Context context, int categoryId) {
        int placeholderId = -1;

        // Created on first use and shared by every caller for the life of the process.
        if (categoryPlaceholders == null) {
            categoryPlaceholders = new SparseIntArray();
        }

        // -1 marks a cache miss. Only the four channel categories are ever stored, and any other
        // id returns -1 without being cached.
        placeholderId = categoryPlaceholders.get(categoryId, -1);

        // Check if already added
        if (placeholderId != -1) {
            return placeholderId;
        }

        switch (categoryId) {
            // For books
            case DM_CHANNEL_SG:
                placeholderId = UtilDownloader.getResourceIdFromAttr(context, R.attr.downloaderPlaceholderBook1);
                categoryPlaceholders.put(DM_CHANNEL_SG, placeholderId);
                break;
            case DM_CHANNEL_KNOWLEDGE:
                placeholderId = UtilDownloader.getResourceIdFromAttr(context, R.attr.downloaderPlaceholderBook2);
                categoryPlaceholders.put(DM_CHANNEL_KNOWLEDGE, placeholderId);
                break;
            case DM_CHANNEL_POD:
                placeholderId = UtilDownloader.getResourceIdFromAttr(context, R.attr.downloaderPlaceholderAudio);
                categoryPlaceholders.put(DM_CHANNEL_POD, placeholderId);
                break;
            case DM_CHANNEL_VID:
                placeholderId = UtilDownloader.getResourceIdFromAttr(context, R.attr.downloaderPlaceholderVideo);
                categoryPlaceholders.put(DM_CHANNEL_VID, placeholderId);
                break;
        }
        return placeholderId;
    }

    /**
     * Generates a string representation of the list sort position provided. The {@link BottomListDialog}
     * currently supports the sorts of {@code lastPublicationTimestamp} , {@code name} and {@code author}
     * @param position int position representing the position in the list that was selected.
     * @return {@code string} Relative string value of the position provided or name by default
     */
    @NonNull
    public static String convertBottomListPositionToString(int position) {
        // Positions must line up with the sort options in BottomListDialog. Position 1 and any
        // unknown position map to "name".
        switch (position) {
            case 0:
                return "lastPublicationTimestamp";
            case 2:
                return "author";
            default:
                return "name";
        }
    }

    /**
     * Show a simple {@code Toast} notification with the specified message
     * @param context {@link Context} Context to use
     * @param toastMessage String message to display
     * @param useLongDuration boolean to use the long or short duration form of the toast.
     *                        Pass true to show the {@link Toast#LENGTH_LONG} version.
     *                        Pass false to show the {@link Toast#LENGTH_SHORT} version.
     */
    public static void showToast(Context context, String toastMessage, boolean useLongDuration) {
        // Toast.makeText needs a thread with a Looper, normally the main thread.
        if (useLongDuration) {
            Toast.makeText(context, toastMessage, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Show a simple {@code Toast} notification for a specific string resource
     * @param context {@link Context} Context to use
     * @param toastStringResourceId {@code int} string resource to use
     * @param useLongDuration boolean to use the long or short duration form of the toast.
     *                        Pass true to show the {@link Toast#LENGTH_LONG} version.
     *                        Pass false to show the {@link Toast#LENGTH_SHORT} version.
     */
    public static void showToast(Context context, @StringRes int toastStringResourceId, boolean useLongDuration) {
        if (useLongDuration) {
            Toast.makeText(context, toastStringResourceId, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, toastStringResourceId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hide the soft keyboard, if shown
     * @param view View to use to get window from
     */
    public static void hideKeyboard(View view) {
        if (view == null || view.getContext() == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hides the keyboard even when it was shown explicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
