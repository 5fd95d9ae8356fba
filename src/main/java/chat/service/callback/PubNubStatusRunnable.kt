/*
 * Runnable that forwards a PubNub status event and its client to the PubNubCallback's onStatus on
 * whichever executor runs it.
 */
package chat.service.callback

import com.chat.galnonia.android.service.ChatGalnoniaService
import com.pubnub.api.PubNub
import com.pubnub.api.models.consumer.PNStatus

class PubNubStatusRunnable(private val callback: ChatGalnoniaService.PubNubCallback,
                           private val pubnub: PubNub,
                           private val event: PNStatus) : Runnable {

    override fun run() {
        callback.onStatus(pubnub, event)
    }

}
