/*
 * Tags each filter list entry as a state, class or header row.
 */
package com.galnonia.instructor.ui.android.model.filter

abstract class BaseFilterItem(val type: ItemType) {
    enum class ItemType{
        STATE,
        CLASS,
        HEADER
    }

}
