/*
 * Shows one comment as a row in a FlexibleAdapter list. The adapter calls createViewHolder to
 * build a CommentViewHolder around the checklist_item_comment layout. It then calls
 * bindViewHolder, which writes the item's comment into that holder's label. The id and
 * attemptNumber are never displayed and only take part in data-class equality.
 */
package com.galnonia.instructor.ui.android.model.assessment

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galnonia.instructor.ui.android.R

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Because this is a data class, two items with equal id, comment and attemptNumber compare equal
 * and share a hash code.
 */
data class CommentChecklistItem(
        val id: String,
        val comment: String,
        val attemptNumber: Int
): AbstractFlexibleItem<CommentChecklistItem.CommentViewHolder>() {

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(NotesChecklistItem::class.java)
    }

    override fun getLayoutRes() = R.layout.checklist_item_comment

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
                                holder: CommentViewHolder,
                                position: Int,
                                payloads: MutableList<Any>) {

        holder.commentLabel.text = comment
    }

    override fun createViewHolder(view: View,
                                  adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>): CommentViewHolder {
        return CommentViewHolder(view, adapter)
    }

    /**
     * The label is looked up once per holder, so rebinding the holder for another item only resets
     * its text.
     */
    inner class CommentViewHolder(view: View,
                                  adapter: FlexibleAdapter<*>): FlexibleViewHolder(view, adapter) {
        val commentLabel: TextView = itemView.findViewById(R.id.comment_label)
    }
}
