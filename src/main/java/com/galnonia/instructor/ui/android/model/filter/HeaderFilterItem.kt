/*
 * A section heading row in the filter list that holds only its text.
 */
package com.galnonia.instructor.ui.android.model.filter

data class HeaderFilterItem(val header: String) : BaseFilterItem(ItemType.HEADER)
