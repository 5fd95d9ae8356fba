/*
 * Keeps chat messages in a SortedList ordered by time token and shows each as a sent or received
 * row. Messages enter only through addMessage or addMessages, inside batched updates, and each
 * item's header visibility is set from the message before it as it is inserted. The SortedList
 * callback forwards inserts and changes to this adapter. getItemViewType picks the row type from
 * isSender, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it from
 * the item at that position.
 */
package com.chat.galnonia.android.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback
import com.chat.galnonia.android.R
import com.chat.galnonia.android.model.ChatGalnoniaRecyclerItem
import org.slf4j.LoggerFactory

class ChatGalnoniaAdapter(context: Context) : RecyclerView.Adapter<ChatGalnoniaAdapter.ViewHolder>() {
    /**
     * Common base so that onBindViewHolder can bind either row type without knowing which one it
     * has.
     */
    abstract inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    ) {
        abstract fun bindItem(chatGalnoniaRecyclerItem: ChatGalnoniaRecyclerItem, position: Int)
    }

    /**
     * Received rows also show the sender's display name, which sent rows do not.
     */
    inner class ReceivedViewHolder(view: View) : ViewHolder(view) {
        val header = itemView.findViewById<View>(R.id.header) as RelativeLayout
        val headerText = itemView.findViewById<View>(R.id.header_text) as TextView
        private val messageReceivedName = itemView.findViewById<View>(R.id.message_received_name) as TextView
        private val messageBody= itemView.findViewById<View>(R.id.message_body) as TextView
        private val messageTimestamp= itemView.findViewById<View>(R.id.message_timestamp) as TextView

        override fun bindItem(chatGalnoniaRecyclerItem: ChatGalnoniaRecyclerItem, position: Int) {
            messageReceivedName.text = chatGalnoniaRecyclerItem.displayName
            messageBody.text = chatGalnoniaRecyclerItem.message
            messageTimestamp.text = chatGalnoniaRecyclerItem.displayTimestamp
            headerText.text = chatGalnoniaRecyclerItem.header
            // Holders are recycled, so visibility is set on both branches; GONE removes the
            // header's space entirely.
            if (chatGalnoniaRecyclerItem.shouldDisplayHeader) header.visibility = View.VISIBLE else header.visibility = View.GONE
        }
    }

    inner class SentViewHolder(view: View) : ViewHolder(view) {
        val header = itemView.findViewById<View>(R.id.header) as RelativeLayout
        val headerText = itemView.findViewById<TextView>(R.id.header_text)
        private val messageBody = itemView.findViewById<TextView>(R.id.message_body)
        private val messageTimestamp = itemView.findViewById<TextView>(R.id.message_timestamp)

        override fun bindItem(chatGalnoniaRecyclerItem: ChatGalnoniaRecyclerItem, position: Int) {
            messageBody.text = chatGalnoniaRecyclerItem.message
            messageTimestamp.text = chatGalnoniaRecyclerItem.displayTimestamp
            headerText.text = chatGalnoniaRecyclerItem.header
            if (chatGalnoniaRecyclerItem.shouldDisplayHeader) header.visibility = View.VISIBLE else header.visibility = View.GONE
        }
    }

    // region Private properties
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * SortedListAdapterCallback(this) forwards insert, remove and change events to this adapter,
     * so adding items needs no manual notify call.
     */
    private val items: SortedList<ChatGalnoniaRecyclerItem> = SortedList(
        ChatGalnoniaRecyclerItem::class.java,
        object : SortedListAdapterCallback<ChatGalnoniaRecyclerItem>(this) {
            override fun areContentsTheSame(oldItem: ChatGalnoniaRecyclerItem, newItem: ChatGalnoniaRecyclerItem): Boolean {
                // Equal items raise no change event, so a matched item is rebound only when its
                // contents differ.
                return oldItem == newItem
            }

            override fun areItemsTheSame(item1: ChatGalnoniaRecyclerItem, item2: ChatGalnoniaRecyclerItem): Boolean {
                // An item matches an existing one only when both time token and id are equal;
                // adding such an item replaces it instead of inserting.
                return item1.timeToken == item2.timeToken && item1.id == item2.id
            }

            override fun compare(o1: ChatGalnoniaRecyclerItem, o2: ChatGalnoniaRecyclerItem): Int {
                // Equal items sort as the same position; otherwise order is ascending by time
                // token, so 100 comes before 250.
                if (o1 == o2) {
                    return 0
                }

                return o1.timeToken.compareTo(o2.timeToken)
            }
        }
    )
    // endregion

    // region Public methods
    /**
     * Add a new message to this adapter's dataset.
     * @param item the message to add
     */
    fun addMessage(item: ChatGalnoniaRecyclerItem) {
        // Batching merges the callback's notifications into a single dispatch at
        // endBatchedUpdates.
        items.beginBatchedUpdates()
        // The header is computed against the current last item, so this expects the new message to
        // be the newest; on an empty list prev is null.
        val prev = if (items.size() > 0) items[items.size() - 1] else null
        item.configureHeaderVisibility(prev)
        items.add(item)
        items.endBatchedUpdates()
    }

    /**
     * Add multiple messages to this adapter's dataset.
     * @param items the messages to add to this adapter's dataset
     */
    fun addMessages(items: List<ChatGalnoniaRecyclerItem?>) {
        this.items.beginBatchedUpdates()
        // prev starts null, so the first item in the batch gets its header against nothing; each
        // later item is compared with the one before it in the given list, which expects ascending
        // time order.
        var prev: ChatGalnoniaRecyclerItem? = null
        val top = if (this.items.size() > 0) this.items[0] else null

        for (item in items) {
            // A null element throws here, after the batch has begun.
            item!!.configureHeaderVisibility(prev)
            this.items.add(item)
            prev = item
        }
        this.items.endBatchedUpdates()

        // The former first message now follows the added ones; refresh it if its header changed.
        val topHeaderVisible = if (top != null) top.shouldDisplayHeader else null
        top?.configureHeaderVisibility(prev)

        // items here is the parameter list, so the position equals the number added; for example,
        // after 3 older messages the former top moves from 0 to 3. With no former top both sides
        // are null and nothing is notified.
        if (topHeaderVisible != top?.shouldDisplayHeader) notifyItemChanged(items.size)
    }

    override fun getItemCount(): Int {
        return items.size()
    }

    override fun getItemViewType(position: Int): Int {
        // We have one view type for a sent message, and a different type for received. Return
        // the corresponding one here.
        return if (!items[position].isSender) {
            VIEW_TYPE_RECEIVED_MESSAGE
        } else {
            VIEW_TYPE_SENT_MESSAGE
        }
    }
    // endregion

    /**
     * Get a message data object at a specific position
     * @param position the position of the desired message
     * @return {ChatGalnoniaRecyclerItem} the message data
     */
    fun getMessage(position: Int): ChatGalnoniaRecyclerItem? {
        // A position at or beyond the current size yields null instead of throwing.
        return if (position < items.size()) items[position] else null
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.bindItem(item, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Any view type other than the sent type, received included, gets the received layout.
        return if (viewType == VIEW_TYPE_SENT_MESSAGE) {
            val view = inflater.inflate(R.layout.item_message_sent, parent, false)
            SentViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.item_message_received, parent, false)
            ReceivedViewHolder(view)
        }
    }

    companion object {
        private val logger = LoggerFactory.getLogger(ChatGalnoniaAdapter::class.java)
    }
}
