/*
 * Send-button listener that builds a JSON message from the fragment's display name and composer
 * text and asks the presenter to publish it on the fragment's channel.
 */
package chat.ui.listener

import android.view.View

import com.chat.galnonia.android.fragment.ChatGalnoniaFragment

import org.json.JSONObject

class ChatSendClickListener(private val fragment: ChatGalnoniaFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Clicks before subscription are ignored.
        if (fragment.subscribed) {
            val message = JSONObject()
            message.put("displayName", fragment.displayName)
            message.put("payload", fragment.messageComposer.text.toString())
            // If the presenter reference is null or cleared, nothing is sent.
            fragment.presenter?.get()?.publishMessage(message, fragment.channel)
        }
    }

}
