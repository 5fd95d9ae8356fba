/*
 * Wraps a single PubNub client behind a process-wide singleton so chat screens can connect, read
 * history and publish messages. loadPubNub is the entry point. It gets an access token from
 * Identity, asks the user access endpoint for PubNub keys and a user uuid, and replaces any
 * previous client with a new one. It then adds a listener that forwards status, message and
 * presence events to the caller through the main executor, and subscribes to the requested
 * channel. getHistory and publishMessage read the lateinit pubNub field, so they throw
 * UninitializedPropertyAccessException until a load has succeeded. currentChannel is shared by
 * loadPubNub, the listener filters and resetPubNub.
 */
package com.chat.galnonia.android.service

import android.content.Context
import com.galnonia.identity.android.AccessToken
import com.galnonia.identity.android.AuthRefreshCallbacks
import com.galnonia.identity.android.Identity
import com.galnonia.identity.android.api.client.ApiClient
import com.chat.galnonia.android.R
import com.chat.galnonia.android.api.api.UserControllerApi
import com.chat.galnonia.android.api.model.UserAccess
import com.chat.galnonia.android.model.ChatGalnoniaRecyclerItem
import com.chat.galnonia.android.util.AppExecutors
import com.pubnub.api.PNConfiguration
import com.pubnub.api.PubNub
import com.pubnub.api.callbacks.SubscribeCallback
import com.pubnub.api.models.consumer.PNPublishResult
import com.pubnub.api.models.consumer.PNStatus
import com.pubnub.api.models.consumer.objects_api.channel.PNChannelMetadataResult
import com.pubnub.api.models.consumer.objects_api.membership.PNMembershipResult
import com.pubnub.api.models.consumer.objects_api.uuid.PNUUIDMetadataResult
import com.pubnub.api.models.consumer.pubsub.PNMessageResult
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult
import com.pubnub.api.models.consumer.pubsub.PNSignalResult
import com.pubnub.api.models.consumer.pubsub.files.PNFileEventResult
import com.pubnub.api.models.consumer.pubsub.message_actions.PNMessageActionResult
import chat.service.callback.HistoryResponseHandler
import chat.service.callback.PublishResponseHandler
import chat.service.callback.PubNubMessageRunnable
import chat.service.callback.PubNubPresenceRunnable
import chat.service.callback.PubNubStatusRunnable
import org.json.JSONObject
import org.slf4j.LoggerFactory
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import java.lang.ref.WeakReference

/**
 * Chat service for managing communication and history via PubNub server.
 */
class ChatGalnoniaService private constructor(context: Context) {

    /**
     * Supplies the access token that authorizes the user access request in loadPubNub; the
     * constructor's context is used only by these initializers and is not kept.
     */
    private val identity: Identity = Identity.getInstance(context)
    internal val executors = AppExecutors()
    /**
     * Both URLs are read once at construction, so only the context passed to the first getInstance
     * call decides them.
     */
    private val baseUrl = context.getString(R.string.chat_base_url)
    private val pubNubBaseUrl = context.getString(R.string.pubnub_base_url)
    /**
     * Replaced by a fresh client on every successful load; earlier clients are unsubscribed and
     * destroyed first.
     */
    private lateinit var pubNub: PubNub
    /**
     * Filled from the user access response and compared with each message's publisher to mark
     * messages the user sent.
     */
    internal lateinit var userUuid: String
    /**
     * Set as soon as loadPubNub is called, before any network work. The listener reads this field
     * rather than its own channel argument, so a later load or a reset changes what an existing
     * listener forwards.
     */
    private var currentChannel: String? = null

    /**
     * Get the chat history for a particular chat channel.
     *
     * @param context Context for this application
     * @param channel The chat channel to get the history from
     * @param start The most recent unix encoded timestamp in PubNub
     * @param callback Listener for the get history success, empty, and failure to notify UI
     */
    fun getHistory(
        context: Context,
        channel: String,
        start: Long?,
        callback: HistoryCallback
    ) {
        // The handler only gets a weak reference, so a pending fetch does not keep a screen's
        // context alive.
        val weakContext = WeakReference(context)
        // Fetches one page of up to 20 messages, with publisher UUIDs, on this channel. start is
        // the PubNub timetoken to page back from; null asks for the newest page.
        pubNub.fetchMessages()
            .channels(listOf(channel))
            .start(start)
            .maximumPerChannel(20)
            .includeUUID(true)
            .async(HistoryResponseHandler(channel, this, weakContext, callback))
    }

    /**
     * Load PubNub server connection with the provided authentication credentials and
     * set the subscription to the provided chat channel.
     *
     * @param context Context for this application
     * @param channel The chat channel to set the subscription to
     * @param callback Listener for PubNub load's success and failure so that can initiate
     * and manage UI setup.
     */
    fun loadPubNub(context: Context, channel: String, callback: PubNubCallback) {
        // Captured by the listener and passed to every message item it builds, for as long as this
        // client lives.
        val weakContext = WeakReference(context)
        currentChannel = channel

        // Two asynchronous steps follow: the token refresh, then the user access call. A failure
        // at either step goes to onPubNubFailure and leaves any existing client untouched.
        identity.getAccessToken(object : AuthRefreshCallbacks {

            override fun didFailRefresh(error: Exception) {
                logger.error("didFailRefresh error: ", error)
                callback.onPubNubFailure(error)
            }

            override fun didSuccessfullyRefresh(accessToken: AccessToken) {
                // A new API client is built on each load, with the fresh token attached to the
                // user controller service.
                val apiClient = ApiClient(baseUrl)
                val userController = apiClient.createService(
                    UserControllerApi::class.java,
                    accessToken.accessToken
                )

                // Only the pubNub section of the returned UserAccess is used to configure the
                // client.
                userController.getAccess(
                    null,
                    null,
                    null,
                    null,
                    "",
                    null,
                    object : Callback<UserAccess> {

                        override fun success(userAccess: UserAccess, response: Response) {
                            logger.debug("getAccess success userAccess: {}", userAccess)
                            val pnConfiguration = PNConfiguration()
                            pnConfiguration.publishKey = userAccess.pubNub.publishKey
                            pnConfiguration.subscribeKey = userAccess.pubNub.subscribeKey
                            userUuid = userAccess.pubNub.userUuid
                            pnConfiguration.uuid = userUuid
                            pnConfiguration.authKey = userAccess.pubNub.authenticationKey
                            // The client stops reconnecting after 10 failed attempts.
                            pnConfiguration.maximumReconnectionRetries = 10
                            // PubNub's origin and scheme come from the pubnub_base_url setting.
                            pnConfiguration.origin = pubNubBaseUrl.substringAfter("://")
                            pnConfiguration.isSecure = pubNubBaseUrl.startsWith("https:")

                            // The old client is torn down before the field is replaced, so it
                            // stops delivering events for the previous channel.
                            if (this@ChatGalnoniaService::pubNub.isInitialized) {
                                pubNub.unsubscribeAll()
                                pubNub.forceDestroy()
                            }
                            pubNub = PubNub(pnConfiguration)
                            pubNub.addListener(object : SubscribeCallback() {

                                // Status events that name no channels (a null list) are treated as
                                // global and forwarded, as are events that include currentChannel.
                                // Anything else is logged, including every event that arrives
                                // while currentChannel is null.
                                override fun status(pubnub: PubNub, event: PNStatus) {
                                    if (currentChannel != null) {
                                        val affectedChannels = event.affectedChannels
                                        if (affectedChannels == null || affectedChannels.contains(
                                                currentChannel
                                            )
                                        ) {
                                            executors.main().execute(
                                                PubNubStatusRunnable(
                                                    callback,
                                                    pubnub,
                                                    event
                                                )
                                            )
                                            // Returning here skips the error log below for events
                                            // that were forwarded.
                                            return
                                        }
                                    }
                                    logger.error(
                                        "The currentChannel: {} was not found within the status callback's affectedChannels: {}",
                                        currentChannel,
                                        event.affectedChannels
                                    )
                                }

                                // Messages on any other channel, or any message after a reset, are
                                // logged and dropped.
                                override fun message(pubnub: PubNub, event: PNMessageResult) {
                                    if (currentChannel != null && event.channel == currentChannel) {
                                        val isSent = event.publisher == userUuid
                                        // The recycler item is built on PubNub's callback thread;
                                        // only the delivery to the callback goes through the main
                                        // executor.
                                        val chatGalnoniaRecyclerItem =
                                            ChatGalnoniaRecyclerItem.fromChatMessage(
                                                weakContext,
                                                event,
                                                isSent
                                            )
                                        executors.main().execute(
                                            PubNubMessageRunnable(
                                                callback,
                                                pubnub,
                                                event,
                                                chatGalnoniaRecyclerItem
                                            )
                                        )
                                    } else {
                                        logger.error(
                                            "The currentChannel: {} does not match the message channel: {}",
                                            currentChannel,
                                            event.channel
                                        )
                                    }
                                }

                                // Presence events are forwarded for every channel, with no
                                // currentChannel check.
                                override fun presence(
                                    pubnub: PubNub,
                                    event: PNPresenceEventResult
                                ) {
                                    executors.main().execute(
                                        PubNubPresenceRunnable(
                                            callback,
                                            pubnub,
                                            event
                                        )
                                    )
                                }

                                // Signal, file, metadata, membership and message action events are
                                // ignored.
                                override fun signal(pubnub: PubNub, event: PNSignalResult) {
                                    // Do Nothing
                                }

                                override fun file(pubnub: PubNub, pnFileEventResult: PNFileEventResult) {
                                    // Do Nothing
                                }

                                override fun uuid(pubnub: PubNub, pnUUIDMetadataResult: PNUUIDMetadataResult) {
                                    // Do Nothing
                                }

                                override fun channel(
                                    pubnub: PubNub,
                                    pnChannelMetadataResult: PNChannelMetadataResult
                                ) {
                                    // Do Nothing
                                }

                                override fun membership(
                                    pubnub: PubNub,
                                    pnMembershipResult: PNMembershipResult
                                ) {
                                    // Do Nothing
                                }

                                override fun messageAction(
                                    pubnub: PubNub,
                                    event: PNMessageActionResult
                                ) {
                                    // Do Nothing
                                }

                            })

                            // The caller receives the client and access data before the subscribe
                            // is issued. Note that the subscription uses this call's channel
                            // argument, while the filters above read currentChannel.
                            callback.onPubNubLoaded(pubNub, userAccess)
                            pubNub.subscribe().channels(listOf(channel)).execute()
                        }

                        // A failed access request leaves any previous client in place and only
                        // reports the error.
                        override fun failure(error: RetrofitError) {
                            logger.error("getAccess error: ", error)
                            callback.onPubNubFailure(error)
                        }

                    })
            }

        }
        )

    }

    /**
     * Publish the message to the PubNub server with the provided json message to the provided chat channel.
     *
     * @param message The message to publish in a json format
     * @param channel The channel to publish the message to
     * @param callback Listener for success and failure of publishing a message
     */
    fun publishMessage(
        message: JSONObject,
        channel: String,
        callback: PublishMessageCallback
    ) {
        // shouldStore(true) keeps the message in PubNub history, so later getHistory calls can
        // return it.
        pubNub.publish()
            .channel(channel)
            .message(message)
            .shouldStore(true)
            .async(PublishResponseHandler(this, callback))
    }

    /**
     * Cleanly unsubscribe from all channels, and force destroy all subscriptions from the PubNub server.
     */
    fun resetPubNub() {
        // The isInitialized guard lets reset run safely before any load has happened.
        if (this::pubNub.isInitialized) {
            pubNub.unsubscribeAll()
            pubNub.forceDestroy()
        }
        // Clearing the channel makes the message and status filters stop forwarding until the next
        // load sets it again.
        currentChannel = null
    }

    /**
     * Defines the callback for retrieving PubNub events
     */
    interface PubNubCallback {
        /**
         * Invoked once per successful load, before the subscription starts.
         */
        fun onPubNubLoaded(pubNub: PubNub, userAccess: UserAccess)
        /**
         * Receives token refresh errors and RetrofitError failures from the access request.
         */
        fun onPubNubFailure(throwable: Throwable)
        /**
         * Only called for messages on currentChannel, together with the item already built from
         * the event.
         */
        fun onMessage(pubNub: PubNub, event: PNMessageResult, chatGalnoniaRecyclerItem: ChatGalnoniaRecyclerItem)
        /**
         * Receives presence events from every subscribed channel.
         */
        fun onPresence(pubNub: PubNub, event: PNPresenceEventResult)
        /**
         * Receives status events that are global or that affect currentChannel.
         */
        fun onStatus(pubNub: PubNub, event: PNStatus)
    }

    /**
     * Defines the callback for publishing messages
     */
    interface PublishMessageCallback {
        /**
         * The result is nullable, so implementations must handle a missing publish result.
         */
        fun onPublishMessageSuccess(result: PNPublishResult?)
        fun onPublishMessageFailure(throwable: Throwable)
    }

    /**
     * Defines the callback for message history
     */
    interface HistoryCallback {
        /**
         * Receives the items built from one fetched page.
         */
        fun onHistorySuccess(chatGalnoniaRecyclerItems: List<ChatGalnoniaRecyclerItem>)
        fun onHistoryFailure(throwable: Throwable)
        /**
         * A separate callback from success, for a fetch that returned no messages.
         */
        fun onHistoryEmptyMessages()
    }

    companion object {
        /**
         * Internal, so other classes in the module can log under this service's name.
         */
        internal val logger = LoggerFactory.getLogger(ChatGalnoniaService::class.java)

        const val TIMESTAMP_DIVIDER = 10000L
        const val DISPLAY_NAME = "displayName"
        const val PAYLOAD = "payload"

        /**
         * Volatile makes the instance written inside the lock visible to threads on the unlocked
         * fast path in getInstance.
         */
        @Volatile
        private var sharedInstance: ChatGalnoniaService? = null

        /**
         * Get the current instance or generate if necessary
         * @param context of this application
         * @return Instance
         */
        fun getInstance(context: Context): ChatGalnoniaService {
            // Double-checked locking: the first null check avoids the lock once an instance
            // exists, and the second stops two racing threads from both constructing one. Contexts
            // passed after the first call are ignored.
            return sharedInstance ?: synchronized(this) {
                sharedInstance ?: ChatGalnoniaService(context).also {
                    sharedInstance = it
                }
            }
        }
    }

}
