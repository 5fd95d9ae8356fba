package com.galnonia.market.android.contract;

/**
 * Specifies the common functions that all views should implement.
 * @param <T> the type of {@link BasePresenter}
 */
public interface BaseView<T> {
    /**
     * Sets the presenter associated with the view. This methods should be used to associate the
     * view with the presenter rather than accessing the presenter directly.
     *
     * @param presenter the presenter associated with the view.
     */
    void setPresenter(T presenter);
}
