/*
 * Generic view interface through which a view receives its presenter of type T.
 */
package com.chat.galnonia.android.contract

interface BaseView<T>
{
    fun setPresenter(presenter: T)
}
