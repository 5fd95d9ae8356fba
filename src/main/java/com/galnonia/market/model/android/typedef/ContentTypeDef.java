/*
 * Source-retention marker annotation with no members, discarded at compile time.
 */
package com.galnonia.market.model.android.typedef;

import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@Keep
public @interface ContentTypeDef {
}
