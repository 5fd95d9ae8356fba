/*
 * Exposes one tenant setting: whether the market uses shelves.
 */
package com.galnonia.market.android;

public interface TenantConfigurationProvider {
    boolean isUsingShelves();
}
