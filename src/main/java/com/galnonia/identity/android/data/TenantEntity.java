/*
 * Maps one tenant to a galnonia_tenant row and fills itself from a PublicTenant, stamping the
 * current time on each fill.
 */
package com.galnonia.identity.android.data;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.galnonia.identity.android.multi.tenant.model.ApplicationCollectionsSpace;
import com.galnonia.identity.android.multi.tenant.model.PublicTenant;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import org.joda.time.DateTime;

/**
 * Room row for galnonia_tenant. Lombok supplies accessors, equals and hashCode, and the no-argument
 * and all-argument constructors.
 */
@Entity(tableName = "galnonia_tenant")
@Data
@NoArgsConstructor
@AllArgsConstructor
public class TenantEntity {

  /**
   * Must be non-null as the primary key. updatePublicTenant copies it from the tenant model.
   */
  @NonNull
  @PrimaryKey
  public String id;

  @ColumnInfo(name = "name")
  public String name;
  @ColumnInfo(name = "domain_id")
  public String domainId;
  @ColumnInfo(name = "icon_uri")
  public String iconUri;
  @ColumnInfo(name = "tenant_color")
  public String tenantColor;
  @ColumnInfo(name = "application_collections_spaces")
  public List<ApplicationCollectionsSpace> applicationCollectionsSpaces;
  @ColumnInfo(name = "is_active_tenant")
  public boolean activeTenant;
  // Not part of equality: only the time of the last update.
  @EqualsAndHashCode.Exclude
  @ColumnInfo(name = "modified_date", typeAffinity = ColumnInfo.TEXT)
  public DateTime modifiedDate;

  /**
   * Used by insertOrUpdateTenant when findTenantById finds no row for the tenant's id.
   */
  public TenantEntity(PublicTenant tenantModel, boolean activeTenant) {
    updatePublicTenant(tenantModel, activeTenant);
  }

  /**
   * Overwrites every mapped field, id included, so callers pass a model with the same id as the
   * row being updated, as insertOrUpdateTenant does. getIconUri must be non-null because
   * toASCIIString is called on it. modifiedDate changes on each call but is left out of equality,
   * so two fills with the same data still compare equal.
   */
  public void updatePublicTenant(PublicTenant tenantModel, boolean activeTenant) {
    this.id = tenantModel.getId();
    this.name = tenantModel.getName();
    this.domainId = tenantModel.getDomainId();
    this.iconUri = tenantModel.getIconUri().toASCIIString();
    this.tenantColor = tenantModel.getTenantColor();
    this.applicationCollectionsSpaces = tenantModel.getApplicationCollectionsSpaces();
    this.activeTenant = activeTenant;
    this.modifiedDate = DateTime.now();
  }
}
