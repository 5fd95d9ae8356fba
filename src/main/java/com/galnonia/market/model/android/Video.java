/*
 * Describes a downloadable video that is stored both as JSON through Gson and as a database row
 * through ORMLite, with the local path as the row's primary key. The same local path is the only
 * identity that equals and hashCode use. equals also accepts a chapter media entry with that path,
 * so stored videos can be matched against chapter media. A download state from the State constants
 * tracks progress through the Downloadable interface, and fromChapterMedia builds a new video from
 * a chapter's media.
 */
package com.galnonia.market.model.android;

import com.galnonia.learning.book.model.ChapterMedia;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class Video implements java.io.Serializable, Downloadable {

    /**
     * Values stored in downloadState; a freshly built video holds 0, which is NOT_STARTED.
     */
    public interface State {
        int NOT_STARTED = 0;
        int WAITING = 1;
        int RUNNING = 2;
        int FAILED = 3;
        int EXTRACTING = 4;
        int COMPLETED = 5;
    }

    /**
     * Shared by the field annotations below, so code that names a column can use the same constant
     * as the mapping.
     */
    public static final String COLUMN_LOCAL_PATH = "local_path";
    public static final String COLUMN_CONTENT_URI = "content_uri";
    public static final String COLUMN_DOWNLOAD_STATE = "download_state";
    public static final String COLUMN_MARKET_ID = "market_id";
    public static final String COLUMN_CONTENT_ID = "content_id";
    public static final String COLUMN_CHAPTER = "video_chapter";

    @SerializedName("url")
    @DatabaseField(columnName = COLUMN_CONTENT_URI)
    private String url = null;

    /**
     * Primary key of the table and the only field that equals and hashCode compare, so two videos
     * with the same path count as the same video even when their other fields differ.
     */
    @SerializedName("localPath")
    @DatabaseField(id = true, columnName = COLUMN_LOCAL_PATH)
    private String localPath = null;

    @SerializedName("downloadState")
    @DatabaseField(columnName = COLUMN_DOWNLOAD_STATE)
    private int downloadState;

    @SerializedName("marketId")
    @DatabaseField(columnName = COLUMN_MARKET_ID)
    private String marketId = null;

    @SerializedName("contentId")
    @DatabaseField(columnName = COLUMN_CONTENT_ID)
    private String contentId = null;


    /**
     * No column name is given, so ORMLite names the column after the field.
     */
    @SerializedName("fullContentPath")
    @DatabaseField
    private String fullContentPath = null;

    @SerializedName("contentLength")
    @DatabaseField
    private Long contentLength = null;

    @SerializedName("chapter")
    @DatabaseField(columnName = COLUMN_CHAPTER)
    private String chapter = null;

    /**
     * Returns the given ChapterMedia as a Video.
     */
    public static Video fromChapterMedia(ChapterMedia media) {
        // Copies only the URL, local path and content length; the other fields stay null and the
        // state stays 0. The media's URL must be non-null, since toString() is called on it.
        Video video = new Video();
        video.setUrl(media.getUrl().toString());
        video.setLocalPath(media.getLocalPath());
        video.setContentLength(media.getContentLength());
        return video;
    }

    public final String formatField(Object obj) {
        if (obj == null) {
            return "null";
        } else {
            // Indents every continuation line by four spaces so that a multi-line nested value
            // lines up inside the block that toString builds. For example, a value of a, newline,
            // b becomes a, newline, four spaces, b.
            return obj.toString().replace("\n", "\n    ");
        }
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // A chapter's media entry is the same video when it has the same local path; the book
        // update matches stored videos against the chapters' media this way.
        if (o instanceof ChapterMedia) {
            String otherPath = ((ChapterMedia) o).getLocalPath();
            return this.localPath == null ? otherPath == null : this.localPath.equals(otherPath);
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Video video = (Video) o;
        return this.localPath == null ? video.localPath == null : this.localPath.equals(video.localPath);
    }

    public String getChapter() {
        return chapter;
    }

    public String getContentId() {
        return contentId;
    }

    public Long getContentLength() {
        return contentLength;
    }

    @Override
    public int getDownloadState() {
        return downloadState;
    }

    public String getFullContentPath() {
        return fullContentPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getMarketId() {
        return marketId;
    }

    /**
     * URL of the video content.
     */
    public String getUrl() {
        return url;
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Hashes only localPath, matching equals, so a null path hashes to 17*31 = 527.
        result = 31 * result + (this.localPath == null ? 0 : this.localPath.hashCode());
        return result;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentLength(Long contentLength) {
        this.contentLength = contentLength;
    }

    @Override
    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public void setFullContentPath(String fullContentPath) {
        this.fullContentPath = fullContentPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class Video {\n");

        sb.append("    url: ").append(formatField(url)).append("\n");
        sb.append("    localPath: ").append(formatField(localPath)).append("\n");
        // The int state is boxed here and printed as its number, for example 2 for RUNNING.
        sb.append("    downloadState: ").append(formatField(downloadState)).append("\n");
        sb.append("    marketId: ").append(formatField(marketId)).append("\n");
        sb.append("    fullContentPath: ").append(formatField(fullContentPath)).append("\n");
        sb.append("    contentLength: ").append(formatField(contentLength)).append("\n");
        sb.append("    chapter: ").append(formatField(chapter)).append("\n");
        sb.append("}");
        return sb.toString();
    }
}
