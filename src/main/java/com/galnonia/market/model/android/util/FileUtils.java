/*
 * Static helpers for app storage: they build content directories on external or internal storage,
 * test and read local files, and report free space. They also parse download filenames, convert
 * JSON maps with Jackson, copy streams into private files and unpack zip archives. Most helpers
 * log I/O and parse failures and return null, false or an empty map, while unpackZip rethrows.
 * removeAllDownloadedFilesByTenantId ties the parts together: it reads saved descriptors and their
 * videos from DatabaseManager, asks MarketServiceClient to delete the files, then removes the
 * video rows.
 */
package com.galnonia.market.model.android.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.Video;
import com.galnonia.market.model.android.data.DatabaseManager;
import com.galnonia.market.model.android.data.MarketServiceClient;
import com.galnonia.market.model.android.data.VideoItemRepository;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import app.util.StringHelpers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileUtils {

    public static final Logger logger = LoggerFactory.getLogger(FileUtils.class);

    /**
     * Children are deleted first because a non-empty directory cannot be deleted; the result
     * reflects only the top item, and child failures are ignored.
     */
    public static boolean deleteFileOrDirectoryRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteFileOrDirectoryRecursive(child);

        return fileOrDirectory.delete();
    }
    
    @NonNull
    public static String getCustomContentPath(Context context, String customId){
        String storagePath;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File externalMediaDir = context.getExternalFilesDir(null);
            // Fall back to internal storage when the external files dir is unavailable
            if (externalMediaDir == null) storagePath = context.getFilesDir().getAbsolutePath();
            else storagePath = externalMediaDir.getAbsolutePath();

        } else {
            storagePath = context.getFilesDir().getAbsolutePath();
        }

        StringBuilder pathSB = StringHelpers.newBuilderFrom(storagePath);

        return StringHelpers.appendThreeStringsAndGet(
                pathSB,
                File.separator,
                customId,
                File.separator);
    }

    /**
     * Free bytes are available blocks times block size, e.g. 1000 blocks of 4096 bytes give
     * 4,096,000.
     */
    public static long getExternalAvailableSpaceInBytes() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        return availableBlocks * blockSize;
    }

    @NonNull
    public static String getFileNameFromDisposition(@Nullable String disposition, @NonNull String defaultName) {
        if (disposition == null) return defaultName;
        // Case-insensitive match keeps the text after filename= without quotes: attachment;
        // filename="a%20b.zip" becomes a%20b.zip. With no filename= present, the whole header is
        // left unchanged and returned, so defaultName is used only for null.
        String fileName = disposition.replaceFirst("(?i)^.*filename=\"?([^\"]+)\"?.*$", "$1");
        try {
            // Decoding turns a%20b.zip into "a b.zip" and also turns any plus sign into a space.
            fileName = URLDecoder.decode(fileName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            logger.error("UnsupportedEncodingException: " + e);
        }
        return fileName;
    }

    @Nullable
    public static String getFirstFileNameFromDirectory(String value) {
        if (value == null) return null;
        File path = new File(value);
        File[] directory = path.listFiles();
        if ((directory == null) || (directory.length==0)) return null;
        // File.listFiles guarantees no order, so "first" is whichever entry the file system lists
        // first.
        File file = directory[0];
        return file.getAbsolutePath();
    }

    @NonNull
    public static String getMarketContentPath(Context context){
        // Same storage choice as getCustomContentPath, with the fixed library folder, e.g.
        // "/x/files/library/".
        final String MARKET_DIR = "library";
        String storagePath;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File externalMediaDir = context.getExternalFilesDir(null);
            // Fall back to internal storage when the external files dir is unavailable
            if (externalMediaDir == null) storagePath = context.getFilesDir().getAbsolutePath();
            else storagePath = externalMediaDir.getAbsolutePath();

        } else {
            storagePath = context.getFilesDir().getAbsolutePath();
        }

        StringBuilder pathSB = StringHelpers.newBuilderFrom(storagePath);

        return StringHelpers.appendThreeStringsAndGet(
                pathSB,
                File.separator,
                MARKET_DIR,
                File.separator);
    }

    @Nullable
    public static String getMarketItemPath(Context context, String externalContentId) {
        if (TextUtils.isEmpty(externalContentId)) return null;
        String filesPath = getMarketContentPath(context);
        // Plain concatenation works because the market path already ends with a separator; the
        // item path itself gets none.
        String localItemPath = filesPath + externalContentId;
        return localItemPath;
    }

    public static boolean hasLocalFile(String filePath) {
        if (filePath == null) return false;
        File tempFile = new File(filePath);
        // Also true for directories.
        return tempFile.exists();
    }

    public static boolean hasLocalFileInDirectory(String value) {
        if (value == null) return false;
        File path = new File(value);
        File[] directory = path.listFiles();
        // listFiles gives null for a non-directory or on an I/O error, so both count as having no
        // files.
        if ((directory == null) || (directory.length==0)) return false;
        return true;
    }

    public static <K, V> Map<K, V> jsonToMap(ObjectMapper mapper, String json) {
        // Null input and parse errors both return a new empty map, so callers cannot tell them
        // apart; since K and V are type variables, Jackson fills the map with its default types
        // for the JSON values.
        if (json == null) return new HashMap<K, V>();
        try {
            Map<K, V> result = mapper.readValue(json, new TypeReference<Map<K, V>>() {});
            return result;
        } catch (IOException e) {
            logger.error("IOException: " + e);
        }
        return new HashMap<K, V>();
    }

    public static <K, V> String mapToJson(ObjectMapper mapper, Map<K, V> map) {
        try {
            String customDataJSON = mapper.writeValueAsString(map);
            return customDataJSON;
        } catch (JsonProcessingException e) {
            logger.error("JsonProcessingException: " + e);
        }
        // Serialization failures yield null rather than an exception.
        return null;
    }

    public static File readInternalFile(Context appContext, String filename){
        File file = new File(appContext.getFilesDir(),filename);
        // Returns null when the file does not exist in the app's files directory.
        if(!file.exists()) return null;
        return file;
    }

    public static void removeAllDownloadedFilesByTenantId(
            String tenantId,
            DatabaseManager databaseManager,
            Context context
    ) {
        logger.debug("Started removing user library files for tenantId: {}", tenantId);

        try {
            List<ContentDescriptor> downloadedDescriptors = databaseManager.getContentDescriptorRepository()
                    .getLocallySavedContentDescriptors(tenantId);

            VideoItemRepository videoItemRepository = databaseManager.getVideoItemRepository();

            // A failed content or video delete is logged and the loop moves on to the remaining
            // items.
            for (ContentDescriptor contentDescriptor : downloadedDescriptors) {
                try {
                    // The content delete has its own try, so a failure here still lets the video
                    // cleanup below run.
                    MarketServiceClient.deleteStoredContent(context, contentDescriptor.getExternalContentId());
                } catch (Exception e) {
                    logger.error("Failed to remove user library files", e);
                }

                List<Video> videoItems = videoItemRepository.getVideoItemsForExternalContentId(
                        contentDescriptor.getExternalContentId()
                );
                for (Video videoItem : videoItems) {
                    try {
                        // The file is deleted before the database row; if the file delete throws,
                        // the row is kept and the next item is processed.
                        MarketServiceClient.deleteVideoContent(context, videoItem.getContentId(), videoItem.getLocalPath());
                        databaseManager.getVideoItemRepository()
                                .removeVideo(videoItem);
                    } catch (Exception e) {
                        logger.error("Failed to remove user library files", e);
                    }
                }
            }

        } catch (Exception e) {
            // Anything thrown outside the per-item try blocks, such as a failing descriptor query,
            // ends the whole pass; the finish message is still logged.
            logger.error("Failed to remove user library files", e);
        }

        logger.debug("Finished removing user library files for tenantId: {}", tenantId);
    }

    public static void saveFileInternally(Context appContext, String filename, InputStream is){
        if( is == null ) return;
        // MODE_PRIVATE replaces any existing file with the same name. Closing the buffered wrapper
        // also closes the caller's stream.
        try (BufferedInputStream bufferedInputStream = new BufferedInputStream(is, 5 * 1024);
             FileOutputStream fileOutputStream = appContext.openFileOutput(filename, Context.MODE_PRIVATE)) {
            byte[] buffer = new byte[5 * 1024];
            int dataSize;
            // Copies in 5 KB chunks until end of stream; a failure midway is only logged, leaving
            // a partial file the caller is not told about.
            while ((dataSize = bufferedInputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, dataSize);
            }
            fileOutputStream.flush();
        } catch (Exception e) {
            logger.error("Internal File Save Error", e);
        }
    }

    /**
     * Extracts every entry of zipPath under the path directory, creating directory entries and
     * copying file entries in 5 KB chunks.
     */
    public static void unpackZip(String path, String zipPath) throws IOException
    {
        InputStream is;
        ZipInputStream zis = null;
        try
        {
            String filename;
            // A trailing separator is needed because entry names are appended directly to path.
            if (!path.endsWith(File.separator)) path += File.separator;
            is = new FileInputStream(zipPath);
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            byte[] buffer = new byte[5 * 1024];
            int count;
            // The separator on the canonical root keeps a sibling such as "/a/bc" from passing a
            // prefix check against "/a/b".
            String targetRoot = new File(path).getCanonicalPath() + File.separator;

            while ((ze = zis.getNextEntry()) != null)
            {
                filename = ze.getName();

                // Skip entries that would be written outside the target directory
                if (!new File(path + filename).getCanonicalPath().startsWith(targetRoot))
                {
                    continue;
                }

                // Need to create directories if not exists, or
                // it will generate an Exception...
                if (ze.isDirectory())
                {
                    File fmd = new File(path + filename);
                    fmd.mkdirs();
                    continue;
                }

                FileOutputStream fout = new FileOutputStream(path + filename);
                try
                {
                    // read returns -1 at the end of the current entry, not of the whole archive.
                    while ((count = zis.read(buffer)) != -1)
                    {
                        fout.write(buffer, 0, count);
                    }
                }
                finally
                {
                    fout.close();
                }
                zis.closeEntry();
            }

        }
        catch(Exception e)
        {
            // Unpack errors are logged and then rethrown to the caller.
            logger.error("Unpack zip error: ", e);
            // Rethrowing the caught Exception compiles under throws IOException because the try
            // body can only throw IOException as a checked exception.
            throw e;
        }
        finally
        {
            // Closing the zip stream also closes the wrapped file stream; zis is still null if
            // opening the file failed, since the file stream was never wrapped.
            if (zis != null) zis.close();
        }
    }

}
