/*
 * Runnable that delivers converted history items to the HistoryCallback, handing over a new list
 * so later changes to the captured list stay out of it.
 */
package chat.service.callback

import com.chat.galnonia.android.model.ChatGalnoniaRecyclerItem
import com.chat.galnonia.android.service.ChatGalnoniaService

class HistorySuccessRunnable(private val callback: ChatGalnoniaService.HistoryCallback,
                             private val items: List<ChatGalnoniaRecyclerItem>) : Runnable {

    override fun run() {
        callback.onHistorySuccess(items.toList()) // create a copy before callback
    }

}
