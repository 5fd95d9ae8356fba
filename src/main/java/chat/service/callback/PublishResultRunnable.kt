/*
 * Runnable that reports a publish outcome, choosing success or failure only by the status's error
 * flag.
 */
package chat.service.callback

import com.chat.galnonia.android.service.ChatGalnoniaService
import com.pubnub.api.models.consumer.PNPublishResult
import com.pubnub.api.models.consumer.PNStatus

class PublishResultRunnable(private val status: PNStatus,
                            private val callback: ChatGalnoniaService.PublishMessageCallback,
                            private val result: PNPublishResult?) : Runnable {

    override fun run() {
        if (!status.isError) {
            // The result is passed through unchanged and may be null.
            callback.onPublishMessageSuccess(result)
        } else {
            callback.onPublishMessageFailure(status.errorData.throwable)
        }
    }
}
