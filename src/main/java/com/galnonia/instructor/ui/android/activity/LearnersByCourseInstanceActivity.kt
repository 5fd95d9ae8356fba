/*
 * Shows the learners of one course instance, passed in as a ParcelableCourseInstance extra, in a
 * LearnersByCourseInstanceFragment bound to a LearnersByCourseInstancePresenter. If the course
 * instance is missing, onCreate shows a toast and stops early. The options menu offers a chat
 * action that opens ChatGalnoniaActivity for the instance's chat channel. onPrepareOptionsMenu
 * shows that action only when a channel id exists and the chat feature check passes.
 * onOptionsItemSelected launches the chat with the channel id, the course name and the display
 * name from the intent.
 */
package com.galnonia.instructor.ui.android.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.galnonia.instructor.ui.android.R
import com.galnonia.instructor.ui.android.fragment.LearnersByCourseInstanceFragment
import com.galnonia.instructor.ui.android.model.ParcelableCourseInstance
import com.galnonia.instructor.ui.android.presenter.LearnersByCourseInstancePresenter
import com.galnonia.instructor.ui.android.service.InstructorViewService
import com.galnonia.instructor.ui.android.util.InstructorUtil
import com.chat.galnonia.android.activity.ChatGalnoniaActivity
import io.github.inflationx.viewpump.ViewPumpContextWrapper

class LearnersByCourseInstanceActivity : AppCompatActivity() {

    /** The fragments hold their presenters weakly, so the activity keeps them for as long as it lives. */
    private val presenters = mutableListOf<Any>()

    /**
     * Null only until onCreate reads the extra; if it is still null afterwards, the activity
     * finishes before anything else is set up.
     */
    private var courseInstance: ParcelableCourseInstance? = null
    /**
     * Stored under InstructorViewActivity's key, as createIntent writes it. It may be null and is
     * passed on to the chat screen.
     */
    private var displayName: String? = null

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(if (newBase != null) ViewPumpContextWrapper.wrap(newBase) else null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_learners_by_course_instance)

        // Looked up before the extras are checked, so that a fragment restored after recreation
        // can be reused below instead of a second one being added.
        var fragment: LearnersByCourseInstanceFragment? =
            supportFragmentManager.findFragmentById(R.id.fragment_container) as LearnersByCourseInstanceFragment?

        intent.apply {
            courseInstance = getParcelableExtra(ARG_PARCELABLE_COURSE_INSTANCE)
            displayName = getStringExtra(InstructorViewActivity.ARG_DISPLAY_NAME)
        }

        // Without a course instance nothing can be shown, so the user sees a generic toast and the
        // activity closes; the return skips the fragment, presenter and toolbar setup.
        if(courseInstance == null) {
            Toast.makeText(this, "An error occurred.", Toast.LENGTH_LONG).show()
            finish()
            return
        }

        // Setup fragment
        if (fragment == null) {
            // This !! cannot throw because the null case already returned above.
            fragment = LearnersByCourseInstanceFragment().newInstance(courseInstance!!)
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, fragment!!)
                .commit()
        }
        presenters += LearnersByCourseInstancePresenter(InstructorViewService.getInstance(this), fragment)

        val toolbar = findViewById<Toolbar>(R.id.learners_by_course_instance_toolbar)
        toolbar?.apply {
            setTitle(getString(R.string.course_details))
            setSupportActionBar(this)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    /**
     * Returning true shows the menu; whether the chat item is visible is decided later in
     * onPrepareOptionsMenu.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_learners_by_course_instance, menu)

        return true
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        } else if (item.itemId == R.id.action_open_chat) {
            // With a null channel id the let block is skipped, and the click falls through to
            // super.
            val channelId: String? = courseInstance?.chatChannelId
            channelId?.let {
                val intent = ChatGalnoniaActivity.createIntent(this, channelId, courseInstance?.name, displayName)
                startActivity(intent)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        val menuItem: MenuItem? = menu?.findItem(R.id.action_open_chat)
        menuItem?.apply {
            val channelId = courseInstance?.chatChannelId
            // For example, a channel id of "" or null hides the item whatever the feature check
            // returns, while a non-empty id shows it only when isChatGalnoniaAndroidEnabled()
            // returns true.
            this.isVisible = !channelId.isNullOrEmpty() && InstructorUtil.isChatGalnoniaAndroidEnabled()
        }
        return super.onPrepareOptionsMenu(menu)
    }

    companion object {
        const val ARG_PARCELABLE_COURSE_INSTANCE = "com.galnonia.instructor.ui.android.activity.LearnersByCourseInstanceActivity.ARG_PARCELABLE_COURSE_INSTANCE"

        @JvmStatic
        fun createIntent(context: Context, parcelableCourseInstance: ParcelableCourseInstance, displayName: String?): Intent {
            return Intent(context, LearnersByCourseInstanceActivity::class.java).apply {
                putExtra(ARG_PARCELABLE_COURSE_INSTANCE, parcelableCourseInstance)
                putExtra(InstructorViewActivity.ARG_DISPLAY_NAME, displayName)
            }
        }
    }
}
