/*
 * Persists a book reader's position and an instructor flag in one private SharedPreferences file,
 * through a process-wide instance created on first request. Position values are stored per
 * caller-supplied key: the selected chapter and the last resume position use that key unchanged,
 * while the scroll position and the first and last visible element positions append a fixed suffix
 * to it. Every write goes through an editor with apply, and every read falls back to 0, 0L or
 * false when nothing is stored.
 */
package com.galnonia.learning.android.book.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class BookUiSharedPrefs {
    private static final String KEY_IS_INSTRUCTOR = "com.galnonia.learning.android.book.data.BookUiSharedPrefs.KEY_IS_INSTRUCTOR";

    @SuppressLint("StaticFieldLeak") // static instance; only holds the application context
    public static volatile BookUiSharedPrefs instance; // volatile so that it is visible to all threads (guaranteed not to be cached)
    public static final Object lock = new Object(); // dummy Object to lock on
    public Context context;

    public SharedPreferences preferences;

    /**
     * Singleton ctor
     */
    public BookUiSharedPrefs(Context context) {
        this.context = context;
    }

    // DCL = "double checked locking" for a singleton
    public static BookUiSharedPrefs getInstance(Context context) {
        // Only the first caller's application context is kept; the context passed on later calls
        // is ignored.
        if (instance == null) {
            synchronized (lock) { // only one thread can access this at once
                if (instance == null) {
                    instance =  new BookUiSharedPrefs(context.getApplicationContext()); // Note that we pass in application context here to ensure there is not a memory leak
                }
            }
        }
        return instance;
    }

    public final SharedPreferences getPreferences() {
        // The preferences object is fetched on first use and then cached, so the constructor never
        // touches storage.
        if (preferences == null) {
            preferences = context.getSharedPreferences("com.galnonia.learning.android.book.data.BookUiSharedPrefs.book_prefs", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public int getBooksSelectedChapter(String courseIdAndLaunchIdKey) {
        // Returns 0 when nothing has been saved under this key.
        return getPreferences().getInt(courseIdAndLaunchIdKey, 0); // the key is used as is
    }

    public void putBooksSelectedChapter(String courseIdAndLaunchIdKey, int position) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt(courseIdAndLaunchIdKey, position);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        editor.apply();
    }

    public void removeBooksSelectedChapter(String courseIdAndLaunchIdKey) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.remove(courseIdAndLaunchIdKey);
        editor.apply();
    }

    //region pause/resume
    public final String getScrollKey(String courseIdAndLaunchIdKey) {
        // Example: for key "K" the scroll entry is "K_Scroll", the first visible element entry
        // "K_RecyclerView" and the last "K_LastRecyclerView", so these three positions occupy
        // separate entries.
        return courseIdAndLaunchIdKey + "_Scroll";
    }

    public int getBooksScrollPosition(String courseIdAndLaunchIdKey) {
        return getPreferences().getInt(getScrollKey(courseIdAndLaunchIdKey), 0);
    }

    public void putBooksScrollPosition(String courseIdAndLaunchIdKey, int position) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt(getScrollKey(courseIdAndLaunchIdKey), position);
        editor.apply();
    }

    public void removeBooksScrollPosition(String courseIdAndLaunchIdKey) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.remove(getScrollKey(courseIdAndLaunchIdKey));
        editor.apply();
    }

    public final String getRecyclerViewKey(String courseIdAndLaunchIdKey) {
        return courseIdAndLaunchIdKey + "_RecyclerView";
    }

    public final String getLastRecyclerViewKey(String courseIdAndLaunchIdKey) {
        return courseIdAndLaunchIdKey + "_LastRecyclerView";
    }

    public int getFirstVisibleElementPosition(String courseIdAndLaunchIdKey) {
        return getPreferences().getInt(getRecyclerViewKey(courseIdAndLaunchIdKey), 0);
    }

    public void putFirstVisibleElementPosition(String courseIdAndLaunchIdKey, int position) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt(getRecyclerViewKey(courseIdAndLaunchIdKey), position);
        editor.apply();
    }

    public void removeFirstVisibleElementPosition(String courseIdAndLaunchIdKey) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.remove(getRecyclerViewKey(courseIdAndLaunchIdKey));
        editor.apply();
    }

    public int getLastVisibleElementPosition(String courseIdAndLaunchIdKey) {
        return getPreferences().getInt(getLastRecyclerViewKey(courseIdAndLaunchIdKey), 0);
    }

    public void putLastVisibleElementPosition(String courseIdAndLaunchIdKey, int position) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt(getLastRecyclerViewKey(courseIdAndLaunchIdKey), position);
        editor.apply();
    }

    public void removeLastVisibleElementPosition(String courseIdAndLaunchIdKey) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.remove(getLastRecyclerViewKey(courseIdAndLaunchIdKey));
        editor.apply();
    }
    //endregion

    public long getLastResumePosition(String courseIdAndLaunchIdKey) {
        // The key is used unchanged, the same entry getBooksSelectedChapter reads with getInt; the
        // value here is stored and read as a long.
        return getPreferences().getLong(courseIdAndLaunchIdKey, 0L);
    }

    public void putLastResumePosition(String courseIdAndLaunchIdKey, long millis) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putLong(courseIdAndLaunchIdKey, millis);
        editor.apply();
    }

    public boolean getInstructorFlag() {
        // Stored under one fixed key, so the flag is shared by every book instead of being kept
        // per key.
        return getPreferences().getBoolean(KEY_IS_INSTRUCTOR, false);
    }

    public void putInstructorFlag(boolean flag) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(KEY_IS_INSTRUCTOR, flag);
        editor.apply();
    }

    public void removeInstructorFlag() {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.remove(KEY_IS_INSTRUCTOR);
        editor.apply();
    }

    /**
     * Lets callers tell a stored false from a flag that was never written, which getInstructorFlag
     * alone cannot, since both read as false.
     */
    public boolean hasInstructorFlag() {
        return getPreferences().contains(KEY_IS_INSTRUCTOR);
    }
}
