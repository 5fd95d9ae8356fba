/*
 * Holds one public tenant: its ids, name, icon, colour and Collections Spaces. Lombok generates
 * accessors, equality and both constructors, and unknown JSON keys are ignored.
 */
package com.galnonia.identity.android.multi.tenant.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.net.URI;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class PublicTenant {
    private String id;
    private String name;
    private String domainId;
    private URI iconUri;
    private String tenantColor;
    private List<ApplicationCollectionsSpace> applicationCollectionsSpaces;
}
