package com.galnonia.instructor.ui.android.data

import android.content.Context
import android.content.SharedPreferences
import org.slf4j.LoggerFactory

/**
 * A wrapper around the [SharedPreferences] for storing instructor app preferences. Use
 * this instead of calling [Context.getSharedPreferences] directly.
 */
class InstructorSharedPrefs private constructor(context: Context) {

    /**
     * MODE_PRIVATE limits the file to this app. The file name and keys are fixed literals, so
     * changing any of them loses the flags already stored.
     */
    private val sharedPrefs: SharedPreferences = context.getSharedPreferences(
        PREFS_FILE_NAME,
        Context.MODE_PRIVATE
    )

    val assessmentTutorialViewed: Boolean get() {
        // Returns false when the key was never written, so a fresh install reports every tutorial
        // as unviewed.
        return sharedPrefs.getBoolean(ASSESSMENT_TUTORIAL_VIEWED, false)
    }

    val classTutorialViewed: Boolean get() {
        return sharedPrefs.getBoolean(CLASS_TUTORIAL_VIEWED, false)
    }

    fun getInitialTutorialViewed(): Boolean {
        return sharedPrefs.getBoolean(INITIAL_TUTORIAL_VIEWED, false)
    }

    val learnerTutorialViewed: Boolean get() {
        return sharedPrefs.getBoolean(LEARNER_TUTORIAL_VIEWED, false)
    }

    fun putAssessmentTutorialViewed() {
        val editor = sharedPrefs.edit()
        editor.putBoolean(ASSESSMENT_TUTORIAL_VIEWED, true)
        // apply updates the in-memory value at once and writes to disk in the background. These
        // flags are only ever set to true and are never cleared here.
        editor.apply()
    }

    fun putClassTutorialViewed() {
        val editor = sharedPrefs.edit()
        editor.putBoolean(CLASS_TUTORIAL_VIEWED, true)
        editor.apply()
    }

    fun putInitialTutorialViewed() {
        val editor = sharedPrefs.edit()
        editor.putBoolean(INITIAL_TUTORIAL_VIEWED, true)
        editor.apply()
    }

    fun putLearnerTutorialViewed() {
        val editor = sharedPrefs.edit()
        editor.putBoolean(LEARNER_TUTORIAL_VIEWED, true)
        editor.apply()
    }

    companion object {

        private val logger = LoggerFactory.getLogger(InstructorSharedPrefs::class.java)

        /**
         * The name of the shared prefs file.
         */
        private const val PREFS_FILE_NAME = "com.galnonia.instructor.ui.android.data.InstructorSharedPrefs.PREFS_FILE_NAME"

        /**
         * Has or has not the assessment tutorial been viewed.
         */
        private const val ASSESSMENT_TUTORIAL_VIEWED = "com.galnonia.instructor.ui.android.data.InstructorSharedPrefs.ASSESSMENT_TUTORIAL_VIEWED"

        /**
         * Has or has not the class tutorial been viewed.
         */
        private const val CLASS_TUTORIAL_VIEWED = "com.galnonia.instructor.ui.android.data.InstructorSharedPrefs.CLASS_TUTORIAL_VIEWED"

        /**
         * Has or has not the initial tutorial been viewed.
         */
        private const val INITIAL_TUTORIAL_VIEWED = "com.galnonia.instructor.ui.android.data.InstructorSharedPrefs.INITIAL_TUTORIAL_VIEWED"

        /**
         * Has or has not the learner tutorial been viewed.
         */
        private const val LEARNER_TUTORIAL_VIEWED = "com.galnonia.instructor.ui.android.data.InstructorSharedPrefs.LEARNER_TUTORIAL_VIEWED"

        /**
         * Volatile makes the instance written inside the lock visible to threads that take the
         * unlocked fast path.
         */
        @Volatile
        private var instance: InstructorSharedPrefs? = null

        /**
         * Get a singleton instance of the shared prefs.
         *
         * @param context: [Context]
         */
        @JvmStatic
        fun getInstance(context: Context): InstructorSharedPrefs {
            // This is double-checked locking: once the instance exists, this first read returns it
            // without taking the lock.
            val sharedPrefs: InstructorSharedPrefs? = instance
            if (sharedPrefs != null) {
                return sharedPrefs
            } else {
                // The instance is read again under the lock because another thread may have
                // created it while this one waited.
                synchronized(this) {
                    val synchronizedSharedPrefs: InstructorSharedPrefs? =
                        instance
                    return if (synchronizedSharedPrefs != null) {
                        synchronizedSharedPrefs
                    } else {
                        val newSharedPrefs =
                            InstructorSharedPrefs(context.applicationContext)
                        instance = newSharedPrefs
                        newSharedPrefs
                    }
                }
            }
        }
    }
}
