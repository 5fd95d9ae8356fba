/*
 * View type ids returned by getItemViewType for the adapter's two layouts.
 */
package com.chat.galnonia.android.adapter

internal const val VIEW_TYPE_SENT_MESSAGE = 0

internal const val VIEW_TYPE_RECEIVED_MESSAGE = 1
