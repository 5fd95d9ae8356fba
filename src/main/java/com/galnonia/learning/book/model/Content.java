/*
 * Describes a content item with its tenant, name, author, icon and content URI, and is embedded in
 * chapter elements. Lombok generates the accessors, equals, hashCode and toString, and Jackson
 * uses the no-argument constructor.
 */
package com.galnonia.learning.book.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonIgnoreProperties( ignoreUnknown = true )
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Content
{
    // Field order defines the constructor parameters and equals/hashCode/toString order
    private String id;
    private String tenantId;
    private String name;
    private String description;
    private String author;
    private Icon   icon;
    private String contentUri;
    private String type;
    private String externalContentId;
}
