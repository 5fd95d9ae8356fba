/*
 * Wraps StudentsByIdentityIdAndTenantIdPaging.invoke as a function object, which Data parsing uses
 * to read the top-level paging field.
 */
package com.galnonia.instructor.ui.android

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER")
object StudentPageReader : Function1<ResponseReader, LearnersByLearnerQuery.StudentsByIdentityIdAndTenantIdPaging> {
    override fun invoke(reader: ResponseReader): LearnersByLearnerQuery.StudentsByIdentityIdAndTenantIdPaging = LearnersByLearnerQuery.StudentsByIdentityIdAndTenantIdPaging.invoke(reader)

}
