/*
 * Feeds a RecyclerView list of course modules and assessments, choosing one of two row layouts per
 * item type and filling it from the shared item list, a module-id-to-completion map and the course
 * instance. getItemViewType tags assessment items as 1 and everything else as 0,
 * onCreateViewHolder inflates the matching holder, and each holder's bindItem casts the item back
 * to its concrete type. When sequence masking is on, a row is covered by a mask unless the item
 * before it is finished, and that same flag is passed to the click listener. Callers push download
 * progress through downloadMediaUpdate and final-assessment results through updateAssessmentState;
 * both change adapter state and then ask the list to rebind.
 */
package com.galnonia.learning.android.book.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.learning.android.book.NativeBookPalette;
import com.galnonia.learning.android.book.R;
import com.galnonia.learning.android.book.ui.CourseProgressDisplayable;
import com.galnonia.learning.android.book.ui.CustomDisplayOptions;
import com.galnonia.learning.android.book.util.BookUiUtil;
import com.galnonia.learning.android.book.util.MediaUtil;
import com.galnonia.market.model.android.AbstractModuleRecyclerItem;
import com.galnonia.market.model.android.AssessmentRecyclerItem;
import com.galnonia.market.model.android.LocalCourseInstance;
import com.galnonia.market.model.android.ModuleRecyclerItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModuleAdapter extends RecyclerView.Adapter<ModuleAdapter.ViewHolder> {

    public static final Logger LOG = LoggerFactory.getLogger(ModuleAdapter.class);

    public Context context;
    public LayoutInflater inflater;
    public List<AbstractModuleRecyclerItem> items;
    public RequestManager glide;
    public NativeBookPalette palette;
    /**
     * Row index whose download button shows downloadProgress; every other row with media shows 0.
     * Both fields start at 0, so row 0 shows a zero ring until the first update.
     */
    public int downloadPosition;
    public int downloadProgress;
    public CustomDisplayOptions displayOptions;
    public ItemClickListener itemClickListener;
    /**
     * Keyed by module id; a value of 1 or more counts as finished for sequencing, and a missing
     * key counts as not finished.
     */
    public Map<String, Double> progressByModuleId;
    public LocalCourseInstance courseInstance;
    /**
     * When false, every row is treated as complete, so no mask is shown and clicks always report
     * isComplete as true.
     */
    public boolean useSequenceMask;
    public int accentColor;
    public int grayColor;

    public interface ItemClickListener {
        void onModuleClicked(ModuleRecyclerItem moduleRecyclerItem, boolean isComplete);

        void onDownloadMediaClicked(ModuleRecyclerItem moduleRecyclerItem, int position);

        void onAssessmentClicked(AssessmentRecyclerItem assessmentRecyclerItem, boolean isComplete, View transitionView);
    }

    public ModuleAdapter(@NonNull Context context,
                         @NonNull List<AbstractModuleRecyclerItem> items,
                         @NonNull NativeBookPalette palette,
                         @NonNull CustomDisplayOptions displayOptions,
                         @NonNull ItemClickListener itemClickListener,
                         @NonNull Map<String, Double> progressByModuleId,
                         @NonNull LocalCourseInstance courseInstance,
                         boolean useSequenceMask) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.glide = Glide.with(context);
        this.palette = palette;
        this.displayOptions = displayOptions;
        this.itemClickListener = itemClickListener;
        this.progressByModuleId = progressByModuleId;
        this.courseInstance = courseInstance;
        this.useSequenceMask = useSequenceMask;

        // Resolves the theme's colorAccent to a resource id, falling back to R.color.genoa when
        // the attribute yields no resource id, then turns it into a color int. The TypedArray is
        // recycled only after the id has been read.
        int[] attrs = new int[]{ R.attr.colorAccent };
        TypedArray typedArray = context.obtainStyledAttributes(attrs);
        this.accentColor = ContextCompat.getColor(context,
                typedArray.getResourceId(0, R.color.genoa) );
        this.grayColor = ContextCompat.getColor(context, R.color.gray);
        typedArray.recycle();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 1 must match what getItemViewType returns for assessments, because each
        // holder's bindItem casts without checking; a mismatch would throw ClassCastException.
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.assessment_list_item, parent, false);
            return new AssessmentViewHolder(view);
        }
        View view = inflater.inflate(R.layout.module_list_item, parent, false);
        return new ModuleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {
        AbstractModuleRecyclerItem item = items.get(position);
        viewHolder.bindItem(item, position);
    }

    @Override
    public int getItemViewType(int position) {
        AbstractModuleRecyclerItem item = items.get(position);
        if (item instanceof AssessmentRecyclerItem ) {
            return 1;
        }
       return 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Saves the new position and progress before notifying, because the rebind reads these fields
     * back in ModuleViewHolder.bindItem. A position at or past the end of the list cannot be
     * refreshed on its own, so the whole list is rebound instead.
     */
    public void downloadMediaUpdate(int position, int progress) {
        this.downloadPosition = position;
        this.downloadProgress = progress;
        if (this.downloadPosition < getItemCount()) {
            notifyItemChanged(this.downloadPosition);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Copies the course instance's final assessment state, score and display text onto the first
     * assessment item only; the break stops the loop there. Only that row is notified, so other
     * rows keep their current binding until they are rebound for another reason.
     */
    public void updateAssessmentState(@NonNull LocalCourseInstance courseInstance) {
        this.courseInstance = courseInstance;
        for (int i=0; i < items.size(); i++) {
            AbstractModuleRecyclerItem item = items.get(i);
            if (item instanceof AssessmentRecyclerItem) {
                AssessmentRecyclerItem assessment = (AssessmentRecyclerItem) item;
                assessment.setAssessmentState(courseInstance.getFinalAssessmentState());
                assessment.setAssessmentScore(courseInstance.getFinalAssessmentScore());
                assessment.setAssessmentScoreDisplay(courseInstance.getFinalAssessmentScoreDisplay());
                notifyItemChanged(i);
                break;
            }
        }
    }

    // An item is unlocked when the item before it is finished.
    public static boolean isItemComplete(ModuleAdapter adapter, int position) {
        // Example: a module at index 3 unlocks only when the progress map holds 1.0 or more for
        // the item at index 2. If index 2 is an assessment, any state except "inProgress" (case
        // ignored) unlocks it. Index 0 and items of any other subtype never lock the next row.
        if (position == 0) {
            return true;
        } else {
            AbstractModuleRecyclerItem abstractModuleRecyclerItem = adapter.items.get(position-1);
            if (abstractModuleRecyclerItem instanceof ModuleRecyclerItem) {
                ModuleRecyclerItem moduleRecyclerItem = (ModuleRecyclerItem)abstractModuleRecyclerItem;
                Double completion = adapter.progressByModuleId.get(moduleRecyclerItem.getModule().getId());
                if (completion != null && completion >= 1) {
                    return true;
                }
                return false;
            } else if (abstractModuleRecyclerItem instanceof AssessmentRecyclerItem) {
                AssessmentRecyclerItem assessmentRecyclerItem = (AssessmentRecyclerItem) abstractModuleRecyclerItem;
                return !assessmentRecyclerItem.getAssessmentState().equalsIgnoreCase("inProgress");
            } else {
                return true;
            }
        }
    }

    /**
     * Shared base so onBindViewHolder can hand any item to either holder; each subclass casts the
     * item to the type that its view type guarantees.
     */
    public abstract static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }

        public abstract void bindItem(AbstractModuleRecyclerItem abstractModuleRecyclerItem, int position);
    }

    public class ModuleViewHolder extends ViewHolder {
        public final ConstraintLayout container;
        public final TextView titleView;
        public final TextView subHeaderView;
        public final TextView percentView;
        public final TextView durationView;
        public final RelativeLayout durationContainer;
        public final ImageView iconView;
        public final DonutProgress downloadButton;
        public final View sequenceMask;

        public ModuleViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.module_container);

            titleView = view.findViewById(R.id.module_title);
            subHeaderView = view.findViewById(R.id.module_sub_header);
            percentView = view.findViewById(R.id.module_percent);
            durationView = view.findViewById(R.id.module_duration);
            durationContainer = view.findViewById(R.id.module_duration_container);
            iconView = view.findViewById(R.id.module_icon);
            downloadButton = view.findViewById(R.id.download_media_button);
            sequenceMask = view.findViewById(R.id.course_sequence_mask);

            // Fonts and the percent text color do not depend on the item, so they are set once
            // when the holder is created rather than on every bind.
            titleView.setTypeface(palette.getChapterTitleFont());
            subHeaderView.setTypeface(palette.getDefaultTextFont());
            percentView.setTypeface(palette.getDefaultTextFont());
            durationView.setTypeface(palette.getDefaultTextFont());
            percentView.setTextColor(context.getResources().
                    getColor(displayOptions.getTextColor()));
        }

        @Override
        public void bindItem(AbstractModuleRecyclerItem item, int position) {
            final ModuleRecyclerItem moduleRecyclerItem = (ModuleRecyclerItem) item;
            titleView.setText(moduleRecyclerItem.getModuleTitle());
            subHeaderView.setText(context.getString(R.string.course_module));
            // Uses the same gray drawable for placeholder and error so a recycled row never keeps
            // the previous icon, and dontAnimate skips the fade that would otherwise flicker when
            // rows are reused.
            glide.load(moduleRecyclerItem.getIcon())
                    .placeholder(R.drawable.light_gray_150x150)
                    .error(R.drawable.light_gray_150x150)
                    .dontAnimate()
                    .into(iconView);
            Double completion = progressByModuleId.
                    get(moduleRecyclerItem.getModule().getId());
            // Completion may be null when the map has no entry for this module; that value goes to
            // both BookUiUtil calls unchanged.
            String percentString = BookUiUtil.getPercentStringFromDouble(completion);
            percentView.setText(percentString);
            percentView.setBackgroundResource(BookUiUtil.getProgressColor(completion, displayOptions));
            // Hides the whole duration container, not only the text, so no empty badge shows when
            // there is no estimate.
            if (moduleRecyclerItem.getEstimatedCompletionTime() != null) {
                durationContainer.setVisibility(View.VISIBLE);
                durationView.setText(moduleRecyclerItem.getEstimatedCompletionTime());
            } else {
                durationContainer.setVisibility(View.GONE);
            }

            // Do we have media?
            if (moduleRecyclerItem.getMedia() != null && moduleRecyclerItem.getMedia().size() > 0) {
                downloadButton.setVisibility(View.VISIBLE);

                // A recycled holder must be reset to 0 here, or it would keep showing another
                // row's download ring.
                downloadButton.setProgress(position == downloadPosition ? downloadProgress : 0);

                // Do we have any media that is not in local storage?
                if (MediaUtil.doesHaveNonLocalMedia(context, moduleRecyclerItem.getMedia())) {
                    downloadButton.setInnerBackgroundColor(accentColor);
                    downloadButton.setUnfinishedStrokeColor(accentColor);
                } else {
                    downloadButton.setInnerBackgroundColor(grayColor);
                    downloadButton.setUnfinishedStrokeColor(grayColor);
                }

            } else {
                downloadButton.setVisibility(View.GONE);
            }
            // Set even when the button is hidden. The position captured here is the one at bind
            // time, so the listener receives the index the row had when it was last bound.
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onDownloadMediaClicked(moduleRecyclerItem, position);
                }
            });

            // Computed once per bind and captured by the click listener below, so the flag the
            // listener reports matches the mask that is shown.
            final boolean isComplete;
            if (useSequenceMask) {
                isComplete = isItemComplete(ModuleAdapter.this, position);
            } else {
                isComplete = true; // Complete means we don't show a mask.
            }
            if (isComplete) {
                sequenceMask.setVisibility(View.GONE);
            } else {
                sequenceMask.setVisibility(View.VISIBLE);
            }

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onModuleClicked(moduleRecyclerItem, isComplete);
                }
            });
        }
    }

    public class AssessmentViewHolder extends ViewHolder implements CourseProgressDisplayable {
        public final ConstraintLayout container;
        public final TextView titleView;
        public final TextView subHeaderView;
        public final TextView percentView;
        public final TextView stateView;
        public final ImageView iconView;
        public final RelativeLayout stateContainer;
        public final View sequenceMask;
        public final ImageView stateIcon;

        public AssessmentViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.assessment_container);
            titleView = view.findViewById(R.id.assessment_title);
            subHeaderView = view.findViewById(R.id.assessment_sub_header);
            percentView = view.findViewById(R.id.assessment_percent);
            stateView = view.findViewById(R.id.assessment_state);
            stateContainer = view.findViewById(R.id.assessment_state_container);
            iconView = view.findViewById(R.id.assessment_icon);
            sequenceMask = view.findViewById(R.id.assessment_sequence_mask);
            stateIcon = view.findViewById(R.id.state_icon);
            titleView.setTypeface(palette.getChapterTitleFont());
            subHeaderView.setTypeface(palette.getDefaultTextFont());
            stateView.setTypeface(palette.getDefaultTextFont());
            percentView.setTypeface(palette.getDefaultTextFont());
            percentView.setTextColor(context.getResources().
                    getColor(displayOptions.getTextColor()));
            stateView.setTextColor(context.getResources().
                    getColor(displayOptions.getTextColor()));
        }

        @Override
        public void bindItem(AbstractModuleRecyclerItem item, int position) {
            final AssessmentRecyclerItem assessmentRecyclerItem =
                    (AssessmentRecyclerItem) item;
            titleView.setText(assessmentRecyclerItem.getModuleTitle());
            subHeaderView.setText(context.getString(R.string.assessment));
            glide.load(assessmentRecyclerItem.getIconUri())
                    .placeholder(R.drawable.light_gray_150x150)
                    .error(R.drawable.light_gray_150x150)
                    .dontAnimate()
                    .into(iconView);

            // If there is a score, display it
            if (assessmentRecyclerItem.getAssessmentScore() != null) {
                BookUiUtil.displayCourseProgress(
                        courseInstance,
                        this,
                        displayOptions,
                        courseInstance.getFinalAssessmentScore(),
                        context
                );
            } else {
                // Both views are hidden so a recycled holder does not keep a score from an earlier
                // row.
                percentView.setVisibility(View.GONE);
                stateContainer.setVisibility(View.GONE);
            }

            // Same sequencing rule as module rows, so an assessment is masked until the item
            // before it is finished.
            final boolean isComplete;
            if (useSequenceMask) {
                isComplete = isItemComplete(ModuleAdapter.this, position);
            } else {
                isComplete = true; // Complete means we don't show a mask.
            }
            if (isComplete) {
                sequenceMask.setVisibility(View.GONE);
            } else {
                sequenceMask.setVisibility(View.VISIBLE);
            }

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The whole row view is passed so the listener can use it as the shared
                    // element of a screen transition.
                    itemClickListener.onAssessmentClicked(assessmentRecyclerItem, isComplete, AssessmentViewHolder.this.itemView);
                }
            });
        }

        @Override
        public void setBackgroundColor(int color) {
            // The argument is used as a resource id for both backgrounds, not as a color int, so
            // callers must pass an id.
            percentView.setBackgroundResource(color);
            stateContainer.setBackgroundResource(color);
        }

        @Override
        public void displayState(String state) {
            // A null or empty state hides the container, so a row never shows an empty state
            // badge.
            if (state != null && !state.isEmpty()) {
                stateContainer.setVisibility(View.VISIBLE);
                stateView.setText(state);
            } else {
                stateContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void displayProgressString(String progressString) {
            // Makes the percent view visible again because the no-score branch of bindItem may
            // have hidden it on this recycled holder.
            percentView.setVisibility(View.VISIBLE);
            percentView.setText(progressString);
        }

        @Override
        public void displayAssessmentIcon(Drawable assessmentIcon) {
            // A null drawable hides the icon instead of leaving the previous row's image in place.
            if (assessmentIcon != null) {
                stateIcon.setVisibility(View.VISIBLE);
                stateIcon.setImageDrawable(assessmentIcon);
            } else {
                stateIcon.setVisibility(View.GONE);
            }
        }
    }
}
