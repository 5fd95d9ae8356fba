/*
 * Connects the chat view to the service. Each contract call forwards to the service with an
 * anonymous callback, and each callback result is passed to the matching view method. The view
 * reference is nullable and is cleared by destroy. Any callback that arrives after that is dropped
 * by the safe calls. loadPubNub shows the loading views before asking the service to load, so the
 * view enters its loading state before any loaded, message, status or failure callback can reach
 * it.
 */
package com.chat.galnonia.android.presenter

import android.content.Context
import com.chat.galnonia.android.api.model.UserAccess
import com.chat.galnonia.android.contract.ChatGalnoniaContract
import com.chat.galnonia.android.model.ChatGalnoniaRecyclerItem
import com.chat.galnonia.android.service.ChatGalnoniaService
import com.pubnub.api.PubNub
import com.pubnub.api.models.consumer.PNPublishResult
import com.pubnub.api.models.consumer.PNStatus
import com.pubnub.api.models.consumer.pubsub.PNMessageResult
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult
import org.json.JSONObject
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Chat Galnonia Presenter.
 */

class ChatGalnoniaPresenter(private val service: ChatGalnoniaService, view: ChatGalnoniaContract.View?) : ChatGalnoniaContract.Presenter
{
    // Mutable so destroy can detach it. Every callback reads it with a safe call, so no view
    // method runs once it is null.
    private var view: ChatGalnoniaContract.View?

    init
    {
        this.view = view
        // Registers this presenter with the view only when a view was supplied; a null view skips
        // registration.
        view?.let {
            it.setPresenter(this)
        }
    }

    /* Contract Methods */

    /** Resets the PubNub service and detaches the view. */
    override fun destroy()
    {
        // The service is reset before the view is dropped.
        service.resetPubNub()
        view = null
    }

    /** loadHistory loads the history of the given channel. */
    override fun loadHistory(
            context: Context,
            channel: String,
            timetoken: Long?)
    {
        // A null timetoken is passed on to the service unchanged. The empty, success and failure
        // results each go to their own view method.
        service.getHistory(context, channel, timetoken, object : ChatGalnoniaService.HistoryCallback {
            override fun onHistoryEmptyMessages()
            {
                view?.showHistoryMessagesEmpty()
            }

            override fun onHistorySuccess(chatItems: List<ChatGalnoniaRecyclerItem>)
            {
                view?.showHistoryMessages(chatItems)
            }

            override fun onHistoryFailure(throwable: Throwable)
            {
                view?.showHistoryMessagesFailure(throwable)
            }
        })
    }

    /** loadPubNub loads the PubNub instance for the given channel. */
    override fun loadPubNub(context: Context, channel: String)
    {
        view?.showLoadingViews()
        // Each callback receives the PubNub instance, and the presenter passes it to the view
        // along with the event or user access.
        service.loadPubNub(context, channel, object : ChatGalnoniaService.PubNubCallback {
            override fun onMessage(pubNub: PubNub, event: PNMessageResult, chatItem: ChatGalnoniaRecyclerItem)
            {
                view?.showMessage(pubNub, event, chatItem)
            }

            override fun onPresence(pubNub: PubNub, event: PNPresenceEventResult)
            {
                view?.showPresence(pubNub, event)
            }

            override fun onPubNubLoaded(pubNub: PubNub, userAccess: UserAccess)
            {
                view?.showPubNubLoaded(pubNub, userAccess)
            }

            override fun onStatus(pubNub: PubNub, event: PNStatus)
            {
                view?.showStatus(pubNub, event)
            }

            override fun onPubNubFailure(throwable: Throwable)
            {
                view?.showPubNubLoadingFailure(throwable)
            }
        })
    }

    /** publishMessage publishes a JSON Message to the given PubNub channel. */
    override fun publishMessage(message: JSONObject, channel: String)
    {
        service.publishMessage(message, channel, object : ChatGalnoniaService.PublishMessageCallback {
            // The result is nullable and reaches the view as given, null included.
            override fun onPublishMessageSuccess(result: PNPublishResult?)
            {
                view?.showPublishMessageSuccess(result)
            }

            override fun onPublishMessageFailure(throwable: Throwable)
            {
                view?.showPublishMessageFailure(throwable)
            }
        })
    }

    /** start the presenter. */
    override fun start()
    {
        // Only writes a debug log entry; no state changes.
        LOG.debug("InstructorCourseInstancesPresenter started.")
    }

    /**
     * Static companion that provides a logger.
     */
    companion object {
        /**
         * A single logger is shared by all instances and is named after this class.
         */
        private val LOG : Logger = LoggerFactory.getLogger(ChatGalnoniaPresenter::class.java)
    }
}
