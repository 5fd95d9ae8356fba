/*
 * Holds the metadata of one content item as a plain data object. Gson fills its public fields from
 * JSON and writes them back, using the key given in each @SerializedName. The Swagger annotations
 * on the getters only describe the fields for API documentation. Every field is a reference or
 * boxed type that starts as null, so an absent JSON key and an unset value look the same. Each
 * field has a fluent method that returns this, a JavaBean getter and a void setter, all touching
 * the same field. equals, hashCode and toString each cover all twenty-four fields, so a new field
 * must be added to all three.
 */
package com.galnonia.market.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Objects;

/**
 * Implements Serializable, so Java serialization of an instance also writes the objects held in
 * icon, notificationExtraData and externalMetadata. It fails at runtime with
 * NotSerializableException if any non-null one of them is not serializable.
 */
public class ContentDescriptor implements Serializable {

    /**
     * A fixed UID keeps older serialized streams loadable after compatible changes such as adding
     * a field, which then comes back null.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("author")
    public String               author                      = null;

    /**
     * A Double, so equals relies on Double.equals: two NaN ratings compare equal, while 0.0 and
     * -0.0 compare unequal.
     */
    @SerializedName("averageRatingValue")
    public Double               averageRatingValue          = null;

    @SerializedName("collectionsSpaceId")
    public String               collectionsSpaceId          = null;

    /**
     * Byte counts are Long, so a value above Integer.MAX_VALUE (2147483647), such as 3221225472
     * bytes for a 3 GB package, fits without overflow. A null here stays distinct from 0.
     */
    @SerializedName("compressedSize")
    public Long                 compressedSize                  = null;

    @SerializedName("contentUri")
    public String               contentUri                  = null;

    /**
     * Timestamps stay raw strings and are never parsed here, so equals compares their text. The
     * same instant written with a different offset or precision makes two descriptors unequal.
     */
    @SerializedName("createTimestamp")
    public String               createTimestamp             = null;

    @SerializedName("description")
    public String               description                 = null;

    @SerializedName("explodedSize")
    public Long                 explodedSize                    = null;

    @SerializedName("externalContentId")
    public String               externalContentId           = null;

    /**
     * Declared as Object, so Gson fills it from JSON with its generic map, list, string, number or
     * boolean forms. equals and hashCode then depend on those forms' own equality.
     */
    @SerializedName("externalMetadata")
    public Object               externalMetadata            = null;

    /**
     * A nested object that toString prints through toIndentedString, so its multi-line text lines
     * up under this object.
     */
    @SerializedName("icon")
    public IconDescriptor                 icon                      = null;

    @SerializedName("iconUri")
    public String               iconUri                     = null;

    /**
     * The getter marks this field required for the API documentation only. No code here checks it,
     * so an instance with a null id still builds, compares, hashes and serializes.
     */
    @SerializedName("id")
    public String               id                          = null;

    @SerializedName("lastPublicationTimestamp")
    public String               lastPublicationTimestamp    = null;

    @SerializedName("lastRevisionComment")
    public String               lastRevisionComment         = null;

    @SerializedName("name")
    public String               name                        = null;

    /**
     * Compared through its own equals and printed through its own toString, so this class compares
     * it by value only if that class defines equals by value.
     */
    @SerializedName("notificationExtraData")
    public ContentNotificationExtraData       notificationExtraData       = null;

    @SerializedName("owningMarketId")
    public String               owningMarketId              = null;

    @SerializedName("revision")
    public Integer              revision                    = null;

    @SerializedName("secondaryDownloadSize")
    public Long                 secondaryDownloadSize           = null;

    @SerializedName("teamId")
    public String               teamId                      = null;

    @SerializedName("tenantId")
    public String               tenantId                    = null;

    @SerializedName("type")
    public String               type                        = null;

    @SerializedName("updateTimestamp")
    public String               updateTimestamp             = null;

    /**
     * Each fluent method assigns its field and returns this, so calls can chain, as in new
     * ContentDescriptor().id("a").name("b").revision(2). It has the same effect as the matching
     * void setter.
     */
    public ContentDescriptor author(String author) {
        this.author = author;
        return this;
    }

    /**
     * The getter and setter pairs follow JavaBean naming, so bean-based tools and Swagger model
     * scanning can see each property. They return or store the field as is, with no checks or
     * copies.
     */
    @ApiModelProperty("The author of the content. A plain string.")
    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public ContentDescriptor averageRatingValue(Double averageRatingValue) {
        this.averageRatingValue = averageRatingValue;
        return this;
    }

    @ApiModelProperty("The average user rating value for this content. May be be null if no user reviews.")
    public Double getAverageRatingValue() {
        return averageRatingValue;
    }

    public void setAverageRatingValue(Double averageRatingValue) {
        this.averageRatingValue = averageRatingValue;
    }

    public ContentDescriptor collectionsSpaceId(String collectionsSpaceId) {
        this.collectionsSpaceId = collectionsSpaceId;
        return this;
    }

    @ApiModelProperty("")
    public String getCollectionsSpaceId() {
        return collectionsSpaceId;
    }

    public void setCollectionsSpaceId(String collectionsSpaceId) {
        this.collectionsSpaceId = collectionsSpaceId;
    }

    public ContentDescriptor compressedSize(Long compressedSize) {
        this.compressedSize = compressedSize;
        return this;
    }

    @ApiModelProperty("The number of bytes that this content unit occupies while compressed. This is also the initial download-size, and does not include secondary downloads such as videos.")
    public Long getCompressedSize() {
        return compressedSize;
    }

    public void setCompressedSize(Long compressedSize) {
        this.compressedSize = compressedSize;
    }

    public ContentDescriptor contentUri(String contentUri) {
        this.contentUri = contentUri;
        return this;
    }

    @ApiModelProperty("The URI from which to download the content. Depending on the type, this may be fixed to a specific version and may change across revisions.")
    public String getContentUri() {
        return contentUri;
    }

    public void setContentUri(String contentUri) {
        this.contentUri = contentUri;
    }

    public ContentDescriptor createTimestamp(String createTimestamp) {
        this.createTimestamp = createTimestamp;
        return this;
    }

    @ApiModelProperty("The date-time at which the content was last created")
    public String getCreateTimestamp() {
        return createTimestamp;
    }

    public void setCreateTimestamp(String createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public ContentDescriptor description(String description) {
        this.description = description;
        return this;
    }

    @ApiModelProperty("The HTML description for the Content. This may contain multiple paragraphs.")
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ContentDescriptor explodedSize(Long explodedSize) {
        this.explodedSize = explodedSize;
        return this;
    }

    @ApiModelProperty("The number of bytes that this content unit would take when decompressed on a disk with 4k sector size. Does not include secondary downloads such as videos.")
    public Long getExplodedSize() {
        return explodedSize;
    }

    public void setExplodedSize(Long explodedSize) {
        this.explodedSize = explodedSize;
    }

    public ContentDescriptor externalContentId(String externalContentId) {
        this.externalContentId = externalContentId;
        return this;
    }

    @ApiModelProperty("The Id of the content in its hosting system. For books, this is the Id of the book in the book service. For forms, it is the Id in the form service.")
    public String getExternalContentId() {
        return externalContentId;
    }

    public void setExternalContentId(String externalContentId) {
        this.externalContentId = externalContentId;
    }

    /**
     * The object is stored by reference. Later changes the caller makes to it show up in this
     * descriptor, including in its equals and hashCode results.
     */
    public ContentDescriptor externalMetadata(Object externalMetadata) {
        this.externalMetadata = externalMetadata;
        return this;
    }

    @ApiModelProperty("External metadata for content")
    public Object getExternalMetadata() {
        return externalMetadata;
    }

    public void setExternalMetadata(Object externalMetadata) {
        this.externalMetadata = externalMetadata;
    }

    /**
     * Stores the caller's IconDescriptor itself, so edits to that object are shared with this
     * descriptor.
     */
    public ContentDescriptor icon(IconDescriptor icon) {
        this.icon = icon;
        return this;
    }

    @ApiModelProperty("Get icon information")
    public IconDescriptor getIcon() {
        return icon;
    }

    public void setIcon(IconDescriptor icon) {
        this.icon = icon;
    }

    public ContentDescriptor iconUri(String iconUri) {
        this.iconUri = iconUri;
        return this;
    }

    @ApiModelProperty("Deprecated; use icon instead.")
    public String getIconUri() {
        return iconUri;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    public ContentDescriptor id(String id) {
        this.id = id;
        return this;
    }

    @ApiModelProperty(required = true, value = "The Id")
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ContentDescriptor lastPublicationTimestamp(String lastPublicationTimestamp) {
        this.lastPublicationTimestamp = lastPublicationTimestamp;
        return this;
    }

    @ApiModelProperty("The date-time at which the actual content (at contentUri) was last published (ie. updated).")
    public String getLastPublicationTimestamp() {
        return lastPublicationTimestamp;
    }

    public void setLastPublicationTimestamp(String lastPublicationTimestamp) {
        this.lastPublicationTimestamp = lastPublicationTimestamp;
    }

    public ContentDescriptor lastRevisionComment(String lastRevisionComment) {
        this.lastRevisionComment = lastRevisionComment;
        return this;
    }

    @ApiModelProperty("An optional user comment on what was changed in this current revision.")
    public String getLastRevisionComment() {
        return lastRevisionComment;
    }

    public void setLastRevisionComment(String lastRevisionComment) {
        this.lastRevisionComment = lastRevisionComment;
    }

    public ContentDescriptor name(String name) {
        this.name = name;
        return this;
    }

    @ApiModelProperty("The name of the Content. Also known as the title.")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ContentDescriptor notificationExtraData(ContentNotificationExtraData notificationExtraData) {
        this.notificationExtraData = notificationExtraData;
        return this;
    }

    @ApiModelProperty("Ignore this property")
    public ContentNotificationExtraData getNotificationExtraData() {
        return notificationExtraData;
    }

    public void setNotificationExtraData(ContentNotificationExtraData notificationExtraData) {
        this.notificationExtraData = notificationExtraData;
    }

    public ContentDescriptor owningMarketId(String owningMarketId) {
        this.owningMarketId = owningMarketId;
        return this;
    }

    @ApiModelProperty("The owning market ID for this content.")
    public String getOwningMarketId() {
        return owningMarketId;
    }

    public void setOwningMarketId(String owningMarketId) {
        this.owningMarketId = owningMarketId;
    }

    /**
     * The revision is stored exactly as given. Nothing in this class increments, compares or
     * validates it.
     */
    public ContentDescriptor revision(Integer revision) {
        this.revision = revision;
        return this;
    }

    @ApiModelProperty("The Market Service revision for this Content. It should be incremented when the underlying content changes.")
    public Integer getRevision() {
        return revision;
    }

    public void setRevision(Integer revision) {
        this.revision = revision;
    }

    public ContentDescriptor secondaryDownloadSize(Long secondaryDownloadSize) {
        this.secondaryDownloadSize = secondaryDownloadSize;
        return this;
    }

    @ApiModelProperty("The number of bytes (in total) of all the linked content that is not included in the initial download of this content.")
    public Long getSecondaryDownloadSize() {
        return secondaryDownloadSize;
    }

    public void setSecondaryDownloadSize(Long secondaryDownloadSize) {
        this.secondaryDownloadSize = secondaryDownloadSize;
    }

    public ContentDescriptor teamId(String teamId) {
        this.teamId = teamId;
        return this;
    }

    @ApiModelProperty("")
    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public ContentDescriptor tenantId(String tenantId) {
        this.tenantId = tenantId;
        return this;
    }

    @ApiModelProperty("")
    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public ContentDescriptor type(String type) {
        this.type = type;
        return this;
    }

    @ApiModelProperty("The type of the content from the perspective of the market service. Currently we have 'book', 'form', 'video', and 'audio'.")
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ContentDescriptor updateTimestamp(String updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
        return this;
    }

    @ApiModelProperty("The date-time at which the content was last updated. This may be different from lastPublicationTimestamp if the content metadata was updated with a content publication.")
    public String getUpdateTimestamp() {
        return updateTimestamp;
    }

    public void setUpdateTimestamp(String updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    /**
     * Uses getClass rather than instanceof, so a subclass instance never equals a plain
     * ContentDescriptor even when every field matches. This keeps the comparison symmetric.
     */
    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // Checking null first keeps o.getClass() from throwing NullPointerException.
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        ContentDescriptor contentDescriptor = (ContentDescriptor) o;
        // Objects.equals treats two nulls as equal, so fields left unset on both sides match. The
        // chain stops at the first field that differs.
        return Objects.equals(author, contentDescriptor.author) && Objects.equals(averageRatingValue, contentDescriptor.averageRatingValue) && Objects.equals(collectionsSpaceId, contentDescriptor.collectionsSpaceId) && Objects.equals(compressedSize, contentDescriptor.compressedSize) && Objects.equals(contentUri, contentDescriptor.contentUri) && Objects.equals(createTimestamp, contentDescriptor.createTimestamp) && Objects.equals(description, contentDescriptor.description) && Objects.equals(explodedSize, contentDescriptor.explodedSize) && Objects.equals(externalContentId, contentDescriptor.externalContentId) && Objects.equals(externalMetadata, contentDescriptor.externalMetadata) && Objects.equals(icon, contentDescriptor.icon) && Objects.equals(iconUri, contentDescriptor.iconUri) && Objects.equals(id, contentDescriptor.id) && Objects.equals(lastPublicationTimestamp, contentDescriptor.lastPublicationTimestamp) && Objects.equals(lastRevisionComment, contentDescriptor.lastRevisionComment) && Objects.equals(name, contentDescriptor.name) && Objects.equals(notificationExtraData, contentDescriptor.notificationExtraData) && Objects.equals(owningMarketId, contentDescriptor.owningMarketId) && Objects.equals(revision, contentDescriptor.revision) && Objects.equals(secondaryDownloadSize, contentDescriptor.secondaryDownloadSize) && Objects.equals(teamId, contentDescriptor.teamId) && Objects.equals(tenantId, contentDescriptor.tenantId) && Objects.equals(type, contentDescriptor.type) && Objects.equals(updateTimestamp, contentDescriptor.updateTimestamp);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields as equals, so equal descriptors get equal hashes. Every field is
        // mutable, so changing one after using the instance as a HashMap key or HashSet member
        // leaves it under its old hash, and lookups then miss it.
        return Objects.hash(author, averageRatingValue, collectionsSpaceId, compressedSize, contentUri, createTimestamp, description, explodedSize, externalContentId, externalMetadata, icon, iconUri, id, lastPublicationTimestamp, lastRevisionComment, name, notificationExtraData, owningMarketId, revision, secondaryDownloadSize, teamId, tenantId, type, updateTimestamp);
    }

    @Override
    public java.lang.String toString() {
        // Builds a multi-line dump in declaration order, one field per line after a four-space
        // indent. Nested values go through toIndentedString so that their inner lines stay
        // indented.
        StringBuilder sb = new StringBuilder();
        sb.append("class ContentDescriptor {\n");
        sb.append("    author: ").append(toIndentedString(author)).append("\n");
        sb.append("    averageRatingValue: ").append(toIndentedString(averageRatingValue)).append("\n");
        sb.append("    collectionsSpaceId: ").append(toIndentedString(collectionsSpaceId)).append("\n");
        sb.append("    compressedSize: ").append(toIndentedString(compressedSize)).append("\n");
        sb.append("    contentUri: ").append(toIndentedString(contentUri)).append("\n");
        sb.append("    createTimestamp: ").append(toIndentedString(createTimestamp)).append("\n");
        sb.append("    description: ").append(toIndentedString(description)).append("\n");
        sb.append("    explodedSize: ").append(toIndentedString(explodedSize)).append("\n");
        sb.append("    externalContentId: ").append(toIndentedString(externalContentId)).append("\n");
        sb.append("    externalMetadata: ").append(toIndentedString(externalMetadata)).append("\n");
        sb.append("    icon: ").append(toIndentedString(icon)).append("\n");
        sb.append("    iconUri: ").append(toIndentedString(iconUri)).append("\n");
        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    lastPublicationTimestamp: ").append(toIndentedString(lastPublicationTimestamp)).append("\n");
        sb.append("    lastRevisionComment: ").append(toIndentedString(lastRevisionComment)).append("\n");
        sb.append("    name: ").append(toIndentedString(name)).append("\n");
        sb.append("    notificationExtraData: ").append(toIndentedString(notificationExtraData)).append("\n");
        sb.append("    owningMarketId: ").append(toIndentedString(owningMarketId)).append("\n");
        sb.append("    revision: ").append(toIndentedString(revision)).append("\n");
        sb.append("    secondaryDownloadSize: ").append(toIndentedString(secondaryDownloadSize)).append("\n");
        sb.append("    teamId: ").append(toIndentedString(teamId)).append("\n");
        sb.append("    tenantId: ").append(toIndentedString(tenantId)).append("\n");
        sb.append("    type: ").append(toIndentedString(type)).append("\n");
        sb.append("    updateTimestamp: ").append(toIndentedString(updateTimestamp)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    public final java.lang.String toIndentedString(java.lang.Object o) {
        // A null field prints as the text null instead of causing a NullPointerException on
        // o.toString().
        if (o == null) {
            return "null";
        }
        // Indents only after each line break, leaving the first line where the caller placed it:
        // "a\nb" becomes "a\n    b". Only \n is matched, so a \r in a \r\n ending stays before the
        // added spaces.
        return o.toString().replace("\n", "\n    ");
    }

}
