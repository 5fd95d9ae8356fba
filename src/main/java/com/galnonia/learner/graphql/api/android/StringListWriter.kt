/*
 * Writes a fixed list of strings as an Apollo input list, one writeString call per value in list
 * order; an empty list writes no items.
 */
package com.galnonia.learner.graphql.api.android

import com.apollographql.apollo.api.internal.InputFieldWriter.ListItemWriter
import com.apollographql.apollo.api.internal.InputFieldWriter.ListWriter

class StringListWriter(
  private val values: List<String>
) : ListWriter {
  override fun write(listItemWriter: ListItemWriter) {
    for (value in values) {
      listItemWriter.writeString(value)
    }
  }
}
