/*
 * Reads one element of the students list: it opens the list item as an object and hands that
 * object's reader to Student.invoke to build the Student.
 */
package com.galnonia.instructor.ui.android

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER")
object StudentReader : Function1<ResponseReader.ListItemReader, LearnersByLearnerQuery.Student> {
  override fun invoke(reader: ResponseReader.ListItemReader): LearnersByLearnerQuery.Student =
      reader.readObject<LearnersByLearnerQuery.Student> { responseReader ->
        LearnersByLearnerQuery.Student.invoke(responseReader)
      }
}
