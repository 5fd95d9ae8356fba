/*
 * PubNub publish callback that does no work itself: it wraps the status, the result and the
 * PublishMessageCallback in a PublishResultRunnable and hands it to the service's main executor.
 */
package chat.service.callback

import com.chat.galnonia.android.service.ChatGalnoniaService
import com.pubnub.api.callbacks.PNCallback
import com.pubnub.api.models.consumer.PNPublishResult
import com.pubnub.api.models.consumer.PNStatus

class PublishResponseHandler(private val service: ChatGalnoniaService,
                             private val callback: ChatGalnoniaService.PublishMessageCallback) : PNCallback<PNPublishResult> {

    override fun onResponse(result: PNPublishResult?, status: PNStatus) {
        service.executors.main().execute(PublishResultRunnable(status, callback, result))
    }

}
