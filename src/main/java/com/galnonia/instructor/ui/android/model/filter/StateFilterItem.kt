/*
 * Filter entry for one student state. Its display text is computed once, and isSelected, declared
 * in the body, is left out of data-class equality.
 */
package com.galnonia.instructor.ui.android.model.filter

import com.galnonia.instructor.ui.android.type.StudentState
import com.galnonia.instructor.ui.android.util.InstructorUtil

data class StateFilterItem(val state: StudentState) : BaseFilterItem(ItemType.STATE) {
    val displayState: String = InstructorUtil.studentStateToString(state)
    var isSelected: Boolean = false
}
