package com.galnonia.learning.android.book.contract;

/**
 * <p>
 * <code>BaseView</code> is a base View for all other Views to implement.
 */

public interface BaseView<T> {
    /**
     * Pass the presenter to the view on creation.
     *
     * @param presenter onto which to respond to user actions.
     */
    void setPresenter(T presenter);
}
