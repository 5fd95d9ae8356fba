package com.galnonia.instructor.ui.android.model

/**
 * This is the base class for the course instance recycler items.
 */
abstract class BaseCourseInstanceItem(val type: RecyclerItemType) {

    /**
     * The type of recyclerView adapter item.
     */
    enum class RecyclerItemType {
        /**
         * Each item passes one of these fixed types to the base constructor.
         */
        HEADER,
        COURSE_INSTANCE,
        LOADING
    }
}
