/*
 * Declares a serializable strategy that turns a Context and a content id into an Intent, which may
 * be null.
 */
package com.galnonia.learning.android.book;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import java.io.Serializable;

public interface LinkedContentStrategy extends Serializable {

    @Nullable
    Intent createLinkedContentIntent(Context context, String contentId);

}
