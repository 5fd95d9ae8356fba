/*
 * Runnable that reports a failed history fetch by passing the throwable from the PubNub status's
 * error data to the HistoryCallback.
 */
package chat.service.callback

import com.chat.galnonia.android.service.ChatGalnoniaService
import com.pubnub.api.models.consumer.PNStatus

class HistoryFailureRunnable(private val callback: ChatGalnoniaService.HistoryCallback,
                             private val status: PNStatus) : Runnable {

    override fun run() {
        callback.onHistoryFailure(status.errorData.throwable)
    }

}
