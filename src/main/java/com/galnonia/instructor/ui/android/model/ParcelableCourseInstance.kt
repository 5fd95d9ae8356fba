/*
 * An immutable value holding one course instance's details, made Parcelable by the Parcelize
 * plugin so it can be written to and read from an Android Parcel; the nullable fields may be
 * absent.
 */
package com.galnonia.instructor.ui.android.model

import android.os.Parcelable
import com.galnonia.instructor.ui.android.type.CourseState
import kotlinx.parcelize.Parcelize

@Parcelize
data class ParcelableCourseInstance(
    val id: String,
    val courseCode: String?,
    val name: String,
    val startDate: String,
    val endDate: String?,
    val description: String?,
    val totalStudents: Int,
    val passedLearners: Int,
    val progressInt: Int,
    val completedLearners: Int,
    val chatChannelId: String?,
    val evaluationContainerId: String?,
    val evaluationContainerVersion: Int?,
    val courseState: CourseState?
) : Parcelable
