/*
 * Holds one Collections Space record as a Jackson-mapped, Serializable value object: its id, the
 * owning tenant id, the application id and display name, and a creation time. Each field has a
 * getter, a plain setter and a fluent setter that returns the same instance, so values can be
 * chained when an object is built by hand. Equality, hashing and the multi-line toString all cover
 * the same five fields, and toString passes each value through toIndentedString so nested
 * multi-line values stay indented.
 */
package com.galnonia.identity.android.multi.tenant.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Objects;

import org.joda.time.DateTime;

/**
 * A Collections Space along with it's application information.
 */

@ApiModel(description = "A Collections Space along with it's application information.")

public class ApplicationCollectionsSpace implements Serializable {

    /**
     * Set explicitly so the serialized form does not depend on the default UID, which Java
     * computes from the class's members.
     */
    private static final long serialVersionUID = 1L;
    @JsonProperty("appId")
    private String appId = null;
    @JsonProperty("applicationName")
    private String applicationName = null;
    /**
     * Joda DateTime, which Jackson reads and writes only when the ObjectMapper has Joda support
     * registered.
     */
    @JsonProperty("createTimestamp")
    private DateTime createTimestamp = null;
    @JsonProperty("id")
    private String id = null;
    @JsonProperty("tenantId")
    private String tenantId = null;

    /**
     * Fluent setter: it assigns the field and returns this, so new
     * ApplicationCollectionsSpace().appId(a).tenantId(t) builds one object in a single expression;
     * the other four fluent setters work the same way.
     */
    public ApplicationCollectionsSpace appId(String appId) {
        this.appId = appId;
        return this;
    }

    /**
     * The applicationId for the Collections Space
     *
     * @return appId
     */
    @ApiModelProperty(value = "The applicationId for the Collections Space")
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public ApplicationCollectionsSpace applicationName(String applicationName) {
        this.applicationName = applicationName;
        return this;
    }

    /**
     * The display name for the Application for this Collections Space.
     *
     * @return applicationName
     */
    @ApiModelProperty(value = "The display name for the Application for this Collections Space.")
    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public ApplicationCollectionsSpace createTimestamp(DateTime createTimestamp) {
        this.createTimestamp = createTimestamp;
        return this;
    }

    /**
     * Get createTimestamp
     *
     * @return createTimestamp
     */
    @ApiModelProperty(value = "")
    public DateTime getCreateTimestamp() {
        return createTimestamp;
    }

    public void setCreateTimestamp(DateTime createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public ApplicationCollectionsSpace id(String id) {
        this.id = id;
        return this;
    }

    /**
     * The Id of the object.
     *
     * @return id
     */
    @ApiModelProperty(value = "The Id of the object.")
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ApplicationCollectionsSpace tenantId(String tenantId) {
        this.tenantId = tenantId;
        return this;
    }

    /**
     * The tenantId owning this Collections Space
     *
     * @return tenantId
     */
    @ApiModelProperty(value = "The tenantId owning this Collections Space")
    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }


    /**
     * Two instances are equal only when they share a runtime class and all five fields match under
     * Objects.equals, where two nulls count as equal; hashCode hashes the same five fields, so
     * equal objects get equal hashes.
     */
    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // getClass rather than instanceof means a subclass instance never equals an
        // ApplicationCollectionsSpace, even when every field matches.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ApplicationCollectionsSpace applicationCollectionsSpace = (ApplicationCollectionsSpace) o;
        return Objects.equals(this.appId, applicationCollectionsSpace.appId) &&
                Objects.equals(this.applicationName, applicationCollectionsSpace.applicationName) &&
                Objects.equals(this.createTimestamp, applicationCollectionsSpace.createTimestamp) &&
                Objects.equals(this.id, applicationCollectionsSpace.id) &&
                Objects.equals(this.tenantId, applicationCollectionsSpace.tenantId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(appId, applicationName, createTimestamp, id, tenantId);
    }


    @Override
    public String toString() {

        // Writes one labelled line per field: with appId "a1" and the rest unset, the output has "
        // appId: a1" followed by "    applicationName: null" and so on, closed by "}".
        return new StringBuilder("class ApplicationCollectionsSpace {\n").append("    appId: ")
                .append(toIndentedString(appId)).append("\n")
                .append("    applicationName: ").append(toIndentedString(applicationName)).append("\n")
                .append("    createTimestamp: ").append(toIndentedString(createTimestamp)).append("\n")
                .append("    id: ").append(toIndentedString(id)).append("\n")
                .append("    tenantId: ").append(toIndentedString(tenantId)).append("\n")
                .append("}").toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    public final String toIndentedString(java.lang.Object o) {
        // A null value prints as the text null instead of throwing, which is why unset fields show
        // as null in toString.
        if (o == null) {
            return "null";
        }
        // Indents every line after the first by four spaces, so a value whose toString is "x\ny"
        // becomes "x\n    y" and stays aligned under its field label.
        return o.toString().replace("\n", "\n    ");
    }
}
