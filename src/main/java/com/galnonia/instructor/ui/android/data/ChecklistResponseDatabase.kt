package com.galnonia.instructor.ui.android.data

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.galnonia.instructor.ui.android.util.Converters

/**
 * Used for keeping an internal database and CRUD operations of the ChecklistResponse Table using
 * the control with the [ChecklistResponseDao] DAO class.
 *
 */
@Database(entities = [ChecklistResponseEntity::class], version = 1, exportSchema = false)
@TypeConverters(Converters::class)

abstract class ChecklistResponseDatabase : RoomDatabase() {

    /**
     * Room generates this accessor. There is one entity table at schema version 1, with no
     * exported schema.
     */
    abstract val checklistResponseDao: ChecklistResponseDao

    companion object {
        const val DATABASE_NAME = "checklist_response"
    }
}
