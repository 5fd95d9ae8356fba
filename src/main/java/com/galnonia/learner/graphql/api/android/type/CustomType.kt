package com.galnonia.learner.graphql.api.android.type

import com.apollographql.apollo.api.ScalarType

/**
 * An ENUM describing what kind of type a scalar is
 */
enum class CustomType: ScalarType {
  /**
   * The ID scalar type represents a unique identifier, often used
to refetch an object or as key for a cache. The ID type appears in a JSON response as a String; however, it is not intended to
be human-readable. When expected as an input type, any string (such as `"4"`) or integer (such as `4`) will be accepted as an ID.
   */
  ID {
    override fun typeName(): String = "ID"

    // The ID scalar is represented in Kotlin as kotlin.String, matching the string form it takes
    // in JSON.
    override fun className(): String = "kotlin.String"
  }
}
