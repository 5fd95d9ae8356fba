/*
 * Callback that receives one long value per inserted tenant, passed as the rowIds array.
 */
package com.galnonia.identity.android.data.callback;

public interface InsertTenantsCallback {

    void onTenantsInserted(long[] rowIds);

}
