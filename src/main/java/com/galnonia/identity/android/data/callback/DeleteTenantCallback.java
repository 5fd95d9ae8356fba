/*
 * Callback with one method for a successful tenant deletion and one that receives the Throwable
 * when deletion fails.
 */
package com.galnonia.identity.android.data.callback;

public interface DeleteTenantCallback{

    void onTenantDeleted();
    void onTenantDeletedFailure(Throwable throwable);

}
