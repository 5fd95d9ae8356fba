/*
 * Opens one chat channel: onCreate reads the channel, chat channel name and display name from the
 * launching Intent. It then reuses the fragment already in the container or adds a new one, and
 * builds a presenter that links the service singleton to that fragment. The toolbar becomes the
 * action bar, titled with the chat channel name when one is given, and its up button finishes the
 * activity. createIntent writes the extras that onCreate reads, so the keys in both places must
 * stay the same.
 */
package com.chat.galnonia.android.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.chat.galnonia.android.R
import com.chat.galnonia.android.fragment.ChatGalnoniaFragment
import com.chat.galnonia.android.presenter.ChatGalnoniaPresenter
import com.chat.galnonia.android.service.ChatGalnoniaService
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import org.slf4j.LoggerFactory

/**
 * Hosts a ChatGalnoniaFragment for one channel. Start it with the Intent from createIntent.
 */
class ChatGalnoniaActivity: AppCompatActivity() {

    private lateinit var channel: String
    private var chatChannelName: String? = null
    private var displayName: String? = null
    // The fragment holds its presenter only weakly; this reference keeps it alive.
    private var presenter: ChatGalnoniaPresenter? = null

    override fun attachBaseContext(newBase: Context?) {
        // Wrapping the base context with ViewPump lets its interceptors act on views inflated in
        // this activity; a null base stays null.
        super.attachBaseContext(newBase?.let { ViewPumpContextWrapper.wrap(it) })
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_galnonia)

        val containerId = R.id.fragment_container

        // After recreation the fragment manager restores the earlier fragment, so it is found here
        // and not added a second time.
        var fragment = supportFragmentManager.findFragmentById(containerId) as ChatGalnoniaFragment?

        val intent = intent
        // Throws if the extra is absent; createIntent always sets it from a non-null parameter.
        channel = intent.getStringExtra(ARG_CHANNEL)!!
        chatChannelName = intent.getStringExtra(ARG_CHAT_CHANNEL_NAME)
        displayName = intent.getStringExtra(ARG_DISPLAY_NAME)

        // Both a null and an empty name become "Unknown" before they reach the fragment.
        if (displayName.isNullOrEmpty()) displayName = "Unknown"

        if (fragment == null) {
            fragment = ChatGalnoniaFragment.newInstance(channel, displayName)
            supportFragmentManager.beginTransaction().add(containerId, fragment).commit()
        }

        // A new presenter is built on every onCreate, including recreation, around whichever
        // fragment was found or added.
        presenter = ChatGalnoniaPresenter(ChatGalnoniaService.getInstance(this), fragment)

        val toolbar = findViewById(R.id.chat_toolbar) as Toolbar?
        if (toolbar != null) {
            val t = chatChannelName

            // Without a chat channel name the toolbar keeps the title it already has.
            if (t != null) {
                toolbar.title = t
            }
            setSupportActionBar(toolbar)
            val actionBar = supportActionBar
            actionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The up arrow enabled in onCreate arrives as android.R.id.home and simply closes this
        // activity.
        if (id == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private val logger = LoggerFactory.getLogger(ChatGalnoniaActivity::class.java)

        /**
         * Extra keys shared by createIntent and onCreate; a key must change in both places
         * together.
         */
        const val ARG_CHANNEL = "com.chat.allogy.android.activity.ChatGalnoniaActivity.ARG_CHANNEL"
        const val ARG_CHAT_CHANNEL_NAME = "com.chat.allogy.android.activity.ChatGalnoniaActivity.ARG_CHAT_CHANNEL_NAME"
        const val ARG_DISPLAY_NAME = "com.chat.allogy.android.activity.ChatGalnoniaActivity.ARG_DISPLAY_NAME"

        @JvmStatic
        fun createIntent(context: Context, channel: String, chatChannelName: String?, displayName: String?): Intent {
            val intent = Intent(context, ChatGalnoniaActivity::class.java)
            intent.putExtra(ARG_CHANNEL, channel)
            intent.putExtra(ARG_CHAT_CHANNEL_NAME, chatChannelName)
            intent.putExtra(ARG_DISPLAY_NAME, displayName)
            return intent
        }
    }
}
