/*
 * Callback that reports either a found TenantEntity or, through a separate method, that no tenant
 * matched.
 */
package com.galnonia.identity.android.data.callback;

import com.galnonia.identity.android.data.TenantEntity;

public interface FindTenantCallback {

    void onTenant(TenantEntity tenantEntity);
    void onTenantNotFound();

}
