/*
 * Adds no behaviour to RecyclerView: each of its three constructors passes its arguments straight
 * to the matching superclass constructor.
 */
package com.chat.galnonia.android.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The RecyclerView of the chat's message list.
 */
public class ChatRecyclerView extends RecyclerView {

    public ChatRecyclerView(@NonNull Context context) {
        super(context);
    }

    public ChatRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // The (Context, AttributeSet) form is the one layout inflation calls when a layout names
        // this type.
        super(context, attrs);
    }

    public ChatRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
