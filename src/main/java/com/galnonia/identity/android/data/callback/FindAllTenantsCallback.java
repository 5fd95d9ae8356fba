/*
 * Callback that receives a list of TenantEntity results; the parameter is marked @NonNull, so an
 * empty list stands for no tenants.
 */
package com.galnonia.identity.android.data.callback;

import androidx.annotation.NonNull;

import com.galnonia.identity.android.data.TenantEntity;

import java.util.List;

public interface FindAllTenantsCallback {

    void onAllTenants(@NonNull List<TenantEntity> tenants);

}
