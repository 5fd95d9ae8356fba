/*
 * Radio button that can be deselected by toggling it again, since AppCompatRadioButton alone only
 * ever checks itself. A second toggle clears the parent RadioGroup, so no option in the group
 * stays chosen.
 */
package com.galnonia.instructor.ui.android.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioGroup

import androidx.appcompat.widget.AppCompatRadioButton

class ToggleableRadioButton : AppCompatRadioButton {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    // A checked button unchecks its whole group instead of staying checked
    override fun toggle() {
        // Clearing through the group also resets the group's checked id. If the parent is not a
        // RadioGroup, toggling a checked button does nothing.
        if (this.isChecked) {
            (parent as? RadioGroup)?.clearCheck()
        } else {
            this.isChecked = true
        }
    }
}
