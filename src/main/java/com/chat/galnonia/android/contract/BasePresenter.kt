/*
 * Lifecycle interface with start and destroy, extended by the chat Presenter contract.
 */
package com.chat.galnonia.android.contract

interface BasePresenter
{
    fun start()
    fun destroy()
}
