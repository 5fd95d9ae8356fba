package com.galnonia.instructor.ui.android.contract

/**
 * The BasePresenter class from which all Presenter classes should extend.
 */
interface BasePresenter {

    /**
     * The start method where most functionality in the Presenters happen to
     * load the proper data into the View.
     */
    fun start()

    /**
     * The destroy method where the Presenter needs to clear any references to the
     * view.
     */
    fun destroy()
}
