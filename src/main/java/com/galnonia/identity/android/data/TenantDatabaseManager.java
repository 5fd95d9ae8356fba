package com.galnonia.identity.android.data;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.Room;

import com.galnonia.identity.android.data.callback.DeleteTenantCallback;
import com.galnonia.identity.android.data.callback.FindAllTenantsCallback;
import com.galnonia.identity.android.data.callback.FindTenantCallback;
import com.galnonia.identity.android.data.callback.InsertTenantsCallback;
import com.galnonia.identity.android.multi.tenant.model.PublicTenant;
import com.galnonia.identity.android.util.AppExecutors;

import app.tenant.dao.TenantDao;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Owns the single tenant Room database. Every DAO call runs on the disk IO executor, and any
 * callback is posted back to the main thread.
 */
public class TenantDatabaseManager {

  public static final Logger logger = LoggerFactory.getLogger(TenantDatabaseManager.class);
  public AppExecutors appExecutors = new AppExecutors();

  public TenantDatabase database;

  /**
   * Building the database does no disk work. The file is opened on first DAO use, which in this
   * class always happens on the disk IO executor.
   */
  public TenantDatabaseManager(Context context) {
    database =
        Room.databaseBuilder(context, TenantDatabase.class, "galnonia_tenant_database").build();
  }

  /**
   * Static accessor so the delete task and notifier in this package reach the DAO through a
   * manager instance.
   */
  public static TenantDao getTenantDao(TenantDatabaseManager manager) {
    return manager.database.tenantDao();
  }

  public static TenantDatabaseManager instance;

  /**
   * Creates one process-wide manager on first call. It is synchronized so two first callers cannot
   * build two databases. The application context keeps the singleton from holding an Activity.
   */
  public static synchronized TenantDatabaseManager getInstance(Context context) {
    if (instance == null) {
      instance = new TenantDatabaseManager(context.getApplicationContext());
    }
    return instance;
  }

  /**
   * Deletes the tenant entity from the database
   *
   * @param entity - tenant entity to delete
   * @param callback - optional callback that will be notified after delete action has finished.
   *     Callback ran on the main thread.
   */
  public void deleteTenant(@NonNull TenantEntity entity, @Nullable DeleteTenantCallback callback) {
    // The delete runs in DeleteTenantTask, and its result is reported by
    // DeleteTenantResultNotifier.
    DeleteTenantTask deleteTask = new DeleteTenantTask(this, entity, callback);
    appExecutors.diskIO().execute(deleteTask);
  }

  /**
   * Finds Active TenantEntity
   *
   * @param callback - callback that will receive the active tenant or be told that none was
   *     found. Callback ran on the main thread.
   */
  public void findActiveTenant(@NonNull FindTenantCallback callback) {
    Runnable findActiveRunnable =
        new Runnable() {
          @Override
          public void run() {
            // Room refuses queries on the main thread unless told otherwise, so the lookup stays
            // on the IO executor.
            final TenantEntity entity = getTenantDao(TenantDatabaseManager.this).findActiveTenant();
            appExecutors
                .mainThread()
                .execute(
                    new Runnable() {
                      @Override
                      public void run() {
                        // A null result means no row is marked active.
                        if (entity != null) {
                          callback.onTenant(entity);
                        } else {
                          callback.onTenantNotFound();
                        }
                      }
                    });
          }
        };

    appExecutors.diskIO().execute(findActiveRunnable);
  }

  /**
   * Finds TenantEntitys
   *
   * @param callback - callback that will return list of all tenants, empty if there are none.
   *     Callback ran on the main thread.
   */
  public void findAllTenants(@NonNull FindAllTenantsCallback callback) {
    Runnable findAllRunnable =
        new Runnable() {
          @Override
          public void run() {
            final List<TenantEntity> tenants =
                getTenantDao(TenantDatabaseManager.this).findAllTenantEntities();
            appExecutors
                .mainThread()
                .execute(
                    new Runnable() {
                      @Override
                      public void run() {
                        // A null or empty result both reach the callback as an empty list, so the
                        // callback never receives null.
                        if (tenants != null && !tenants.isEmpty()) {
                          callback.onAllTenants(tenants);
                        } else {
                          callback.onAllTenants(new ArrayList<TenantEntity>());
                        }
                      }
                    });
          }
        };

    appExecutors.diskIO().execute(findAllRunnable);
  }

  /**
   * Finds TenantEntity by id
   *
   * @param id - tenant id to find
   * @param callback - callback that will receive the tenant or be told that it was not found.
   *     Callback ran on the main thread.
   */
  public void findTenantById(@NonNull final String id, @NonNull FindTenantCallback callback) {
    Runnable findByIdRunnable =
        new Runnable() {
          @Override
          public void run() {
            final TenantEntity entity = getTenantDao(TenantDatabaseManager.this).findTenantById(id);
            appExecutors
                .mainThread()
                .execute(
                    new Runnable() {
                      @Override
                      public void run() {
                        // A null result means no row has this id.
                        if (entity != null) {
                          callback.onTenant(entity);
                        } else {
                          callback.onTenantNotFound();
                        }
                      }
                    });
          }
        };

    appExecutors.diskIO().execute(findByIdRunnable);
  }

  /**
   * Inserts TenantEntity in database or updates TenantEntity if TenantEntity already exists based on
   * TenantEntity Id.
   *
   * @param tenant - tenant model to store in database
   */
  public void insertOrUpdateTenant(@NonNull PublicTenant tenant, boolean activeTenant) {
    Runnable upsertRunnable =
        new Runnable() {
          @Override
          public void run() {
            // An existing row is updated in place so its primary key is kept. Otherwise a new row
            // is inserted. The activeTenant flag is written only on this row; other rows keep
            // theirs. There is no callback, so callers cannot tell when the write has finished.
            TenantEntity entity = getTenantDao(TenantDatabaseManager.this).findTenantById(tenant.getId());
            if (entity == null) {
              entity = new TenantEntity(tenant, activeTenant);
              getTenantDao(TenantDatabaseManager.this).insertTenant(entity);
              logger.debug("insertOrUpdateTenant insert tenant with id: {}", tenant.getId());
            } else {
              entity.updatePublicTenant(tenant, activeTenant);
              getTenantDao(TenantDatabaseManager.this).updateTenant(entity);
              logger.debug("insertOrUpdateTenant update tenant with id: {}", tenant.getId());
            }
          }
        };

    appExecutors.diskIO().execute(upsertRunnable);
  }

  /**
   * Inserts TenantEntitys in database.
   *
   * @param entities - list of tenant entities to store in database
   * @param callback - optional callback that will receive the row ids of the inserted tenants.
   *     Callback ran on the main thread.
   */
  public void insertTenants(
      @NonNull final List<TenantEntity> entities, @Nullable InsertTenantsCallback callback) {
    Runnable insertRunnable =
        new Runnable() {
          @Override
          public void run() {
            // The returned row ids follow the order of the entities list.
            final long[] rowIds = getTenantDao(TenantDatabaseManager.this).insertTenants(entities);
            logger.debug("insertTenants rows inserted: {}", rowIds);
            appExecutors
                .mainThread()
                .execute(
                    new Runnable() {
                      @Override
                      public void run() {
                        // The callback is optional; the insert has already happened either way.
                        if (callback != null) {
                          callback.onTenantsInserted(rowIds);
                        }
                      }
                    });
          }
        };

    appExecutors.diskIO().execute(insertRunnable);
  }
}
