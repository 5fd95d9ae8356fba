/*
 * Pairs a content type with the path of that content, forming one entry in a chapter's list of
 * representations; the no-argument constructor lets Jackson build it and fill it through the
 * setters.
 */
package com.galnonia.learning.book.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties( ignoreUnknown = true )
public class ChapterContentRepresentation implements Serializable
{
    private String contentPath;
    private String contentType;

    public ChapterContentRepresentation()
    {
    }

    /**
     * Takes the type first and then the path, the reverse of the field order.
     */
    public ChapterContentRepresentation( String contentType, String contentPath )
    {
        this.contentType = contentType;
        this.contentPath = contentPath;
    }

    public String getContentPath()
    {
        return contentPath;
    }

    public String getContentType()
    {
        return contentType;
    }

    public void setContentPath( String contentPath )
    {
        this.contentPath = contentPath;
    }

    public void setContentType( String contentType )
    {
        this.contentType = contentType;
    }
}
