/*
 * Models the loading placeholder row as an item of type LOADING.
 */
package com.galnonia.instructor.ui.android.model

import java.util.Objects

class LoadingRecyclerItem : BaseCourseInstanceItem(BaseCourseInstanceItem.RecyclerItemType.LOADING) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Any two LoadingRecyclerItem instances are equal, and hashing only the shared type keeps
        // hashCode consistent with that.
        return if (other == null || LoadingRecyclerItem::class.java != other.javaClass) {
            false
        } else true
    }

    override fun hashCode(): Int {
        return Objects.hashCode(type)
    }
}
