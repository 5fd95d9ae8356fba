/*
 * Runnable that forwards an incoming PubNub message to the PubNubCallback's onMessage. It passes
 * the client and the recycler item already built from that message, so the callback runs on
 * whichever executor runs this runnable.
 */
package chat.service.callback

import com.chat.galnonia.android.model.ChatGalnoniaRecyclerItem
import com.chat.galnonia.android.service.ChatGalnoniaService
import com.pubnub.api.PubNub
import com.pubnub.api.models.consumer.pubsub.PNMessageResult

class PubNubMessageRunnable(private val callback: ChatGalnoniaService.PubNubCallback,
                            private val pubnub: PubNub,
                            private val event: PNMessageResult,
                            private val chatItem: ChatGalnoniaRecyclerItem) : Runnable {

    override fun run() {
        callback.onMessage(pubnub, event, chatItem)
    }

}
