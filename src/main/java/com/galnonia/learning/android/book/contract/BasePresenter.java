package com.galnonia.learning.android.book.contract;

/**
 * <p>
 * <code>BasePresenter</code> is a base contract between views and their presenters. It provides
 * the following functionality:
 * <ul>
 * <li>Starting and terminating a presenter</li>
 * <li>Pausing and resuming a presenter</li>
 * </ul>
 */

public interface BasePresenter {
    /**
     * Start the presentation layer. Call once View and Presenter have been initialized.
     */
    void start();

    /**
     * Destroy the presentation layer. Call once View is about to be closed.
     */
    void destroy();

    /**
     * Pause the presentation layer. Call once View is about to be put in the background while
     * perhaps another View is opened.
     */
    void pause();

    /**
     * Resume the presentation layer. Call once View has been paused, but will now continue
     * functioning.
     */
    void resume();
}
