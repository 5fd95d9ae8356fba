/*
 * Binds the chapter list in the book's navigation drawer. Each row shows a two-digit chapter
 * number, the title in the highlight color when the row is selected, and a donut icon that
 * reflects the download state of the chapter's media. Row taps and donut taps go to the hosting
 * Context when it implements DrawerListCallbacks, passing the row's adapter position. Download
 * state comes from the database: normally every media item of a chapter is looked up, but after
 * updateButtonCompleted or updateButtonProgress stores a video id, the next bind of a chapter
 * holding that video reads just that video and clears the id. The update methods choose a
 * single-row or full refresh from the chapter index.
 */
package com.galnonia.learning.android.book;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.learning.book.model.Chapter;
import com.galnonia.learning.book.model.ChapterMedia;
import com.galnonia.market.model.android.Video;
import com.galnonia.market.model.android.data.DatabaseManager;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.text.DecimalFormat;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * RecyclerView.Adapter for the navigation drawer to the book container activity
 */
public class BookUiDrawerAdapter extends RecyclerView.Adapter<BookUiDrawerAdapter.DrawerViewHolder> {
    public static final Logger logger = LoggerFactory.getLogger(BookUiDrawerAdapter.class);
    /**
     * Means no progress value has been set. A row in states 1, 2 or 4 then shows progress 1
     * instead.
     */
    public static final int PROGRESS_GONE = -1;

    public static final int DOWNLOADING_CHAPTER_MULTI = -3;
    /**
     * Passed as chapterIndex to the update methods, it makes them refresh every row instead of
     * one.
     */
    public static final int DOWNLOADING_CHAPTER_NONE = -2;

    /**
     * Index of the highlighted row. It starts at the first chapter and changes on a row tap or
     * through setCurrentSelectedChapter.
     */
    public int currentSelectedChapter = 0;

    /**
     * The latest download progress. It is read only in the single-video bind, for states 1, 2 and
     * 4.
     */
    public int downloadProgress = PROGRESS_GONE;
    /**
     * These three colors are written by every DrawerViewHolder constructor from the context's
     * theme, so each new holder overwrites them with the same values.
     */
    public int accentColor;
    public int progressColor;
    public int textColor;
    /**
     * When this is set, the next bind of the chapter whose media has this local path reads that
     * video's state from the database, then clears the field. While it is set, binds of other
     * chapters with media use the per-media scan.
     */
    public String currentVideoId;

    /**
     * Clicks reach the host only when this context implements DrawerListCallbacks. Otherwise they
     * are ignored.
     */
    public Context context;
    public int itemLayoutResId;
    public List<Chapter> chapters;
    public LayoutInflater layoutInflater;

    public DatabaseManager databaseManager;

    /**
     * Attached to the donut view, whose tag is its holder, so the clicked view leads back to the
     * row. getAdapterPosition returns RecyclerView.NO_POSITION while the row is pending removal.
     */
    public View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (context instanceof DrawerListCallbacks) {
                DrawerViewHolder holder = (DrawerViewHolder) view.getTag();
                final DrawerListCallbacks drawerListCallbacks = (DrawerListCallbacks) context;
                drawerListCallbacks.downloadChapterMedia(holder.getAdapterPosition());
            }
        }
    };

    /**
     * Same lookup as the download listener, but it asks the host to delete the chapter's media.
     */
    public View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (context instanceof DrawerListCallbacks) {
                DrawerViewHolder holder = (DrawerViewHolder) view.getTag();
                final DrawerListCallbacks drawerListCallbacks = (DrawerListCallbacks) context;
                drawerListCallbacks.deleteChapterMedia(holder.getAdapterPosition());
            }
        }
    };

    /**
     * IMPORTANT NOTE: Any activity that directly uses a BookUiDrawerAdapter should implement DrawerListCallbacks
     * in order to avoid errors!
     */
    public interface DrawerListCallbacks {
        /**
         * Method called by the adapters list Item to notify the Activity when an item in the list has been selected
         * IMPORTANT NOTE: index is 0 based position of the item in the List and NOT the number displayed!
         *
         * @param index the position of the Item selected in the list as a 0 based index
         */
        void chapterItemSelected(int index);

        /**
         * Returns Media and Video info for a chapter back to an activity.
         * @param index - The index in the chapter list representing the chapter clicked.
         */
        void downloadChapterMedia(int index);

        /**
         * Deletes Media and Video info for a chapter back to an activity.
         * @param index - The index in the chapter list representing the chapter clicked.
         */
        void deleteChapterMedia(int index);
    }

    /**
     * Keeps the given chapter list itself, and getItemList returns that same list, so changes to
     * it show after the next notify call.
     */
    public BookUiDrawerAdapter(Context context, int itemLayoutResId, List<Chapter> chapters, DatabaseManager databaseManager) {
        this.context = context;
        this.itemLayoutResId = itemLayoutResId;
        this.chapters = chapters;
        this.layoutInflater = LayoutInflater.from(context);
        this.databaseManager = databaseManager;
    }

    public class DrawerViewHolder extends RecyclerView.ViewHolder {
        public TextView numberView;
        public TextView titleView;
        public DonutProgress donutProgress;

        @SuppressLint("ResourceType")
        public DrawerViewHolder(View itemView) {
            super(itemView);
            numberView = (TextView) itemView.findViewById(R.id.drawerItemNumber);
            titleView = (TextView) itemView.findViewById(R.id.drawerItemTextView);
            donutProgress = (DonutProgress) itemView.findViewById(R.id.drawerItemImageView);
            // The tag lets the shared download and delete listeners find this holder from the
            // clicked donut view.
            donutProgress.setTag(this);

            //Setup color based upon theme
            int[] attrs = {
                    R.attr.bookUiProgressBarColor,
                    R.attr.colorAccent,
                    R.attr.bookUiDrawerTextColor
            };
            // Values in the TypedArray follow the order of attrs, so indexes 0, 1 and 2 are
            // progress, accent and text. Each falls back to a fixed color when the theme leaves
            // the attribute unset.
            TypedArray ta = context.obtainStyledAttributes(attrs);
            progressColor = ContextCompat.getColor(context, ta.getResourceId(0, R.color.vermilion));
            accentColor = ContextCompat.getColor(context, ta.getResourceId(1, R.color.genoa));
            textColor = ContextCompat.getColor(context, ta.getResourceId(2, R.color.white));
            // A TypedArray must be recycled after use.
            ta.recycle();

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DrawerViewHolder theItem = DrawerViewHolder.this;
                    BookUiDrawerAdapter parentAdapter = BookUiDrawerAdapter.this;
                    if (parentAdapter.context instanceof DrawerListCallbacks) {
                        // Stores the tapped position, tells the host, then redraws every row so
                        // that both the old and the new selected rows change color.
                        currentSelectedChapter = theItem.getAdapterPosition();
                        ((DrawerListCallbacks) parentAdapter.context).chapterItemSelected(currentSelectedChapter);
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    public List<Chapter> getItemList() {
        return chapters;
    }

    /**
     * Returns true on the first media item whose local path equals the id, and false when none
     * match or the list is empty.
     */
    private boolean chapterHoldsVideo(List<ChapterMedia> mediaList, String videoId) {
        for (ChapterMedia media : mediaList) {
            if (media.getLocalPath().equals(videoId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBindViewHolder(DrawerViewHolder holder, int position) {
        Chapter chapter = chapters.get(position);
        List<ChapterMedia> mediaList = chapter.getMedia();

        // The "00" pattern pads to two digits: position 0 shows "01" and position 11 shows "12",
        // while a hundredth chapter still prints all three digits.
        DecimalFormat numberFormat = new DecimalFormat("00");
        holder.numberView.setText(numberFormat.format(position + 1));
        holder.titleView.setText(chapter.getTitle());

        if (position == currentSelectedChapter) {
            holder.numberView.setTextColor(progressColor);
            holder.titleView.setTextColor(progressColor);
        } else {
            holder.numberView.setTextColor(textColor);
            holder.titleView.setTextColor(textColor);
        }

        // A chapter without media gets no donut. The else branch hides it and drops its listener.
        if (mediaList != null && mediaList.size() > 0) {
            holder.donutProgress.setVisibility(View.VISIBLE);

            // The single-video path runs only for the chapter that holds the pending video. Other
            // chapters fall through to the per-media scan.
            if (currentVideoId != null && chapterHoldsVideo(mediaList, currentVideoId)) {
                // Is this chapter being downloaded?
                boolean isChapterToBeDownloading = false;
                if (!mediaList.isEmpty()) {
                    for (ChapterMedia media : mediaList) {
                        if (media.getLocalPath().equals(currentVideoId)) {
                            isChapterToBeDownloading = true; //no more processing this chapter
                            break;
                        }
                    }
                }

                // If this chapter isn't download candidate, return before changing the icon state
                if (!isChapterToBeDownloading) {
                    return;
                }

                // This chapter holds the current video, so look up its download state
                Video video = databaseManager.getVideoItemRepository().findVideoItem(currentVideoId);
                // The id is cleared right after the lookup, so following binds, including other
                // rows of a full refresh, use the per-media scan until an update method sets it
                // again. For example, updateButtonProgress("v1", 40, 2) rebinds row 2, which reads
                // v1 with progress 40 and clears the id.
                currentVideoId = null;
                // A video missing from the database is offered for download in accent colors.
                if (video == null) {
                    // item not in database
                    holder.donutProgress.setInnerBackgroundColor(accentColor);
                    holder.donutProgress.setUnfinishedStrokeColor(accentColor);
                    holder.donutProgress.setOnClickListener(downloadClickListener);
                } else if (video.getDownloadState() == 4 ||
                        video.getDownloadState() == 2 ||
                        video.getDownloadState() == 1 ) {
                    // States 1, 2 and 4 draw a gray donut filled to downloadProgress, or to 1 when
                    // none is set, and have no click action.
                    holder.donutProgress.setInnerBackgroundColor(ContextCompat.getColor(context, android.R.color.darker_gray));
                    holder.donutProgress.setVisibility(View.VISIBLE);
                    holder.donutProgress.setUnfinishedStrokeColor(ContextCompat.getColor(context, android.R.color.darker_gray));
                    if (downloadProgress != PROGRESS_GONE) {
                        holder.donutProgress.setProgress(downloadProgress);
                    } else {
                        holder.donutProgress.setProgress(1);
                    }
                    holder.donutProgress.setOnClickListener(null);
                } else if (video.getDownloadState() == 5) {
                    // State 5 draws a gray, empty donut whose tap asks the host to delete the
                    // media.
                    holder.donutProgress.setInnerBackgroundColor(ContextCompat.getColor(context, android.R.color.darker_gray));
                    holder.donutProgress.setUnfinishedStrokeColor(ContextCompat.getColor(context, android.R.color.darker_gray));
                    holder.donutProgress.setProgress(0);
                    holder.donutProgress.setOnClickListener(deleteClickListener);
                } else if (video.getDownloadState() == 0 || video.getDownloadState() == 3) {
                    // States 0 and 3 are offered for download. Any other state changes nothing, so
                    // the recycled holder keeps what it last showed.
                    holder.donutProgress.setInnerBackgroundColor(accentColor);
                    holder.donutProgress.setUnfinishedStrokeColor(accentColor);
                    holder.donutProgress.setOnClickListener(downloadClickListener);
                }
            } else {
                // Scan every media item for status.
                boolean canDownload = false;
                // canDownload becomes true at the first media item that is missing from the
                // database or in state 0 or 3, and the loop stops there. So isDownloading reflects
                // only the items checked before that point.
                boolean isDownloading = false;
                if (!mediaList.isEmpty()) {
                    for (ChapterMedia media : mediaList) {
                        // This lookup takes the media item itself rather than a video id.
                        Video video = databaseManager.getVideoItemRepository().findVideoItem(media);
                        if (video != null) {
                            if (video.getDownloadState() == 1 || video.getDownloadState() == 2 || video.getDownloadState() == 4) {
                                isDownloading = true;
                            }
                            // States 5 and 4 are skipped without enabling download. State 4 has
                            // already set isDownloading above.
                            if (video.getDownloadState() == 5 ||
                                    video.getDownloadState() == 4) {
                                logger.debug("Video '" + video.getFullContentPath() + "' already downloaded");
                                continue;
                            } else if (video.getDownloadState() != 0 &&
                                    video.getDownloadState() != 3) {
                                // Any other state means not eligible for download
                                continue;
                            }
                        }
                        // Any media item which is ready to download or not found in the db means this item can be downloaded
                        // From here out it won't matter - can download.
                        canDownload = true;
                        break;
                    }
                }

                // Example: with media in states 5 and 5, the donut is gray and deletes on tap.
                // With states 2 and 5 it is gray with no action. With states 5 and a missing video
                // it is accent and downloads on tap.
                if (canDownload) {
                    holder.donutProgress.setInnerBackgroundColor(accentColor);
                    holder.donutProgress.setUnfinishedStrokeColor(accentColor);
                    holder.donutProgress.setOnClickListener(downloadClickListener);
                } else {
                    holder.donutProgress.setInnerBackgroundColor(ContextCompat.getColor(context, android.R.color.darker_gray));
                    holder.donutProgress.setUnfinishedStrokeColor(ContextCompat.getColor(context, android.R.color.darker_gray));
                    holder.donutProgress.setOnClickListener(isDownloading ? null : deleteClickListener);
                }
            }
        } else {
            // The listener is cleared as well as hidden, so a recycled holder does not keep a
            // stale action.
            holder.donutProgress.setOnClickListener(null);
            holder.donutProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public DrawerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView attaches the row itself, so attachToRoot must be false.
        View view = layoutInflater.inflate(itemLayoutResId, parent, false);
        DrawerViewHolder holder = new DrawerViewHolder(view);
        // The row view is tagged with its holder too.
        view.setTag(holder);
        return holder;
    }

    /**
     * Does not notify, so the caller must refresh the rows for the highlight to move.
     */
    public void setCurrentSelectedChapter(int currentSelectedChapter) {
        this.currentSelectedChapter = currentSelectedChapter;
    }

    /**
     * Stores the value without notifying. It is used by the next single-video bind.
     */
    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    /**
     * Stores the id without notifying. The next bind of a chapter holding this video reads it and
     * clears it.
     */
    public void setCurrentVideoId(String currentVideoId) {
        this.currentVideoId = currentVideoId;
    }

    /**
     * Example: with 10 chapters, an index of 3 rebinds only row 3, while DOWNLOADING_CHAPTER_NONE
     * or an index of 10 or more rebinds every row.
     */
    public void updateButtonCompleted(String videoId, int chapterIndex) {
        currentVideoId = videoId;
        if (chapterIndex == DOWNLOADING_CHAPTER_NONE || chapterIndex >= getItemCount()) {
            notifyDataSetChanged();
        } else {
            notifyItemChanged(chapterIndex);
        }
    }

    /**
     * Same refresh rule as updateButtonCompleted, but it also stores the progress that the
     * single-video bind draws for states 1, 2 and 4.
     */
    public void updateButtonProgress(String videoId, int progress, int chapterIndex) {
        currentVideoId = videoId;
        downloadProgress = progress;
        if (chapterIndex == DOWNLOADING_CHAPTER_NONE || chapterIndex >= getItemCount()) {
            notifyDataSetChanged();
        } else {
            notifyItemChanged(chapterIndex);
        }
    }

    /**
     * Leaves currentVideoId and downloadProgress as they are, so the refreshed rows use whatever
     * is already pending.
     */
    public void updateButtonStarted(String videoId, int chapterIndex) {
        if (chapterIndex == DOWNLOADING_CHAPTER_NONE || chapterIndex >= getItemCount()) {
            notifyDataSetChanged();
        } else {
            notifyItemChanged(chapterIndex);
        }
    }
}
