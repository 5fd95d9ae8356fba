/*
 * Pairs a presenter and a view for the chat screen. The presenter's methods load a PubNub client
 * for a channel, fetch history from an optional start time token, and publish JSON messages to a
 * channel. The view has one show method per outcome: loading, PubNub ready or failed, history
 * messages, empty or failed, each incoming message with its list item, publish success or failure,
 * and raw status and presence events.
 */
package com.chat.galnonia.android.contract

import android.content.Context
import com.chat.galnonia.android.api.model.UserAccess
import com.chat.galnonia.android.model.ChatGalnoniaRecyclerItem
import com.pubnub.api.PubNub
import com.pubnub.api.models.consumer.PNPublishResult
import com.pubnub.api.models.consumer.PNStatus
import com.pubnub.api.models.consumer.pubsub.PNMessageResult
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult
import org.json.JSONObject

interface ChatGalnoniaContract
{
    interface Presenter : BasePresenter
    {
        fun loadPubNub(context: Context, channel: String)
        fun loadHistory(context: Context, channel: String, start: Long?)
        fun publishMessage(message: JSONObject, channel: String)
    }

    interface View : BaseView<Presenter>
    {
        fun showLoadingViews()
        fun showPubNubLoadingFailure(throwable: Throwable)
        fun showPubNubLoaded(pubNub: PubNub, userAccess: UserAccess)
        fun showHistoryMessagesFailure(throwable: Throwable)
        fun showHistoryMessagesEmpty()
        fun showHistoryMessages(messages: List<ChatGalnoniaRecyclerItem>)
        fun showMessage(pubNub: PubNub, event: PNMessageResult, chatGalnoniaRecyclerItem: ChatGalnoniaRecyclerItem)
        fun showPublishMessageSuccess(result: PNPublishResult?)
        fun showPublishMessageFailure(throwable: Throwable)
        fun showStatus(pubNub: PubNub, event: PNStatus)
        fun showPresence(pubNub: PubNub, event: PNPresenceEventResult)
    }
}
