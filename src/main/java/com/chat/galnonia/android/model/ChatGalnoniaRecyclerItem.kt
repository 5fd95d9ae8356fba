package com.chat.galnonia.android.model

import android.content.Context
import com.chat.galnonia.android.util.ChatGalnoniaUtil
import com.pubnub.api.models.consumer.history.PNFetchMessageItem
import com.pubnub.api.models.consumer.pubsub.PNMessageResult
import java.lang.ref.WeakReference
import kotlin.jvm.JvmStatic
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/* Chat Galnonia Recycler Item. */

data class ChatGalnoniaRecyclerItem(
        val id: String,
        val displayName: String,
        val message: String,
        val timeToken: Long,
        val timestamp: DateTime,
        val displayTimestamp: String,
        val isSender: Boolean,
        val header: String?,
        var shouldDisplayHeader: Boolean)
{

    /** Configure the visibility feature of the header. */
    fun configureHeaderVisibility(previousChatItem: ChatGalnoniaRecyclerItem?)
    {
        // Year is compared too because day-of-year alone repeats across years (5 Jan 2023 and 5
        // Jan 2024 are both day 5). With no previous item, as for the first message, the header is
        // always shown.
        previousChatItem?.let {
            shouldDisplayHeader = (
                    timestamp.year() != it.timestamp.year() || timestamp.dayOfYear() != it.timestamp.dayOfYear())
        }
            ?: run { shouldDisplayHeader = true }
    }

    /**
     * Static companion that creates an {@link ChatGalnoniaRecyclerItem}, based on
     * the PubNub Message Result provided.
     *
     * @param weakContext: The current application context.
     * @param event: The PubNub Message Result containing the message to be parsed.
     * @param isSender: Determines if the current client is the sender.
     */
    companion object {
        @JvmStatic
        fun fromChatMessage(weakContext: WeakReference<Context>, event: PNMessageResult, isSender: Boolean): ChatGalnoniaRecyclerItem
        {
            // Missing "displayName" or "payload" keys, or a message that is not a JSON object,
            // throw here, so the whole item fails.
            val displayName = event.message.asJsonObject["displayName"].asString
            val text = event.message.asJsonObject["payload"].asString
            // PubNub timetokens count 100-nanosecond units, so dividing by 10,000 gives epoch
            // milliseconds: 15000000000000000 becomes 1500000000000.
            val timestamp = DateTime(event.timetoken / 10000)
            val formattedTimestamp = DateTimeFormat.shortTime().print(timestamp) ?: ""
            val header = ChatGalnoniaUtil.getFormattedDateHeader(weakContext, timestamp)
            // Throws if the event has no publisher. shouldDisplayHeader stays false until
            // configureHeaderVisibility is called with the preceding item.
            return ChatGalnoniaRecyclerItem(event.publisher!!, displayName, text, event.timetoken.toLong(), timestamp, formattedTimestamp, isSender, header, false)
        }

        /**
         * Static companion that creates an {@link ChatGalnoniaRecyclerItem}, based on
         * the PubNub Fetch Message result provided.
         *
         * @param weakContext: The current application context.
         * @param event: The PubNub Fetch Message result containing the message to be parsed.
         * @param isSender: Determines if the current client is the sender.
         */
        @JvmStatic
        fun fromChatMessage(weakContext: WeakReference<Context>, event: PNFetchMessageItem, isSender: Boolean): ChatGalnoniaRecyclerItem
        {
            val displayName = event.message.asJsonObject["displayName"].asString
            val text = event.message.asJsonObject["payload"].asString
            val timestamp = DateTime(event.timetoken / 10000)
            val formattedTimestamp = DateTimeFormat.shortTime().print(timestamp) ?: ""
            val header = ChatGalnoniaUtil.getFormattedDateHeader(weakContext, timestamp)
            // Throws if the fetched item has no uuid.
            return ChatGalnoniaRecyclerItem(event.uuid!!, displayName, text, event.timetoken.toLong(), timestamp, formattedTimestamp, isSender, header, false)
        }
    }
}
