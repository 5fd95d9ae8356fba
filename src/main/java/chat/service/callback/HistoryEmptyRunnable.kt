/*
 * Runnable that tells a HistoryCallback the history fetch returned no messages.
 */
package chat.service.callback

import com.chat.galnonia.android.service.ChatGalnoniaService

class HistoryEmptyRunnable(private val callback: ChatGalnoniaService.HistoryCallback) : Runnable {

    override fun run() {
        callback.onHistoryEmptyMessages()
    }

}
