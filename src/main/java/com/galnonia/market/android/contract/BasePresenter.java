package com.galnonia.market.android.contract;

/**
 * Specifies the common functions that all Presenters should implement.
 */
public interface BasePresenter {
    /**
     * Kicks off the presenter.
     */
    void start();

    /**
     * Destroys the presenter such that references are cleared.
     */
    void destroy();
}
