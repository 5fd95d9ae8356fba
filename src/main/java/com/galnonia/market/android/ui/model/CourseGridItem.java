/*
 * Shows one course as a card in a sectioned FlexibleAdapter grid, grouped under a
 * CourseHeaderGridItem section header. The constructor resolves two theme colours and a Glide
 * request manager once. bindViewHolder then writes the course's title, due date, icon, download
 * and open status, and progress into the cached views of a CourseViewHolder. Progress display is
 * handed to BookUiUtil.displayCourseProgress, with the holder passed as its
 * CourseProgressDisplayable target. Card and dot-menu taps go to the supplied CourseClickListener,
 * and whether the course counts as completed is decided only when the card is tapped.
 */
package com.galnonia.market.android.ui.model;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.galnonia.learning.android.book.ui.CourseProgressDisplayable;
import com.galnonia.learning.android.book.ui.CustomDisplayOptions;
import com.galnonia.learning.android.book.util.BookUiUtil;
import com.galnonia.market.android.R;
import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.LocalCourseInstance;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractSectionableItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;
import java.util.Objects;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.joda.time.LocalDate;

@Slf4j
public class CourseGridItem extends AbstractSectionableItem<CourseGridItem.CourseViewHolder, CourseHeaderGridItem> {
    /**
     * Colour ints, not resource ids, resolved from the theme in the constructor. bindViewHolder
     * uses them to colour the due-date text.
     */
    public final int standardTextColor;
    public final int warningTextColor;
    @Getter
    public final LocalCourseInstance course;
    @Getter
    public final CourseHeaderGridItem courseHeaderGridItem;
    /**
     * Obtained once from the constructor's Context and reused by every bind, so the item never
     * needs to keep the Context itself.
     */
    public final RequestManager requestManager;
    public final CourseClickListener clickListener;
    public final CustomDisplayOptions displayOptions;

    /**
     * Receives the bound course for taps on the card body or its dot menu. The card picks between
     * the two course callbacks by checking completion at tap time.
     */
    public interface CourseClickListener {
        void onActiveCourseClicked(LocalCourseInstance localCourseInstance);
        void onCompletedCourseClicked(LocalCourseInstance localCourseInstance);
        void onDotMenuClicked(LocalCourseInstance localCourseInstance);
    }

    /**
     * Looks up each view of active_course_grid_item once per inflated view, so rebinding a
     * recycled holder skips findViewById. bindViewHolder passes it to BookUiUtil as the
     * CourseProgressDisplayable target.
     */
    public static class CourseViewHolder extends FlexibleViewHolder implements CourseProgressDisplayable {
        public final CardView container;
        public final Button dotMenu;
        public final ImageView courseIcon;
        public final TextView courseTitle;
        public final TextView courseEndDate;
        public final ProgressBar progressBar;
        public final RelativeLayout cloudBackground;
        public final ImageView cloudDownload;
        public final RelativeLayout openIndicator;
        public final TextView coursePercent;
        public final RelativeLayout courseStateContainer;
        public final TextView courseState;
        public final ImageView courseStateIcon;

        public CourseViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            container = itemView.findViewById(R.id.container);
            dotMenu = itemView.findViewById(R.id.dot_menu);
            courseIcon = itemView.findViewById(R.id.course_icon);
            courseTitle = itemView.findViewById(R.id.course_title);
            courseEndDate = itemView.findViewById(R.id.course_end_date);
            progressBar = itemView.findViewById(R.id.progress_bar);
            cloudBackground = itemView.findViewById(R.id.cloud_background);
            cloudDownload = itemView.findViewById(R.id.cloud_download);
            openIndicator = itemView.findViewById(R.id.open_indicator);
            coursePercent = itemView.findViewById(R.id.course_percent);
            courseStateContainer = itemView.findViewById(R.id.course_state_container);
            courseState = itemView.findViewById(R.id.course_state);
            courseStateIcon = itemView.findViewById(R.id.course_state_icon);
        }

        @Override
        public void displayState(String state) {
            // A null state hides the whole container, and GONE also frees its layout space. This
            // avoids showing an empty label.
            if (state != null) {
                courseStateContainer.setVisibility(View.VISIBLE);
                courseState.setText(state);
            } else {
                courseStateContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void displayProgressString(String percentage) {
            coursePercent.setText(percentage);
        }

        @Override
        public void displayAssessmentIcon(Drawable drawable) {
            // A null drawable hides the icon instead of leaving a stale image from a recycled
            // binding.
            if (drawable != null) {
                courseStateIcon.setVisibility(View.VISIBLE);
                courseStateIcon.setImageDrawable(drawable);
            } else {
                courseStateIcon.setVisibility(View.GONE);
            }
        }

        /**
         * The int is applied to both views with setBackgroundResource, so it is treated as a
         * resource id.
         */
        @Override
        public void setBackgroundColor(int color) {
            courseStateContainer.setBackgroundResource(color);
            coursePercent.setBackgroundResource(color);
        }
    }

    /**
     * The header given to super becomes this item's section. The Context is used only inside the
     * constructor and is not stored.
     */
    public CourseGridItem(Context context, CourseHeaderGridItem courseHeaderGridItem, LocalCourseInstance course, CourseClickListener clickListener, CustomDisplayOptions displayOptions) {
        super(courseHeaderGridItem);
        this.courseHeaderGridItem = courseHeaderGridItem;
        this.course = course;
        this.clickListener = clickListener;
        this.displayOptions = displayOptions;
        requestManager = Glide.with(context);
        // TypedArray indexes follow this array's order: 0 is the standard colour and 1 is the
        // warning colour. A theme missing either attribute falls back to black or dark holo red.
        int[] attrs = new int[] {
                R.attr.standardTextColor,
                R.attr.warningTextColor };
        TypedArray ta = context.obtainStyledAttributes(attrs);
        standardTextColor = ContextCompat.getColor(context, ta.getResourceId(0, android.R.color.black));
        warningTextColor = ContextCompat.getColor(context, ta.getResourceId(1, android.R.color.holo_red_dark));
        // The TypedArray is recycled once both colours have been copied into fields.
        ta.recycle();
    }

    /**
     * Two items are equal when their header, course and listener are all equal. displayOptions and
     * the resolved colours play no part. hashCode below uses the same three fields so the two stay
     * consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CourseGridItem)) {
            return false;
        }
        CourseGridItem that = (CourseGridItem) o;
        return courseHeaderGridItem.equals(that.courseHeaderGridItem) && course.equals(that.course)
                && clickListener.equals(that.clickListener);
    }

    @Override
    public int hashCode() {
        return Objects.hash(courseHeaderGridItem, course, clickListener);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.active_course_grid_item;
    }

    @Override
    public CourseViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new CourseViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, CourseViewHolder holder, int position, List<Object> payloads) {
        holder.courseTitle.setText(course.getName());

        // A due date shows only when the course has an end date and its state is not COMPLETED,
        // compared without regard to case. Otherwise INVISIBLE keeps the line's space, so cards
        // stay the same height.
        if (course.getEndDate() != null && !course.getState().equalsIgnoreCase("COMPLETED")) {
            String courseEndDateString;
            // isAfter is strict, so on the end date itself the course is still due rather than
            // expired.
            if (LocalDate.now().isAfter(course.getEndDate())) {
                courseEndDateString = holder.itemView.getContext().getString(R.string.class_due_date_expired);
                holder.courseEndDate.setTextColor(warningTextColor);
            } else {
                // The end date goes into the due_by format string as month/day/year without zero
                // padding.
                courseEndDateString = String.format(holder.itemView.getContext().getString(R.string.due_by), course.getEndDate().toString("M/d/yyyy"));
                // For end date D, D minus 3 is the cut-off. Days D-2, D-1 and D are after it and
                // use the warning colour, while D-3 and earlier use the standard colour. Each
                // branch sets a colour because a recycled holder keeps its old one.
                if(LocalDate.now().isAfter(course.getEndDate().minusDays(3))) {
                    holder.courseEndDate.setTextColor(warningTextColor);
                } else {
                    holder.courseEndDate.setTextColor(standardTextColor);
                }
            }
            holder.courseEndDate.setVisibility(View.VISIBLE);
            holder.courseEndDate.setText(courseEndDateString);
        } else {
            holder.courseEndDate.setVisibility(View.INVISIBLE);
        }

        // The same grey drawable shows while loading and on failure, and the loaded icon
        // cross-fades in.
        requestManager.load(course.getIconUri())
                .placeholder(R.drawable.light_gray_150x150)
                .error(R.drawable.light_gray_150x150)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.courseIcon);

        ContentDescriptor contentDescriptor = course.getContent();
        if (contentDescriptor != null) {
            // The cloud badge depends on one download-state value and the progress bar on three
            // others. Each is set both ways, so recycled holders never keep a stale indicator.
            int downloadState = contentDescriptor.getDownloadState();
            if (downloadState == 6) {
                holder.cloudBackground.setVisibility(View.VISIBLE);
                holder.cloudDownload.setVisibility(View.VISIBLE);
            } else {
                holder.cloudBackground.setVisibility(View.GONE);
                holder.cloudDownload.setVisibility(View.GONE);
            }

            boolean contentDownloading = downloadState == 1 ||
                    downloadState == 2 ||
                    downloadState == 4;
            if (contentDownloading) {
                holder.progressBar.setVisibility(View.VISIBLE);
            } else {
                holder.progressBar.setVisibility(View.GONE);
            }

            // The open indicator shows only while the content has not been opened.
            if (contentDescriptor.isOpened()) {
                holder.openIndicator.setVisibility(View.GONE);
            } else {
                holder.openIndicator.setVisibility(View.VISIBLE);
            }
        } else {
            // With no content descriptor, all four indicators are hidden explicitly, clearing
            // anything left from a previously bound course.
            holder.cloudBackground.setVisibility(View.GONE);
            holder.cloudDownload.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.openIndicator.setVisibility(View.GONE);
        }
        double progress = course.getCourseProgress();

        // The holder is the display target here. Its display methods above decide visibility for
        // null state or icon.
        BookUiUtil.displayCourseProgress(course, holder, displayOptions, progress, holder.itemView.getContext());

        // Listeners are reattached on every bind, so a recycled view always reports the course
        // currently bound to it.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(course.isCourseCompleted()) {
                    clickListener.onCompletedCourseClicked(course);
                } else {
                    clickListener.onActiveCourseClicked(course);
                }
            }
        });
        holder.dotMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onDotMenuClicked(course);
            }
        });
    }
}
