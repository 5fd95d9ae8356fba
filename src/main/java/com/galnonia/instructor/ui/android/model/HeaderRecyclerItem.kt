package com.galnonia.instructor.ui.android.model

import java.util.Objects

/**
 * This is the data model class that represents the view data of a
 * header item.
 */
class HeaderRecyclerItem(val header: String) : BaseCourseInstanceItem(RecyclerItemType.HEADER) {

    /**
     * Two headers compare equal whatever their text, because only the class is checked.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other != null -> javaClass == other.javaClass
            else -> false
        }
    }

    override fun hashCode(): Int {
        // Uses the type only, which keeps it consistent with equals.
        return Objects.hashCode(type)
    }

}
