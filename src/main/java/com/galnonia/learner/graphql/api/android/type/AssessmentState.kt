/*
 * Maps GraphQL assessment state strings to enum values, and any unlisted string falls back to
 * UNKNOWN__.
 */
package com.galnonia.learner.graphql.api.android.type

enum class AssessmentState(val rawValue: String) {
    PROGRESS("progress"),
    FAILED("failed"),
    PASSED("passed"),
    UNKNOWN__("UNKNOWN__")
    ;

    companion object {
        /**
         * The match on rawValue is exact and case-sensitive, so "Passed" gives UNKNOWN__ rather
         * than PASSED.
         */
        fun safeValueOf(rawValue: String): AssessmentState {
            return values().find {
                     it.rawValue == rawValue
                   } ?: UNKNOWN__
        }
    }
}
