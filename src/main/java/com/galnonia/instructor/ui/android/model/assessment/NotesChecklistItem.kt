/*
 * Shows the evaluation note for one checklist attempt as an EditText row in a FlexibleAdapter
 * list. bindViewHolder fills the field from the entity. When an entity is present and not read
 * only, it also attaches a TextWatcher that writes each edit back into the entity and reports it
 * to the checklist view, plus a focus listener that forwards focus changes. The watcher is kept on
 * the recycled NotesViewHolder so the next bind can detach it before new text is set. The order on
 * each bind is therefore remove the old watcher, set the text, then add the new one.
 */
package com.galnonia.instructor.ui.android.model.assessment

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.galnonia.instructor.ui.android.R
import com.galnonia.instructor.ui.android.contract.ChecklistContract
import com.galnonia.instructor.ui.android.data.ChecklistResponseEntity
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import org.slf4j.Logger
import org.slf4j.LoggerFactory

data class NotesChecklistItem(
    private val id: String,
    private val attemptNumber: Int,
    private val checklistResponseEntity: ChecklistResponseEntity?,
    private val checklistView: ChecklistContract.View?
) : AbstractFlexibleItem<NotesChecklistItem.NotesViewHolder>() {

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(NotesChecklistItem::class.java)
    }

    override fun getLayoutRes(): Int {
        return R.layout.checklist_item_notes
    }

    override fun createViewHolder(
        view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>
    ): NotesViewHolder {
        return NotesViewHolder(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
        holder: NotesViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // If the old watcher stayed attached, the setText below would fire it and write this
        // item's note into the previously bound item's entity.
        holder.notesWatcher?.let { holder.notesEditText.removeTextChangedListener(it) }
        holder.notesWatcher = null
        // A null entity or note passes null, which TextView shows as empty text.
        holder.notesEditText.setText(checklistResponseEntity?.evaluationNote)
        // With no entity or a read-only one, the field is disabled and no watcher is attached, so
        // nothing is written back.
        if (checklistResponseEntity == null || checklistResponseEntity.readOnly) {
            holder.notesEditText.isEnabled = false
        } else {
            holder.notesEditText.isEnabled = true
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }

                // Runs after every change, so typing "ok" sends two updates, first "o" and then
                // "ok". The entity is known to be non-null here because this branch is only
                // reached when the check above fails.
                override fun afterTextChanged(s: Editable) {
                    // Keep the entity in sync with the edited note and notify the view
                    checklistResponseEntity.evaluationNote = s.toString()
                    checklistView?.showChecklistNotesUpdated(checklistResponseEntity.id, s.toString())
                }
            }
            // Stored so the next bind of this holder can detach it.
            holder.notesWatcher = watcher
            holder.notesEditText.addTextChangedListener(watcher)
            // Focus changes are forwarded only for editable notes.
            holder.notesEditText.setOnFocusChangeListener { _, hasFocus ->
                checklistView?.showEditTextFocusChange(hasFocus)
            }
        }
    }

    /**
     * Compares all four constructor values, including the private entity and view references.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NotesChecklistItem) return false
        return id == other.id
                && attemptNumber == other.attemptNumber
                && checklistResponseEntity == other.checklistResponseEntity
                && checklistView == other.checklistView
    }

    /**
     * Uses the same four fields as equals, and each null one adds 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + attemptNumber.hashCode()
        result = 31 * result + (checklistResponseEntity?.hashCode() ?: 0)
        result = 31 * result + (checklistView?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "NotesChecklistItem(id=$id, attemptNumber=$attemptNumber, checklistResponseEntity=$checklistResponseEntity, checklistView=$checklistView)"
    }


    inner class NotesViewHolder(view: View, adapter: FlexibleAdapter<*>) :
        FlexibleViewHolder(view, adapter) {
        val notesEditText: EditText = itemView.findViewById(R.id.notes_edit_text)
        /**
         * This stays null until a bind attaches a watcher, and it is cleared again whenever a
         * read-only or entity-less item is bound.
         */
        var notesWatcher: TextWatcher? = null
    }

}
