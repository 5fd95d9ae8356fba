/*
 * Runnable that forwards a PubNub presence event, with the client it came from, to the
 * PubNubCallback's onPresence on whichever executor runs it.
 */
package chat.service.callback

import com.chat.galnonia.android.service.ChatGalnoniaService
import com.pubnub.api.PubNub
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult

class PubNubPresenceRunnable(private val callback: ChatGalnoniaService.PubNubCallback,
                             private val pubnub: PubNub,
                             private val event: PNPresenceEventResult) : Runnable {

    override fun run() {
        callback.onPresence(pubnub, event)
    }

}
