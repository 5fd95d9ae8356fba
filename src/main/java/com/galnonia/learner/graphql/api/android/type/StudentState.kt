/*
 * Maps GraphQL student state strings to enum values, and any unlisted string falls back to
 * UNKNOWN__.
 */
package com.galnonia.learner.graphql.api.android.type

enum class StudentState(val rawValue: String) {
    INVITED("invited"),
    ACCEPTED("accepted"),
    /**
     * The raw value is camelCase, so safeValueOf("inProgress") gives INPROGRESS but "inprogress"
     * gives UNKNOWN__.
     */
    INPROGRESS("inProgress"),
    CONTENTCOMPLETED("contentCompleted"),
    FAILED("failed"),
    PASSED("passed"),
    COMPLETED("completed"),
    UNKNOWN__("UNKNOWN__")
    ;

    companion object {
        fun safeValueOf(rawValue: String): StudentState {
            return values().find {
                    it.rawValue == rawValue
                  } ?: UNKNOWN__
        }
    }
}
