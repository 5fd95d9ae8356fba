/*
 * Reports a finished tenant delete to the task's callback. A positive row count calls
 * onTenantDeleted. Zero rows, for example when no row had that id, calls onTenantDeletedFailure
 * with an exception naming the entity id. With no callback nothing runs.
 */
package com.galnonia.identity.android.data;

public class DeleteTenantResultNotifier implements Runnable {

  public final DeleteTenantTask deleteTask;
  public final int rowsDeleted;

  public DeleteTenantResultNotifier(DeleteTenantTask deleteTask, int rowsDeleted) {
    this.deleteTask = deleteTask;
    this.rowsDeleted = rowsDeleted;
  }

  @Override
  public void run() {
    if (deleteTask.callback != null) {
      if (rowsDeleted > 0) {
        deleteTask.callback.onTenantDeleted();
      } else {
        String formattedMessage =
            String.format(
                "No tenantEntity with id: %s found in database", deleteTask.entity.getId());
        deleteTask.callback.onTenantDeletedFailure(new Exception(formattedMessage));
      }
    }
  }
}
