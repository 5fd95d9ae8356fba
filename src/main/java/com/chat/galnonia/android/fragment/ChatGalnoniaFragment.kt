/*
 * Shows one chat channel as the view half of ChatGalnoniaContract, asking a weakly held presenter
 * to load PubNub for the channel once the view is built and then reacting to its callbacks. A
 * successful subscribe status enables sending and pull-to-refresh. Each refresh asks for history
 * starting at the time token of the item at adapter position 0, and the loading flag keeps a
 * second request from starting while one is pending. Incoming messages are appended to the
 * adapter, and the user's own messages also scroll the list to the end and clear the composer.
 * Create it through newInstance so the channel argument is set.
 */
package com.chat.galnonia.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chat.galnonia.android.R
import com.chat.galnonia.android.adapter.ChatGalnoniaAdapter
import com.chat.galnonia.android.api.model.UserAccess
import com.chat.galnonia.android.contract.ChatGalnoniaContract
import com.chat.galnonia.android.model.ChatGalnoniaRecyclerItem
import com.chat.galnonia.android.ui.ChatRecyclerView
import com.pubnub.api.PubNub
import com.pubnub.api.enums.PNOperationType
import com.pubnub.api.models.consumer.PNPublishResult
import com.pubnub.api.models.consumer.PNStatus
import com.pubnub.api.models.consumer.pubsub.PNMessageResult
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult
import chat.ui.listener.ChatSendClickListener
import java.lang.ref.WeakReference
import jp.wasabeef.recyclerview.animators.LandingAnimator
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ChatGalnoniaFragment: Fragment(), ChatGalnoniaContract.View, SwipeRefreshLayout.OnRefreshListener
{

    // Held weakly, so the fragment does not keep the presenter alive; once it has been collected,
    // every presenter?.get() call below quietly does nothing.
    internal var presenter: WeakReference<ChatGalnoniaContract.Presenter>? = null

    private lateinit var loadingBar: ContentLoadingProgressBar
    private var chatRecyclerView: ChatRecyclerView? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private lateinit var layoutManager: LinearLayoutManager
    internal lateinit var messageComposer: EditText
    private lateinit var sendButton: ImageView
    private var adapter: ChatGalnoniaAdapter? = null

    // True while a PubNub load or a history page is pending; onRefresh returns early while it is
    // set.
    private var loading: Boolean = false

    // Must be filled from the arguments before onCreateView reaches the loadPubNub call, or
    // reading it throws UninitializedPropertyAccessException.
    internal lateinit var channel: String
    internal var displayName: String? = null
    // Set to true by the first successful subscribe status.
    internal var subscribed: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        // Inflate the layout for this fragment
        val view: View = inflater.inflate(R.layout.fragment_chat_galnonia, container, false)
        // These keys must match the ones written by newInstance; a missing value leaves the
        // property unchanged.
        getArguments()?.getString("com.chat.allogy.android.activity.ChatGalnoniaActivity.ARG_CHANNEL")?.let { channel = it  }
        getArguments()?.getString("com.chat.allogy.android.activity.ChatGalnoniaActivity.ARG_DISPLAY_NAME")?.let { displayName = it  }
        loadingBar = view.findViewById(R.id.loading_bar)
        chatRecyclerView = view.findViewById(R.id.chat_recycler_view)
        chatRecyclerView?.itemAnimator = LandingAnimator()
        swipeRefreshLayout = view.findViewById(R.id.swipe_container)
        // Pull-to-refresh and the send button stay disabled until showStatus sees a successful
        // subscribe operation.
        swipeRefreshLayout?.isEnabled = false
        messageComposer = view.findViewById(R.id.composer_edit_text)
        sendButton = view.findViewById(R.id.composer_send)
        sendButton.isEnabled = false
        layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false
        )
        adapter = ChatGalnoniaAdapter(
            requireContext()
        )
        chatRecyclerView?.layoutManager = layoutManager
        chatRecyclerView?.adapter = adapter
        swipeRefreshLayout?.setOnRefreshListener(this)
        sendButton.setOnClickListener(ChatSendClickListener(this))
        // With no presenter set, or one already collected, nothing loads and the views keep their
        // initial state.
        presenter?.get()?.loadPubNub(requireContext(), channel)

        return view
    }

    override fun onDestroyView()
    {
        // The adapter and views are nulled after this, so later callbacks that reach them through
        // ?. change nothing.
        presenter?.get()?.destroy()
        adapter = null
        chatRecyclerView = null
        swipeRefreshLayout = null
        super.onDestroyView()
    }

    override fun onRefresh()
    {
        logger.debug("onRefresh")
        // Example: showLoadingViews sets loading, so a swipe made before the PubNub load finishes
        // is dropped here.
        if (loading) { return }
        loading = true
        swipeRefreshLayout?.isRefreshing = true
        // The first adapter item supplies the start time token; when the adapter is null the start
        // passed is null.
        presenter?.get()?.loadHistory(requireContext(), channel, adapter?.getMessage(0)?.timeToken)
    }

    override fun showHistoryMessages(messages: List<ChatGalnoniaRecyclerItem>)
    {
        loading = false
        swipeRefreshLayout?.isRefreshing = false
        adapter?.addMessages(messages)
    }

    override fun showHistoryMessagesEmpty()
    {
        loading = false
        swipeRefreshLayout?.isRefreshing = false
        // Once history comes back empty the swipe gesture is turned off, so no further pages are
        // requested until another successful subscribe status enables it again.
        swipeRefreshLayout?.isEnabled = false
        // The toast is shown only while the fragment still has a context.
        context?.let {
            Toast.makeText(
                requireContext(),
                requireContext().getString(R.string.empty_messages_message),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun showHistoryMessagesFailure(throwable: Throwable)
    {
        logger.error("showHistoryMessagesFailure: ", throwable)
        loading = false
        swipeRefreshLayout?.isRefreshing = false
    }

    override fun showLoadingViews()
    {
        loadingBar.show()
        loading = true
    }

    override fun showMessage(pubNub: PubNub, event: PNMessageResult, chatGalnoniaRecyclerItem: ChatGalnoniaRecyclerItem)
    {
        logger.debug("showMessage: {} event: {}", pubNub, event)
        adapter?.addMessage(chatGalnoniaRecyclerItem)
        if (chatGalnoniaRecyclerItem.isSender)
        {
            adapter?.let { adapter ->
                if (adapter.itemCount > 0)
                {
                    chatRecyclerView?.smoothScrollToPosition(adapter.itemCount - 1)
                }
            }
        }
        // Only the user's own messages clear the composer; incoming ones leave any draft
        // untouched.
        if (chatGalnoniaRecyclerItem.isSender) messageComposer.text.clear()
    }

    override fun showPresence(pubNub: PubNub, event: PNPresenceEventResult)
    {
        logger.debug("showPresence: {} event: {}", pubNub, event)
    }

    override fun showPubNubLoaded(pubNub: PubNub, userAccess: UserAccess)
    {
        logger.debug("showPubNubLoaded: {} userAccess: {}", pubNub, userAccess)
        // Cleared first because onRefresh returns early while loading is true, which
        // showLoadingViews set.
        loading = false
        // The first page of history: the newest messages, as a refresh of the empty list loads them.
        onRefresh()
    }

    override fun showPubNubLoadingFailure(throwable: Throwable)
    {
        logger.error("showPubNubLoadingFailure: ", throwable)
        loading = false
        loadingBar.hide()
    }

    override fun showPublishMessageFailure(throwable: Throwable)
    {
        logger.error("showPublishMessageFailure: ", throwable)
    }

    override fun showPublishMessageSuccess(result: PNPublishResult?)
    {
        logger.debug("showPublishMessageSuccess: {}", result)
    }

    override fun showStatus(pubNub: PubNub, event: PNStatus)
    {
        if (event.isError)
        {
            logger.error("showStatus error: ", event.errorData.throwable)
            // Only subscribe failures reach the user as a toast; other failed operations are just
            // logged.
            if (event.operation == PNOperationType.PNSubscribeOperation)
            {
                Toast.makeText(context, getString(R.string.subscription_error_message), Toast.LENGTH_LONG).show()
            }
        }
        else {
            logger.debug("showStatus: {} event: {}", pubNub, event)
            when (event.operation) {
                PNOperationType.PNSubscribeOperation -> {
                    // The bar shown by showLoadingViews is hidden on the first successful
                    // subscribe.
                    if (loadingBar.isShown)
                    {
                        loadingBar.hide()
                    }
                    subscribed = true
                    sendButton.isEnabled = true
                    swipeRefreshLayout?.isEnabled = true
                }
                else -> {}
            }
        }
    }

    override fun setPresenter(presenter: ChatGalnoniaContract.Presenter)
    {
        this.presenter = WeakReference(presenter)
    }

    companion object
    {
        private val logger: Logger = LoggerFactory.getLogger(ChatGalnoniaFragment::class.java)

        @JvmStatic
        fun newInstance(channelId: String, displayName: String?): ChatGalnoniaFragment =
            ChatGalnoniaFragment().apply {
                arguments = Bundle().apply {
                    putString(
                        "com.chat.allogy.android.activity.ChatGalnoniaActivity.ARG_CHANNEL",
                        channelId
                    )
                    putString(
                        "com.chat.allogy.android.activity.ChatGalnoniaActivity.ARG_DISPLAY_NAME",
                        displayName
                    )
                }
            }
    }
}
