package com.galnonia.identity.android.data;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import app.tenant.dao.TenantDao;

/**
 * The tenant Room database (file "galnonia_tenant_database"), implemented by the checked-in
 * TenantDatabase_Impl.
 */
@Database(entities = {TenantEntity.class}, version = 1, exportSchema = false)
@TypeConverters(DataConverters.class)
public abstract class TenantDatabase extends RoomDatabase {

    public abstract TenantDao tenantDao();
}
