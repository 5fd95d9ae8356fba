/*
 * Handles the PubNub response to a message-history fetch by turning one channel's messages into
 * recycler items. It then posts exactly one of the success, empty or failure runnables to the
 * service's main executor, so the HistoryCallback runs on that executor and not inside this
 * handler.
 */
package chat.service.callback

import android.content.Context

import com.chat.galnonia.android.model.ChatGalnoniaRecyclerItem
import com.chat.galnonia.android.service.ChatGalnoniaService
import com.pubnub.api.callbacks.PNCallback
import com.pubnub.api.models.consumer.PNStatus
import com.pubnub.api.models.consumer.history.PNFetchMessagesResult

import java.lang.ref.WeakReference

class HistoryResponseHandler(private val channel: String,
                             private val service: ChatGalnoniaService,
                             private val weakContext: WeakReference<Context>,
                             private val callback: ChatGalnoniaService.HistoryCallback) : PNCallback<PNFetchMessagesResult> {

    override fun onResponse(result: PNFetchMessagesResult?, status: PNStatus) {
        ChatGalnoniaService.logger.debug("getHistory result: {} status: {}", result, status)
        // A null result counts as a failure even when the status reports no error.
        if (!status.isError && result != null) {
            val chatItems: MutableList<ChatGalnoniaRecyclerItem> = mutableListOf()
            // Only a missing channel key leads to the empty callback. A present key with an empty
            // list still posts success, with an empty list.
            result.channels[channel]?.let { messages ->
                messages.forEach {
                    // A message counts as the user's own when its publisher uuid equals the
                    // service's userUuid.
                    val isMine: Boolean = it.uuid == service.userUuid

                    chatItems.add(ChatGalnoniaRecyclerItem.fromChatMessage(weakContext, it, isMine))
                }
                service.executors.main().execute(HistorySuccessRunnable(callback, chatItems))
            } ?: service.executors.main().execute(HistoryEmptyRunnable(callback))
        } else {
            service.executors.main().execute(HistoryFailureRunnable(callback, status))
        }
    }

}
