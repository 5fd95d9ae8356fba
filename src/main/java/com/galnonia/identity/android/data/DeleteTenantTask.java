/*
 * Deletes one tenant row through the manager's DAO on whatever thread runs it, usually the disk
 * executor, and logs the affected row count. It then hands that count to a
 * DeleteTenantResultNotifier posted on the main-thread executor, so the callback runs there.
 */
package com.galnonia.identity.android.data;

import com.galnonia.identity.android.data.callback.DeleteTenantCallback;

public class DeleteTenantTask implements Runnable {

  public final TenantEntity entity;
  public final DeleteTenantCallback callback;
  public final TenantDatabaseManager manager;

  public DeleteTenantTask(TenantDatabaseManager manager, TenantEntity entity,
      DeleteTenantCallback callback) {
    this.manager = manager;
    this.entity = entity;
    this.callback = callback;
  }

  @Override
  public void run() {
    int rowsDeleted = TenantDatabaseManager.getTenantDao(manager).deleteTenant(entity);
    TenantDatabaseManager.logger.debug("deleteTenant rowDeleted: {}", rowsDeleted);
    manager.appExecutors.mainThread().execute(new DeleteTenantResultNotifier(this, rowsDeleted));
  }
}
