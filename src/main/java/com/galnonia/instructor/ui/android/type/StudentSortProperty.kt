/*
 * Lists invitedEmail as the only student sort key, and safeValueOf returns UNKNOWN__ for any other
 * string.
 */
package com.galnonia.instructor.ui.android.type

enum class StudentSortProperty(val rawValue: kotlin.String) {
  INVITEDEMAIL("invitedEmail"),
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun safeValueOf(rawValue: kotlin.String): StudentSortProperty = values().find { it.rawValue ==
        rawValue } ?: UNKNOWN__
  }
}
