/*
 * Room database holding the single instance table at schema version 1. DateTimeConverters is
 * registered so date fields map to text columns. Room implements instanceDao to hand out the DAO
 * for that table, and no schema file is exported.
 */
package com.galnonia.zenvonia.android.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import app.instance.storage.DateTimeConverters;
import app.instance.storage.InstanceDao;
import app.instance.storage.InstanceEntity;

/**
 * The Room database that contains the instance table
 */
@TypeConverters(DateTimeConverters.class)
@Database(entities = {InstanceEntity.class}, version = 1, exportSchema = false)
public abstract class FormDatabase extends RoomDatabase {
    public abstract InstanceDao instanceDao();
}
