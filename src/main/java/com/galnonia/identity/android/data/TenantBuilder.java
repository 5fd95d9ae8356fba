package com.galnonia.identity.android.data;

import lombok.Builder;
import lombok.Value;

/**
 * The active tenant's details. Immutable; Lombok supplies the builder, the getters, equals (used by
 * Identity.setTenantBuilder to skip re-applying the same tenant) and toString.
 */
@Value
@Builder
public class TenantBuilder {

    String collectionsSpaceId;

    String applicationId;

    String tenantId;

    String domainId;

    String applicationName;

    String identityBaseUrl;
}
