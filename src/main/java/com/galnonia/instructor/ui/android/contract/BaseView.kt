package com.galnonia.instructor.ui.android.contract

/**
 * The BaseView class from which all View interfaces should extend.
 */
interface BaseView<T> {

    /**
     * The setPresenter method will be used to set the presenter of the View.
     *
     * @param presenter The presenter to use for the View.
     */
    fun setPresenter(presenter: T)
}
