/*
 * Serializable description of one piece of content: its id, type, content type and length, plus
 * the URIs of the content and its thumbnail. Jackson binds it through plain getters and setters
 * that do no validation, skips unknown JSON fields, and leaves any field missing from the JSON
 * null.
 */
package com.galnonia.learning.book.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.net.URI;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PrimaryContent implements Serializable {
    /**
     * Boxed, so a missing length stays null instead of becoming 0.
     */
    private Long contentLength;
    private String contentType;
    private String id;
    /**
     * Jackson converts the JSON string to a URI, so a malformed value makes deserialization fail.
     */
    private URI thumbnailUrl;
    private String type;
    private URI url;

    public Long getContentLength() {
        return contentLength;
    }

    public String getContentType() {
        return contentType;
    }

    public String getId() {
        return id;
    }

    public URI getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getType() {
        return type;
    }

    public URI getUrl() {
        return url;
    }

    public void setContentLength(Long contentLength) {
        this.contentLength = contentLength;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setThumbnailUrl(URI thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(URI url) {
        this.url = url;
    }
}
