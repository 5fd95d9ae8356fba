/*
 * Maps a market content item id to files on local storage, and reads or deletes them. Path
 * builders take the item path from FileUtils.getMarketItemPath and either add an extension to it
 * (.mp3, .pdf, .mp4, .json) or treat it as a directory holding book.json, chapterN folders, HTML
 * folders and video files; getChapterDescriptor instead starts from the market content root.
 * Delete methods build the same paths and report true only when something was actually removed.
 * The higher-level readers parse JSON with Jackson into book and chapter models or return raw
 * text, turning read errors into null, while the stream and JSON helpers they use throw.
 */
package com.galnonia.market.model.android.data;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galnonia.learning.book.model.BookStructure;
import com.galnonia.learning.book.model.Chapter;
import com.galnonia.learning.book.model.ChapterContentRepresentation;
import com.galnonia.learning.book.model.ChapterDescriptor;
import com.galnonia.market.model.android.util.FileUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MarketServiceClient {

    public static final Logger logger = LoggerFactory.getLogger(MarketServiceClient.class);

    /**
     * Reads the stream line by line and appends \n after every line, the last included, so
     * "a\r\nb" comes back as "a\nb\n" and an empty stream as an empty string. Bytes are decoded
     * with the platform default charset, and closing the reader also closes the stream passed in.
     */
    @NonNull
    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    /**
     * Deletes all objects in the market content directory
     *
     * @param context app context
     */
    public static void deleteAllStoredContent(Context context) {
        // With market content path P, the whole tree under P is removed. An absent directory is a
        // silent no-op, and the recursive delete's result is not reported.
        final File file = new File(FileUtils.getMarketContentPath(context));
        if (!file.exists()) {
            return;
        }
        FileUtils.deleteFileOrDirectoryRecursive(file);
    }

    /**
     * The single-file delete methods share one shape: build the path, return false if nothing is
     * there, otherwise return whether File.delete succeeded, logging the path on either failure.
     * File.delete removes only a file or an empty directory.
     */
    public static boolean deleteAudioContentType(Context context, String externalContentId) {
        final String fileName = getAudioContentTypePath(context, externalContentId);
        File audioFile = new File(fileName);
        if (!audioFile.exists()) {
            logger.debug("File didn't exist at path: " + fileName);
            return false;
        }
        if (audioFile.delete()) {
            return true;
        } else {
            logger.debug("Couldn't delete file at path: " + fileName);
            return false;
        }
    }

    public static boolean deleteFormContent(Context context, String externalContentId) {
        final String fileName = getFormFilePath(context, externalContentId);
        File audioFile = new File(fileName);
        if (!audioFile.exists()) {
            logger.debug("File didn't exist at path: " + fileName);
            return false;
        }
        if (audioFile.delete()) {
            return true;
        } else {
            logger.debug("Couldn't delete file at path: " + fileName);
            return false;
        }
    }

    public static boolean deletePdfContentType(Context context, String externalContentId) {
        final String fileName = getPdfContentTypePath(context, externalContentId);
        File pdfFile = new File(fileName);
        if (!pdfFile.exists()) {
            logger.debug("File didn't exist at path: " + fileName);
            return false;
        }
        if (pdfFile.delete()) {
            logger.debug("Deleted file at path: " + fileName);
            return true;
        } else {
            logger.debug("Couldn't delete file at path: " + fileName);
            return false;
        }
    }

    /**
     * Unlike the single-file deletes, this removes the item path recursively, so a directory and
     * its contents go too. It returns false when FileUtils yields no path or nothing exists there.
     */
    public static boolean deleteStoredContent(Context context, String externalContentId) {
        final String contentPath = FileUtils.getMarketItemPath(context, externalContentId);
        if (contentPath == null) {
            return false;
        }
        final File file = new File(contentPath);

        if (!file.exists()) {
            return false;
        }
        return FileUtils.deleteFileOrDirectoryRecursive(file);
    }

    public static boolean deleteVideoContent(Context context, String externalContentId, final String filePath) {
        final String fileName = getVideoFilePath(context, externalContentId, filePath);
        File vidFile = new File(fileName);
        if (!vidFile.exists()) {
            logger.debug("File didn't exist at path: " + fileName);
            return false;
        }
        if (vidFile.delete()) {
            return true;
        } else {
            logger.debug("Couldn't delete file at path: " + fileName);
            return false;
        }
    }

    public static boolean deleteVideoContentType(Context context, String externalContentId) {
        final String fileName = getVideoContentTypePath(context, externalContentId);

        File vidFile = new File(fileName);
        if (!vidFile.exists()) {
            logger.debug("File didn't exist at path: " + fileName);
            return false;
        }
        if (vidFile.delete()) {
            return true;
        } else {
            logger.debug("Couldn't delete file at path: " + fileName);
            return false;
        }
    }

    /**
     * Audio sits beside the item path rather than inside it: item path P gives P.mp3. The pdf and
     * mp4 paths follow the same pattern with their own suffixes.
     */
    public static String getAudioContentTypePath(Context context, String externalContentId) {
        final String rootPath = FileUtils.getMarketItemPath(context, externalContentId);
        final String fileName = String.format("%s.mp3", rootPath);
        return fileName;
    }

    /**
     * A null or empty id returns null before any file access. Any failure, from a missing
     * book.json to JSON that does not fit BookStructure, is logged at debug and returned as null,
     * so callers see the same result for both.
     */
    public static BookStructure getBookContent(Context context, String externalContentId) {
        if (externalContentId == null || externalContentId.isEmpty()) {
            return null;
        }
        BookStructure book;
        final String fileName = getBookFilePath(context, externalContentId);
        try {
            InputStream inputStream = new FileInputStream(fileName);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            book = getValueAsType(inputStreamReader, BookStructure.class);
        } catch (Exception e) {
            logger.debug(String.format("market content descriptor read error externalContentId: %s", externalContentId), e);
            book = null;
        }
        return book;
    }

    public static String getBookFilePath(Context context, String externalContentId) {
        final String rootPath = FileUtils.getMarketItemPath(context, externalContentId);
        final String bookFileName = "book.json";
        // Here the item path is a directory: item path P gives P/book.json.
        final String fileName = String.format("%s/%s", rootPath, bookFileName);
        return fileName;
    }

    public static ChapterDescriptor getChapterDescriptor(Context context, String externalContentId, Chapter chapter) {
        if (externalContentId == null || externalContentId.isEmpty()) {
            return null;
        }

        String contentPath = null;
        /* Each chapter has a list of chapterContentRepresentation objects */
        for (ChapterContentRepresentation cr: chapter.getContentRepresentations()) {
            // The first representation whose content type equals application/json, ignoring case,
            // wins. A chapter with none returns null without reading any file.
            if (cr.getContentType().equalsIgnoreCase("application/json")) {
                contentPath = cr.getContentPath();
                break;
            }
        }

        if (contentPath == null) {
            return null;
        }

        final String contentRootPath = FileUtils.getMarketContentPath(context);
        // The content path is resolved against the market content root plus the id, not against
        // getMarketItemPath: root R, id "x" and content path "c1/desc.json" give R/x/c1/desc.json.
        final String fileName = String.format("%s/%s/%s", contentRootPath, externalContentId, contentPath);
        ChapterDescriptor descriptor;
        try {
            InputStream inputStream = new FileInputStream(fileName);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            descriptor = getValueAsType(inputStreamReader, ChapterDescriptor.class);
        } catch (Exception e) {
            logger.debug(String.format("market chapter descriptor read error externalContentId: %s", externalContentId), e);
            descriptor = null;
        }
        return descriptor;
    }

    public static String getChapterPath(Context context, String externalContentId, Integer chapterIndexZeroBased, String fileName) {
        if (externalContentId == null || externalContentId.isEmpty() || fileName == null) {
            return null;
        }
        final String rootPath = FileUtils.getMarketItemPath(context, externalContentId);
        // Locale.US keeps the %d index in ASCII digits whatever the device locale. Index 2 and
        // file "a.mp4" give P/chapter2/a.mp4 for item path P.
        final String path = String.format(Locale.US, "%s/chapter%d/%s", rootPath, chapterIndexZeroBased, fileName);
        return path;
    }

    public static String getFormContentString(Context context, String externalContentId) {
        // TextUtils.isEmpty treats null and "" alike, so both return null.
        if (TextUtils.isEmpty(externalContentId)) {
            return null;
        }

        String json = null;
        final String fileName = getFormFilePath(context, externalContentId);

        try {
            // Any read error is logged at error level and leaves json as null.
            json = getStringFromFile(fileName);
        } catch (Exception e) {
            logger.error(String.format("market content descriptor read error externalContentId: %s", externalContentId), e);
        }

        return json;
    }

    public static String getFormFilePath(Context context, String externalContentId) {
        final String rootPath = FileUtils.getMarketItemPath(context, externalContentId);
        final String bookFileName = ".json";
        // No separator is added, so item path P gives P.json, a file beside the item path.
        final String fileName = String.format("%s%s", rootPath, bookFileName);
        return fileName;
    }

    /**
     * Loads an html file stored below the content item's directory.
     *
     * @param context    app context
     * @param externalContentId id that wraps around multiple content objects
     * @param htmlDirectory directory below the content item's path that holds the file
     * @param fileName  name of file to load
     * @return the file content in html if found; null if not.
     */
    public static String getHtmlString(Context context, String externalContentId, String htmlDirectory, String fileName) {
        if (externalContentId == null || externalContentId.isEmpty() || fileName == null) {
            return null;
        }
        final String rootPath = FileUtils.getMarketItemPath(context, externalContentId);
        final String filePath = String.format(Locale.US, "%s/%s/%s", rootPath, htmlDirectory, fileName);

        try {
            InputStream stream = new FileInputStream(filePath);
            // The buffer is sized from available() and passed to a single read call, and the bytes
            // are decoded with the platform default charset. FileNotFoundException is an
            // IOException, so a missing file also ends in the null return.
            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            String html = new String(buffer);
            return html;
        } catch (IOException e) {
            logger.error("Error loading fileName: {}.", fileName, e);
            return null;
        }
    }

    public static String getPdfContentTypePath(Context context, String externalContentId) {
        final String rootPath = FileUtils.getMarketItemPath(context, externalContentId);
        final String fileName = String.format("%s.pdf", rootPath);
        logger.debug("ContentType Audio path: " + fileName);
        return fileName;
    }

    /**
     * convertStreamToString already closes the stream through its reader, so this second close has
     * no effect. Any error, including a missing file, propagates to the caller.
     */
    public static String getStringFromFile(String path) throws Exception {
        File fl = new File(path);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }

    public static <T> T getValueAsType(Reader inputStreamReader, Class<T> valueType) throws Exception {
        // A new ObjectMapper with Jackson's default settings is built per call, so a JSON field
        // with no matching property fails the read unless the target type is set to ignore unknown
        // properties.
        ObjectMapper mapper = new ObjectMapper();
        return mapper.readValue(inputStreamReader, valueType);
    }

    public static String getVideoContentTypePath(Context context, String externalContentId) {
        final String rootPath = FileUtils.getMarketItemPath(context, externalContentId);
        final String fileName = String.format("%s.mp4", rootPath);
        return fileName;
    }

    public static String getVideoFilePath(Context context, String externalContentId, final String filePath) {
        final String rootPath = FileUtils.getMarketItemPath(context, externalContentId);
        // Unlike the .mp4 path, this one looks inside the item path: P and "v/1.mp4" give
        // P/v/1.mp4. deleteVideoContent removes the file at this same path.
        final String fileName = String.format("%s/%s", rootPath, filePath);
        logger.debug("Video path: " + fileName);
        return fileName;
    }

    public static boolean hasLocalMedia(Context context, String externalContentId, Integer chapterIndexZeroBased, String id, String fileExtension) {
        // The file name is id.extension inside the chapter folder: chapter 0, id "v1" and
        // extension "mp4" give P/chapter0/v1.mp4. A null or empty content id makes getChapterPath
        // return null, and so false.
        final String contentPath = getChapterPath(context, externalContentId, chapterIndexZeroBased, String.format("%s.%s", id, fileExtension));
        if (contentPath == null) {
            return false;
        }
        final File file = new File(contentPath);
        return file.exists();
    }
}
