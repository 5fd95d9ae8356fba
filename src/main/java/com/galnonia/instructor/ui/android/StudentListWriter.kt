/*
 * Writes each student of the paging list as a nested object through its own marshaller. A null
 * student becomes a null item, and a null list writes nothing here.
 */
package com.galnonia.instructor.ui.android

import com.apollographql.apollo.api.internal.ResponseWriter

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER")
object StudentListWriter : Function2<List<LearnersByLearnerQuery.Student?>?, ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(
    students: List<LearnersByLearnerQuery.Student?>?,
    listItemWriter: ResponseWriter.ListItemWriter
  ) {
    students?.forEach { student ->
      listItemWriter.writeObject(student?.marshaller())
    }
  }
}
