/*
 * Wraps the list of public tenants returned for one page; Lombok supplies accessors and
 * constructors, and unrecognised JSON keys are skipped.
 */
package com.galnonia.identity.android.multi.tenant.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class PublicTenantsResponse {
    private List<PublicTenant> publicTenants;
}
