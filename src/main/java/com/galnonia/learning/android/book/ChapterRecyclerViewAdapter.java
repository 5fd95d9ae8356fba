/*
 * Shows a flat list of chapter items in a RecyclerView, picking one of several row layouts for
 * each item and styling every row from a shared palette. getItemViewType turns an item's type
 * ordinal into a view-type code. onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder passes the item to that holder's bindItem. Holders read adapter state directly:
 * the palette, the display options, the parent type string and a progress map keyed by item id.
 * Group rows expand and collapse in place by inserting or removing their elements in the shared
 * items list and reporting the exact changed range. Taps on media, linked content and assessment
 * rows are passed to the ElementClickListener.
 */
package com.galnonia.learning.android.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.android.html.DefaultSpanFactory;
import com.galnonia.android.html.HtmlBulletSpan;
import com.galnonia.android.html.HtmlTextView;
import com.galnonia.learning.android.book.ui.CustomDisplayOptions;
import com.galnonia.learning.android.book.util.BookUiUtil;
import com.galnonia.market.model.android.ChapterRecyclerItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.Target;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link RecyclerView.Adapter} that can display a {@link ChapterRecyclerItem}.
 */
public class ChapterRecyclerViewAdapter extends RecyclerView.Adapter<ChapterRecyclerViewAdapter.ViewHolder> {
    public static final Logger logger = LoggerFactory.getLogger(ChapterRecyclerViewAdapter.class);

    /**
     * Visible rows in display order. This is the same list instance the caller passed in, and it
     * is changed in place when groups open or close. Positions therefore shift as groups expand,
     * and the caller sees those changes too.
     */
    public final List<ChapterRecyclerItem> items;
    /**
     * Supplies the fonts, sizes, colors, drawables and button texts. Most are applied once when a
     * holder is created; group indicators and assessment buttons also read it during bind.
     */
    public final NativeBookPalette palette;
    /**
     * Switches the progress and duration badges on or off per content kind, and is also passed to
     * BookUiUtil.getProgressColor when a badge background is chosen.
     */
    public final CustomDisplayOptions displayOptions;
    public final LayoutInflater inflater;
    /**
     * Built from the application context, so image requests are tied to the application rather
     * than to one activity's lifecycle.
     */
    public final RequestManager glide;
    public final ElementClickListener clickListener;
    /**
     * Compared against "course". It chooses between two layouts for one item type, and it must be
     * "course" for the progress and duration badges of HTML, audio, PDF and video rows to appear.
     */
    public final String parentType;
    /**
     * Progress per item id, read at bind time. An id with no entry yields null. Assessment rows
     * treat a value of 1 or more as completed.
     */
    public final Map<String, Double> progressById;

    public ChapterRecyclerViewAdapter(@NonNull Context context,
                                      @NonNull List<ChapterRecyclerItem> items,
                                      @NonNull NativeBookPalette palette,
                                      @NonNull CustomDisplayOptions displayOptions,
                                      @NonNull ElementClickListener clickListener,
                                      @NonNull String parentType,
                                      @NonNull Map<String, Double> progressById) {
        // Derived from the given context and used to inflate every row layout with the parent
        // passed in but not attached.
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.palette = palette;
        this.displayOptions = displayOptions;
        glide = Glide.with(context.getApplicationContext());
        this.clickListener = clickListener;
        this.parentType = parentType;
        this.progressById = progressById;
    }

    @Override
    public int getItemCount() {
        // Counts the current rows, including the elements of any expanded group, because expanding
        // and collapsing edits this same list.
        return items.size();
    }

    /**
     * Depth-first collapse of every open descendant of group. Each open child is marked closed,
     * its own open descendants are collapsed first, and then its elements are removed from items,
     * so the whole expanded subtree leaves the list, not just one level. Closed children are
     * skipped because their elements are not in the list. The group itself is neither marked nor
     * removed here; the caller does that.
     */
    private void closeNestedGroups(ChapterRecyclerItem group) {
        for (ChapterRecyclerItem child : group.getElements()) {
            if (child.isOpen()) {
                child.setOpen(false);
                closeNestedGroups(child);
                items.removeAll(child.getElements());
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Looks up the item at the adapter position; the position must be inside the current list,
        // which changes size as groups expand.
        ChapterRecyclerItem chapterRecyclerItem = items.get(position);
        // Switches on the enum ordinal, not the constant, so reordering the type's constants
        // changes which layout an item gets. Ordinals 1 to 9 map to codes 0 to 8, and ordinals 11
        // and 12 map to codes 12 and 13.
        switch (chapterRecyclerItem.getType().ordinal()) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            case 6:
                return 5;
            case 7:
                return 6;
            case 8:
                return 7;
            case 9:
                return 8;
            case 10:
                // Ordinal 10 splits by parent: a "course" parent gets code 11, the course layout
                // with progress and duration, and any other parent string gets code 10, the plain
                // linked-content layout.
                if (parentType.equals("course")) {
                    return 11;
                }
                return 10;
            case 11:
                return 12;
            case 12:
                return 13;
        }
        // Ordinal 0 and any ordinal above 12 fall back to code 9. onCreateViewHolder has no case
        // for 9, so these items render through the unknown-type layout.
        return 9;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The holder was created for this position's view type, so its bindItem receives an item
        // of the kind it expects.
        ChapterRecyclerItem item = items.get(position);
        holder.bindItem(item);
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The codes here must match those returned by getItemViewType. Any code without a case,
        // including 9, falls through to the unknown layout below.
        switch (viewType) {
            case 0: {
                View view = inflater.inflate(R.layout.chapter_title_list_item, parent, false);
                return new ChapterTitleViewHolder(view);
            }
            case 1: {
                View view = inflater.inflate(R.layout.html_list_item, parent, false);
                return new HtmlViewHolder(view);
            }
            case 2: {
                View view = inflater.inflate(R.layout.audio_list_item, parent, false);
                return new AudioViewHolder(view);
            }
            case 3: {
                View view = inflater.inflate(R.layout.image_list_item, parent, false);
                return new ImageViewHolder(view);
            }
            case 4: {
                View view = inflater.inflate(R.layout.pdf_list_item, parent, false);
                return new PdfViewHolder(view);
            }
            case 5: {
                View view = inflater.inflate(R.layout.video_list_item, parent, false);
                return new VideoViewHolder(view);
            }
            case 6: {
                View view = inflater.inflate(R.layout.group_list_item, parent, false);
                return new GroupViewHolder(view);
            }
            case 7: {
                View view = inflater.inflate(R.layout.panel_list_item, parent, false);
                return new PanelViewHolder(view);
            }
            case 8: {
                View view = inflater.inflate(R.layout.blocklist_list_item, parent, false);
                return new BlockListViewHolder(view);
            }
            case 10: {
                View view = inflater.inflate(R.layout.linked_content_list_item, parent, false);
                return new LinkedContentViewHolder(view);
            }
            case 11: {
                View view = inflater.inflate(R.layout.course_linked_content_list_item, parent, false);
                return new CourseLinkedContentViewHolder(view);
            }
            case 12: {
                View view = inflater.inflate(R.layout.module_assessment_list_item, parent, false);
                return new ModuleAssessmentViewHolder(view);
            }
            // Codes 12 and 13 share one layout and the same styling. They differ only in which
            // palette texts label the assessment button.
            case 13: {
                View view = inflater.inflate(R.layout.module_assessment_list_item, parent, false);
                return new AssessmentViewHolder(view);
            }
        }
        // Fallback row for codes not listed above, so an unexpected type still gets a holder
        // instead of failing.
        View view = inflater.inflate(R.layout.unknown_list_item, parent, false);
        return new UnknownViewHolder(view);
    }

    /**
     * Base for every row holder. Subclass constructors look up and style their views once.
     * bindItem fills those views from one item each time the holder is bound or recycled, so it
     * must reset anything a previous item may have changed.
     */
    public abstract static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        public abstract void bindItem(ChapterRecyclerItem item);
    }

    /**
     * Static, unlike the other holders, because it reads no adapter state.
     */
    public static class UnknownViewHolder extends ViewHolder {
        public final TextView textView;

        public UnknownViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.unknown);
        }

        @Override
        public void bindItem(ChapterRecyclerItem item) {
            // Shows the raw enum constant name, so an item whose type has no layout is still
            // identifiable on screen.
            textView.setText(item.getType().name());
        }
    }

    /**
     * Gives bullet spans in rendered HTML the palette's bullet color, radius and type. The gap
     * width still comes from the HTML library's caller. It is an inner class because it reads the
     * adapter's palette.
     */
    public class BulletSpanFactory extends DefaultSpanFactory {
        @Override
        public HtmlBulletSpan createBulletSpan(int gapWidth) {
            return new HtmlBulletSpan(gapWidth, palette.getBulletColor(), palette.getBulletRadius(), palette.getBulletType());
        }
    }

    /**
     * Renders an item's HTML string with palette bullets, plus an optional estimated-time badge
     * for course parents.
     */
    public class HtmlViewHolder extends ViewHolder {
        public final HtmlTextView htmlView;
        public final BulletSpanFactory spanFactory;
        public final RelativeLayout durationContainer;
        public final TextView durationView;
        public final boolean showDuration;

        public HtmlViewHolder(View view) {
            super(view);
            spanFactory = new BulletSpanFactory();
            htmlView = view.findViewById(R.id.htmlText);
            htmlView.setTypeface(palette.getDefaultTextFont());
            htmlView.setTextSize(palette.getDefaultTextFontSize());
            htmlView.setTextColor(palette.getDefaultTextColor());
            durationContainer = view.findViewById(R.id.html_duration_container);
            durationView = view.findViewById(R.id.html_duration);
            durationView.setTypeface(palette.getDefaultTextFont());
            // Computed once per holder, since parentType and displayOptions are final for the
            // adapter's lifetime; bindItem only checks the flag.
            showDuration = parentType.equals("course") && displayOptions.shouldDisplayHtmlDuration();
        }

        @Override
        public void bindItem(ChapterRecyclerItem item) {
            htmlView.setHtml(item.getHtmlString(), spanFactory);
            // The duration row is shown only when it is enabled and the item has an estimated
            // time. Otherwise it is hidden, so a recycled holder does not keep a previous item's
            // duration.
            if (showDuration && item.getEstimatedCompletionTime() != null) {
                durationContainer.setVisibility(View.VISIBLE);
                durationView.setText(item.getEstimatedCompletionTime());
            } else {
                durationContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Chapter heading row, styled with the palette's chapter title font, size and color.
     */
    public class ChapterTitleViewHolder extends ViewHolder {
        public final TextView titleView;

        public ChapterTitleViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.chapterTitle);
            titleView.setTypeface(palette.getChapterTitleFont());
            titleView.setTextSize(palette.getChapterTitleFontSize());
            titleView.setTextColor(palette.getChapterTitleColor());
        }

        @Override
        public void bindItem(ChapterRecyclerItem item) {
            titleView.setText(item.getTitle());
        }
    }

    /**
     * Audio row with a play button, an HTML caption, and optional progress and duration badges
     * that appear only for course parents.
     */
    public class AudioViewHolder extends ViewHolder {
        public final ImageButton audioButton;
        public final HtmlTextView captionView;
        public final RelativeLayout durationContainer;
        public final TextView durationView;
        public final TextView progressView;
        public final boolean showProgress;
        public final boolean showDuration;

        public AudioViewHolder(View view) {
            super(view);
            audioButton = view.findViewById(R.id.audioButton);
            captionView = view.findViewById(R.id.caption);
            durationContainer = view.findViewById(R.id.audio_duration_container);
            durationView = view.findViewById(R.id.audio_duration);
            progressView = view.findViewById(R.id.audio_progress);
            captionView.setTypeface(palette.getCaptionTextFont());
            captionView.setTextColor(palette.getCaptionTextColor());
            captionView.setTextSize(palette.getCaptionTextFontSize());
            durationView.setTypeface(palette.getDefaultTextFont());
            progressView.setTypeface(palette.getDefaultTextFont());
            // Progress visibility depends only on these holder-wide flags, so the constructor sets
            // it once. bindItem fills in the text only while it is shown.
            showProgress = parentType.equals("course") && displayOptions.shouldDisplayAudioProgress();
            showDuration = parentType.equals("course") && displayOptions.shouldDisplayAudioDuration();
            if (showProgress) {
                progressView.setVisibility(View.VISIBLE);
            } else {
                progressView.setVisibility(View.GONE);
            }
        }

        @Override
        public void bindItem(ChapterRecyclerItem item) {
            // A null label clears the caption.
            if (item.getLabel() != null) {
                captionView.setHtml(item.getLabel());
            } else {
                captionView.setText("");
            }
            // A new listener is attached on every bind so that it captures the current item.
            // Without it, a recycled holder would report the item it was first bound to.
            audioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onElementClicked(item);
                }
            });
            if (showProgress) {
                // progress is null when the id has no entry, and it is passed as-is to BookUiUtil
                // for both the percent text and the background resource.
                Double progress = progressById.get(item.getId());
                String progressStr = BookUiUtil.getPercentStringFromDouble(progress);
                progressView.setText(progressStr);
                progressView.setBackgroundResource(BookUiUtil.getProgressColor(progress, displayOptions));
            }
            // Same rule as in the HTML row: hidden unless enabled and present, which also clears a
            // recycled row's badge.
            if (showDuration && item.getEstimatedCompletionTime() != null) {
                durationContainer.setVisibility(View.VISIBLE);
                durationView.setText(item.getEstimatedCompletionTime());
            } else {
                durationContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Image row whose picture and label both come from the item. Tapping the image reports the
     * item.
     */
    public class ImageViewHolder extends ViewHolder {
        public final ImageView imageView;
        public final TextView labelView;

        public ImageViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imageView);
            labelView = view.findViewById(R.id.label);
            labelView.setTypeface(palette.getCaptionTextFont());
            labelView.setTextColor(palette.getCaptionTextColor());
            labelView.setTextSize(palette.getCaptionTextFontSize());
        }

        @Override
        public void bindItem(ChapterRecyclerItem item) {
            // The loading placeholder is used both while loading and on failure. There is no size
            // override, so Glide fits the image to the ImageView, unlike the PDF and video
            // thumbnails.
            glide.load(item.getContentFile())
                    .placeholder(R.drawable.loading_placeholder)
                    .error(R.drawable.loading_placeholder)
                    .into(imageView);
            // The label is set as plain text here, while PDF and audio captions are rendered as
            // HTML.
            labelView.setText(item.getLabel());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onElementClicked(item);
                }
            });
        }
    }

    /**
     * PDF row with a thumbnail, an HTML label, a read button, and optional progress and duration
     * badges for course parents.
     */
    public class PdfViewHolder extends ViewHolder {
        public final ImageView thumbnailView;
        public final HtmlTextView labelView;
        public final Button readButton;
        public final BulletSpanFactory spanFactory;
        public final RelativeLayout durationContainer;
        public final TextView durationView;
        public final TextView progressView;
        public final boolean showProgress;
        public final boolean showDuration;

        public PdfViewHolder(View view) {
            super(view);
            spanFactory = new BulletSpanFactory();
            // The background is only colored once, so it stays a local rather than a field.
            ConstraintLayout backgroundView = view.findViewById(R.id.backgroundView);
            thumbnailView = view.findViewById(R.id.pdfView);
            labelView = view.findViewById(R.id.label);
            readButton = view.findViewById(R.id.readButton);
            durationContainer = view.findViewById(R.id.pdf_duration_container);
            durationView = view.findViewById(R.id.pdf_duration);
            progressView = view.findViewById(R.id.pdf_progress);
            backgroundView.setBackgroundColor(palette.getPdfBackgroundColor());
            labelView.setTypeface(palette.getCaptionTextFont());
            labelView.setTextColor(palette.getCaptionTextColor());
            labelView.setTextSize(palette.getCaptionTextFontSize());
            readButton.setBackgroundColor(palette.getPdfViewButtonBackgroundColor());
            readButton.setTypeface(palette.getPdfButtonFont());
            readButton.setTextColor(palette.getPdfViewButtonTextColor());
            durationView.setTypeface(palette.getDefaultTextFont());
            progressView.setTypeface(palette.getDefaultTextFont());
            showProgress = parentType.equals("course") && displayOptions.shouldDisplayPdfProgress();
            showDuration = parentType.equals("course") && displayOptions.shouldDisplayPdfDuration();
            if (showProgress) {
                progressView.setVisibility(View.VISIBLE);
            } else {
                progressView.setVisibility(View.GONE);
            }
        }

        @Override
        public void bindItem(ChapterRecyclerItem item) {
            // SIZE_ORIGINAL makes Glide decode the thumbnail at its source dimensions instead of
            // the view's measured size.
            glide.load(item.getThumbnailFile())
                    .placeholder(R.drawable.loading_placeholder)
                    .error(R.drawable.loading_placeholder)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .into(thumbnailView);
            // The label is rendered as HTML with palette-styled bullets, or cleared when
            // null.
            if (item.getLabel() != null) {
                labelView.setHtml(item.getLabel(), spanFactory);
            } else {
                labelView.setText("");
            }
            // Only the read button reports the item; taps on the thumbnail or label do nothing.
            readButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onElementClicked(item);
                }
            });
            // Same progress logic as the audio row: a null or missing entry goes to BookUiUtil
            // unchanged.
            if (showProgress) {
                Double progress = progressById.get(item.getId());
                String progressStr = BookUiUtil.getPercentStringFromDouble(progress);
                progressView.setText(progressStr);
                progressView.setBackgroundResource(BookUiUtil.getProgressColor(progress, displayOptions));
            }
            if (showDuration && item.getEstimatedCompletionTime() != null) {
                durationContainer.setVisibility(View.VISIBLE);
                durationView.setText(item.getEstimatedCompletionTime());
            } else {
                durationContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Video row with a thumbnail, a play overlay, a plain-text label, and optional progress and
     * duration badges for course parents.
     */
    public class VideoViewHolder extends ViewHolder {
        public final ImageView thumbnailView;
        public final FrameLayout playButton;
        public final TextView labelView;
        public final RelativeLayout durationContainer;
        public final TextView durationView;
        public final TextView percentView;
        public final boolean showProgress;
        public final boolean showDuration;

        public VideoViewHolder(View view) {
            super(view);
            thumbnailView = view.findViewById(R.id.videoView);
            playButton = view.findViewById(R.id.playButton);
            labelView = view.findViewById(R.id.label);
            durationContainer = view.findViewById(R.id.video_duration_container);
            durationView = view.findViewById(R.id.video_duration);
            percentView = view.findViewById(R.id.video_percent);
            labelView.setTypeface(palette.getCaptionTextFont());
            labelView.setTextColor(palette.getCaptionTextColor());
            labelView.setTextSize(palette.getCaptionTextFontSize());
            durationView.setTypeface(palette.getDefaultTextFont());
            percentView.setTypeface(palette.getDefaultTextFont());
            // The video flags come from their own display options, so video badges can be enabled
            // independently of audio and PDF.
            showProgress = parentType.equals("course") && displayOptions.shouldDisplayVideoProgress();
            showDuration = parentType.equals("course") && displayOptions.shouldDisplayVideoDuration();
            if (showProgress) {
                percentView.setVisibility(View.VISIBLE);
            } else {
                percentView.setVisibility(View.GONE);
            }
        }

        @Override
        public void bindItem(ChapterRecyclerItem item) {
            glide.load(item.getThumbnailFile())
                    .placeholder(R.drawable.loading_placeholder)
                    .error(R.drawable.loading_placeholder)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .into(thumbnailView);
            labelView.setText(item.getLabel());
            // The whole play-button frame takes the click and reports the current item.
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onElementClicked(item);
                }
            });
            if (showProgress) {
                Double progress = progressById.get(item.getId());
                String progressStr = BookUiUtil.getPercentStringFromDouble(progress);
                percentView.setText(progressStr);
                percentView.setBackgroundResource(BookUiUtil.getProgressColor(progress, displayOptions));
            }
            if (showDuration && item.getEstimatedCompletionTime() != null) {
                durationContainer.setVisibility(View.VISIBLE);
                durationView.setText(item.getEstimatedCompletionTime());
            } else {
                durationContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Header of an expandable group. Its indicator button inserts or removes the group's elements
     * directly below it in the shared list.
     */
    public class GroupViewHolder extends ViewHolder {
        public final ImageButton indicatorButton;
        public final TextView titleView;

        public GroupViewHolder(View view) {
            super(view);
            RelativeLayout backgroundView = view.findViewById(R.id.groupBackground);
            titleView = view.findViewById(R.id.groupText);
            indicatorButton = view.findViewById(R.id.indicatorButton);
            backgroundView.setBackgroundColor(palette.getGroupTitleBackgroundColor());
            titleView.setTypeface(palette.getGroupTitleFont());
            titleView.setTextSize(palette.getGroupTitleFontSize());
            titleView.setTextColor(palette.getGroupTitleTextColor());
            // Starts with the open drawable; bindItem replaces it for each item according to its
            // open flag.
            indicatorButton.setBackgroundResource(palette.getGroupOpenDrawable());
        }

        @Override
        public void bindItem(ChapterRecyclerItem item) {
            titleView.setText(item.getLabel());
            // An open item gets the palette's close drawable and a closed item gets the open
            // drawable. Because this is set on every bind, notifyItemChanged on the group row is
            // enough to swap it.
            if (item.isOpen()) {
                indicatorButton.setBackgroundResource(palette.getGroupCloseDrawable());
            } else {
                indicatorButton.setBackgroundResource(palette.getGroupOpenDrawable());
            }
            indicatorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read when the click happens, not at bind time, because expanding or
                    // collapsing rows above can move this group after it was bound.
                    final int startIndex = getAdapterPosition();
                    // Closed to open inserts the group's elements. Open to closed removes them.
                    // Nested open groups are closed along with it.
                    if (!item.isOpen()) {
                        item.setOpen(true);
                        // Elements go directly below the group row. Example: a group at position 4
                        // with 3 elements adds rows at 5, 6 and 7, and notifyItemRangeInserted(5,
                        // 3) reports exactly that range.
                        items.addAll(startIndex + 1, item.getElements());
                        // Rebinds the group row itself so its indicator drawable switches.
                        notifyItemChanged(startIndex);
                        notifyItemRangeInserted(startIndex + 1, item.getElements().size());
                    } else {
                        item.setOpen(false);
                        // The size is taken before any removal, so the removed count also includes
                        // collapsed nested rows. Example: a group at 2 with 3 elements, one of
                        // them an open group showing 2 more, loses 5 rows, and
                        // notifyItemRangeRemoved(3, 5) covers them. This holds because an expanded
                        // subtree always sits contiguously below its group.
                        int sizeBefore = items.size();
                        closeNestedGroups(item);
                        // Nested subtrees are removed first, then the group's own elements.
                        // Removal works by element equality across the whole list, not by
                        // position.
                        items.removeAll(item.getElements());
                        notifyItemChanged(startIndex);
                        notifyItemRangeRemoved(startIndex + 1, sizeBefore - items.size());
                    }
                }
            });
        }
    }

    /**
     * Panel row with a plain-text title from the label and an HTML body from the comment, each
     * with its own palette colors.
     */
    public class PanelViewHolder extends ViewHolder {
        public final TextView titleView;
        public final BulletSpanFactory spanFactory;
        public final HtmlTextView bodyView;

        public PanelViewHolder(View view) {
            super(view);
            spanFactory = new BulletSpanFactory();
            titleView = view.findViewById(R.id.title);
            bodyView = view.findViewById(R.id.body);
            titleView.setBackgroundColor(palette.getPanelTitleBackgroundColor());
            titleView.setTypeface(palette.getPanelTitleFont());
            titleView.setTextSize(palette.getPanelTitleFontSize());
            titleView.setTextColor(palette.getPanelTitleTextColor());
            bodyView.setBackgroundColor(palette.getPanelBodyBackgroundColor());
            bodyView.setTypeface(palette.getPanelBodyFont());
            bodyView.setTextSize(palette.getPanelBodyFontSize());
            bodyView.setTextColor(palette.getPanelBodyTextColor());
        }

        @Override
        public void bindItem(ChapterRecyclerItem item) {
            // The label may be null here; it is passed to setText unchecked.
            titleView.setText(item.getLabel());
            // The body is cleared when no comment exists.
            if (item.getComment() != null) {
                bodyView.setHtml(item.getComment(), spanFactory);
            } else {
                bodyView.setText("");
            }
        }
    }

    /**
     * Block-list row: the surrounding block and the text get separate palette background colors,
     * and the label is rendered as HTML.
     */
    public class BlockListViewHolder extends ViewHolder {
        public final HtmlTextView textView;
        public final BulletSpanFactory spanFactory;

        public BlockListViewHolder(View view) {
            super(view);
            spanFactory = new BulletSpanFactory();
            RelativeLayout blockView = view.findViewById(R.id.blockView);
            textView = view.findViewById(R.id.itemText);
            blockView.setBackgroundColor(palette.getBlockListBlockColor());
            textView.setBackgroundColor(palette.getBlockListTextBackgroundColor());
            textView.setTypeface(palette.getBlockListTextFont());
            textView.setTextSize(palette.getBlockListTextFontSize());
            textView.setTextColor(palette.getBlockListTextColor());
        }

        @Override
        public void bindItem(ChapterRecyclerItem item) {
            // The HTML text is cleared when the label is null.
            if (item.getLabel() != null) {
                textView.setHtml(item.getLabel(), spanFactory);
            } else {
                textView.setText("");
            }
        }
    }

    /**
     * Linked-content row for non-course parents (code 10): an icon, a header from the label, and
     * the content's name and author.
     */
    public class LinkedContentViewHolder extends ViewHolder {
        public final LinearLayout backgroundView;
        public final TextView headerView;
        public final ImageView icon;
        public final TextView nameView;
        public final TextView authorView;

        public LinkedContentViewHolder(View view) {
            super(view);
            backgroundView = view.findViewById(R.id.backgroundView);
            RelativeLayout headerBackground = view.findViewById(R.id.headerView);
            icon = view.findViewById(R.id.icon);
            headerView = view.findViewById(R.id.header);
            nameView = view.findViewById(R.id.name);
            authorView = view.findViewById(R.id.author);
            backgroundView.setBackgroundColor(palette.getLinkedContentBodyBackgroundColor());
            headerBackground.setBackgroundColor(palette.getLinkedContentTitleBackgroundColor());
            headerView.setTypeface(palette.getLinkedContentTitleFont());
            headerView.setTextSize(palette.getLinkedContentTitleFontSize());
            headerView.setTextColor(palette.getLinkedContentTitleTextColor());
            nameView.setTypeface(palette.getLinkedContentBodyFont());
            nameView.setTextSize(palette.getLinkedContentBodyFontSize());
            nameView.setTextColor(palette.getLinkedContentBodyTextColor());
            authorView.setTypeface(palette.getLinkedContentBodyFont());
            authorView.setTextSize(palette.getLinkedContentBodyFontSize());
            authorView.setTextColor(palette.getLinkedContentBodyTextColor());
        }

        @Override
        public void bindItem(ChapterRecyclerItem item) {
            // The icon comes from the item's content URI, loaded at original size with the loading
            // placeholder on failure.
            glide.load(item.getContentUri())
                    .placeholder(R.drawable.loading_placeholder)
                    .error(R.drawable.loading_placeholder)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .into(icon);
            headerView.setText(item.getLabel());
            // getContent() is dereferenced without a check, so every item routed to this row must
            // carry content.
            nameView.setText(item.getContent().getName());
            authorView.setText(item.getContent().getAuthor());
            // The whole background area reports the tap, not just the icon.
            backgroundView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onElementClicked(item);
                }
            });
        }
    }

    /**
     * Linked content under a "course" parent (code 11). Unlike the other badge rows, it always
     * shows the progress percent and shows a duration whenever the item has one, without checking
     * displayOptions flags. Only fonts and sizes come from the palette here, not colors.
     */
    public class CourseLinkedContentViewHolder extends ViewHolder {
        public final LinearLayout container;
        public final TextView titleView;
        public final TextView subHeader;
        public final ImageView icon;
        public final TextView percentView;
        public final TextView durationView;
        public final RelativeLayout durationContainer;

        public CourseLinkedContentViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.container);
            icon = view.findViewById(R.id.icon);
            subHeader = view.findViewById(R.id.sub_header);
            titleView = view.findViewById(R.id.title);
            percentView = view.findViewById(R.id.element_percent);
            durationView = view.findViewById(R.id.element_duration);
            durationContainer = view.findViewById(R.id.element_duration_container);
            titleView.setTypeface(palette.getLinkedContentTitleFont());
            titleView.setTextSize(palette.getLinkedContentTitleFontSize());
            subHeader.setTypeface(palette.getLinkedContentBodyFont());
            subHeader.setTextSize(palette.getLinkedContentBodyFontSize());
            percentView.setTypeface(palette.getDefaultTextFont());
            durationView.setTypeface(palette.getDefaultTextFont());
        }

        @Override
        public void bindItem(ChapterRecyclerItem item) {
            // Uses a light gray drawable as both placeholder and error image instead of the
            // loading placeholder.
            glide.load(item.getContentUri())
                    .placeholder(R.drawable.light_gray_150x150)
                    .error(R.drawable.light_gray_150x150)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .into(icon);
            // The sub-header is the content's type string with its first character capitalized by
            // BookUiUtil, so getContent() must not be null.
            subHeader.setText(BookUiUtil.capitalizeFirstCharacter(item.getContent().getType()));
            titleView.setText(item.getContent().getName());
            // A missing id gives null progress, which is passed unchanged to BookUiUtil for the
            // text and background.
            Double progress = progressById.get(item.getId());
            String progressStr = BookUiUtil.getPercentStringFromDouble(progress);
            percentView.setText(progressStr);
            percentView.setBackgroundResource(BookUiUtil.getProgressColor(progress, displayOptions));
            if (item.getEstimatedCompletionTime() != null) {
                durationContainer.setVisibility(View.VISIBLE);
                durationView.setText(item.getEstimatedCompletionTime());
            } else {
                durationContainer.setVisibility(View.GONE);
            }
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onElementClicked(item);
                }
            });
        }
    }

    /**
     * Assessment row (code 12): an HTML label, an optional HTML comment, and a button whose text,
     * color and background reflect completion.
     */
    public class ModuleAssessmentViewHolder extends ViewHolder {
        public final HtmlTextView labelView;
        public final HtmlTextView commentView;
        public final RelativeLayout buttonView;
        public final TextView buttonTextView;
        public final BulletSpanFactory spanFactory;

        public ModuleAssessmentViewHolder(View view) {
            super(view);
            spanFactory = new BulletSpanFactory();
            labelView = view.findViewById(R.id.assessment_label);
            commentView = view.findViewById(R.id.assessment_comment);
            buttonView = view.findViewById(R.id.assessment_button);
            buttonTextView = view.findViewById(R.id.assessment_button_text);
            labelView.setTypeface(palette.getAssessmentLabelFont());
            labelView.setTextSize(palette.getAssessmentLabelFontSize());
            labelView.setTextColor(palette.getAssessmentLabelTextColor());
            commentView.setTypeface(palette.getAssessmentCommentFont());
            commentView.setTextSize(palette.getAssessmentCommentFontSize());
            commentView.setTextColor(palette.getAssessmentCommentTextColor());
            buttonTextView.setTypeface(palette.getAssessmentButtonFont());
            buttonTextView.setTextSize(palette.getAssessmentButtonFontSize());
        }

        @Override
        public void bindItem(ChapterRecyclerItem item) {
            labelView.setHtml(item.getLabel(), spanFactory);
            // A null or empty comment hides the view entirely, unlike panel rows, which keep the
            // view and clear its text.
            if (item.getComment() == null || item.getComment().isEmpty()) {
                commentView.setVisibility(View.GONE);
            } else {
                commentView.setVisibility(View.VISIBLE);
                commentView.setHtml(item.getComment(), spanFactory);
            }
            Double progress = progressById.get(item.getId());
            // The completion threshold is 1.0. Example: null or 0.99 gives the not-started text
            // and background, while 1.0 or 1.2 gives the completed look. Both branches set text,
            // color and background, so recycled rows never mix states.
            if (progress == null || progress < 1d) {
                buttonTextView.setText(palette.getAssessmentButtonNotStartedText());
                buttonTextView.setTextColor(palette.getAssessmentButtonNotStartedTextColor());
                buttonView.setBackgroundResource(palette.getAssessmentButtonNotStartedBackground());
            } else {
                buttonTextView.setText(palette.getAssessmentButtonCompletedText());
                buttonTextView.setTextColor(palette.getAssessmentButtonCompletedTextColor());
                buttonView.setBackgroundResource(palette.getAssessmentButtonCompletedBackground());
            }
            buttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onElementClicked(item);
                }
            });
        }
    }

    /**
     * Same layout and logic as the module assessment row (code 13), but the button text comes from
     * the palette's branching-scenario entries. Colors and backgrounds are shared with
     * assessments.
     */
    public class AssessmentViewHolder extends ViewHolder {
        public final HtmlTextView labelView;
        public final HtmlTextView commentView;
        public final RelativeLayout buttonView;
        public final TextView buttonTextView;
        public final BulletSpanFactory spanFactory;

        public AssessmentViewHolder(View view) {
            super(view);
            spanFactory = new BulletSpanFactory();
            labelView = view.findViewById(R.id.assessment_label);
            commentView = view.findViewById(R.id.assessment_comment);
            buttonView = view.findViewById(R.id.assessment_button);
            buttonTextView = view.findViewById(R.id.assessment_button_text);
            labelView.setTypeface(palette.getAssessmentLabelFont());
            labelView.setTextSize(palette.getAssessmentLabelFontSize());
            labelView.setTextColor(palette.getAssessmentLabelTextColor());
            commentView.setTypeface(palette.getAssessmentCommentFont());
            commentView.setTextSize(palette.getAssessmentCommentFontSize());
            commentView.setTextColor(palette.getAssessmentCommentTextColor());
            buttonTextView.setTypeface(palette.getAssessmentButtonFont());
            buttonTextView.setTextSize(palette.getAssessmentButtonFontSize());
        }

        @Override
        public void bindItem(ChapterRecyclerItem item) {
            labelView.setHtml(item.getLabel(), spanFactory);
            if (item.getComment() == null || item.getComment().isEmpty()) {
                commentView.setVisibility(View.GONE);
            } else {
                commentView.setVisibility(View.VISIBLE);
                commentView.setHtml(item.getComment(), spanFactory);
            }
            Double progress = progressById.get(item.getId());
            // Same 1.0 threshold as above: null or below counts as not started.
            if (progress == null || progress < 1d) {
                buttonTextView.setText(palette.getBranchingScenarioNotStartedText());
                buttonTextView.setTextColor(palette.getAssessmentButtonNotStartedTextColor());
                buttonView.setBackgroundResource(palette.getAssessmentButtonNotStartedBackground());
            } else {
                buttonTextView.setText(palette.getBranchingScenarioCompletedText());
                buttonTextView.setTextColor(palette.getAssessmentButtonCompletedTextColor());
                buttonView.setBackgroundResource(palette.getAssessmentButtonCompletedBackground());
            }
            buttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onElementClicked(item);
                }
            });
        }
    }

    /**
     * Receives the bound item when its audio, image, PDF read, video play, linked content, course
     * content or assessment control is tapped. Group expand and collapse is handled inside the
     * adapter and never reaches this listener.
     */
    public interface ElementClickListener {
        void onElementClicked(ChapterRecyclerItem element);
    }
}
