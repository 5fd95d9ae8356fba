/*
 * Links the GraphQL scalar named ID to kotlin.String, so ID values are handled as plain strings.
 */
package com.galnonia.instructor.ui.android.type

import com.apollographql.apollo.api.ScalarType

enum class CustomType: ScalarType {
  ID {
    override fun typeName(): kotlin.String = "ID"

    override fun className(): kotlin.String = "kotlin.String"
  },
}
