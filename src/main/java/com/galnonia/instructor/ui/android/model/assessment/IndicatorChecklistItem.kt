/*
 * Shows the pass or fail state of one attempt as a single circle image in a FlexibleAdapter list.
 * The adapter inflates the layout named by getLayoutRes and calls createViewHolder, which looks up
 * the image view once. It then calls bindViewHolder for each position, which maps the three-way
 * passed value to one of three drawables. passed is the only mutable field, and it takes part in
 * equals and hashCode, so changing it changes the item's hash.
 */
package com.galnonia.instructor.ui.android.model.assessment

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.galnonia.instructor.ui.android.R
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import org.slf4j.Logger
import org.slf4j.LoggerFactory

data class IndicatorChecklistItem(
    val id: String,
    val attemptNumber: Int,
    var passed: Boolean?
) : AbstractFlexibleItem<IndicatorChecklistItem.IndicatorViewHolder>() {

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(IndicatorChecklistItem::class.java)
    }

    override fun getLayoutRes(): Int {
        return R.layout.checklist_item_indicator
    }

    override fun createViewHolder(
        view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>
    ): IndicatorViewHolder {
        return IndicatorViewHolder(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
        holder: IndicatorViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Every branch sets an image, so a recycled holder never keeps the previous item's circle:
        // null means not started, true means passed, false means failed.
        if (passed == null) {
            holder.indicator.setImageResource(R.drawable.indicator_not_started_circle)
        } else if (passed == true) {
            holder.indicator.setImageResource(R.drawable.indicator_passed_circle)
        } else {
            holder.indicator.setImageResource(R.drawable.indicator_failed_circle)
        }
    }

    /**
     * Items with the same id and attemptNumber but a different passed value are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IndicatorChecklistItem) return false
        return id == other.id
                && attemptNumber == other.attemptNumber
                && passed == other.passed
    }

    /**
     * Combines the same three fields as equals with the usual multiplier of 31, and a null passed
     * adds 0, so equal items always hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + attemptNumber.hashCode()
        result = 31 * result + (passed?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "IndicatorChecklistItem(id=$id, attemptNumber=$attemptNumber, passed=$passed)"
    }

    /**
     * The image view is found once, when the holder is created, and reused on every rebind.
     */
    inner class IndicatorViewHolder(view: View, adapter: FlexibleAdapter<*>) :
        FlexibleViewHolder(view, adapter) {
        val indicator: ImageView = itemView.findViewById(R.id.indicator)
    }

}
