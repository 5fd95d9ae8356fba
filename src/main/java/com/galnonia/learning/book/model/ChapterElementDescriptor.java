/*
 * Models one node in a chapter's element tree. A node holds a type string, identifiers for a
 * linked assessment, media or content, file and label details, an optional embedded Content
 * record, and two child lists: nested elements and block-list items. Nodes nest through elements
 * to any depth. Jackson reads the node while ignoring unknown keys and writes only non-null
 * properties, and the Joda period is converted through PeriodSerializer and PeriodDeserializer.
 */
package com.galnonia.learning.book.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.annotation.Nulls;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.datatype.joda.deser.PeriodDeserializer;
import com.fasterxml.jackson.datatype.joda.ser.PeriodSerializer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.Period;

@JsonIgnoreProperties( ignoreUnknown = true )
@JsonInclude( JsonInclude.Include.NON_NULL )
public class ChapterElementDescriptor implements Serializable
{
    private String assessmentId;
    private String comment;
    /**
     * Not covered by the null-to-empty handling, so a missing or null content stays null and is
     * then omitted on write.
     */
    private Content content;
    private String contentUri;
    /**
     * Starts empty, and the AS_EMPTY setter turns a JSON null into an empty list, so after reading
     * JSON this is never null; for example, {"elements":null} yields an empty list. A direct Java
     * call to setElements(null) still stores null.
     */
    private List<ChapterElementDescriptor> elements = new ArrayList<>();
    private Period estimatedCompletionTime;
    private String extension;
    private String fileName;
    private String id;
    private List<ChapterBlockListItem> items = new ArrayList<>();
    private String label;
    private String mediaId;
    private String thumbnailFileName;
    /**
     * Held as a free string; nothing here checks it against the values in ChapterElementTypes.
     */
    private String type;

    public String getAssessmentId()
    {
        return this.assessmentId;
    }

    public String getComment()
    {
        return this.comment;
    }

    public Content getContent()
    {
        return this.content;
    }

    public String getContentUri()
    {
        return this.contentUri;
    }

    public List<ChapterElementDescriptor> getElements()
    {
        return this.elements;
    }

    @JsonSerialize( using = PeriodSerializer.class )
    public Period getEstimatedCompletionTime()
    {
        return this.estimatedCompletionTime;
    }

    public String getExtension()
    {
        return this.extension;
    }

    public String getFileName()
    {
        return this.fileName;
    }

    public String getId()
    {
        return this.id;
    }

    public List<ChapterBlockListItem> getItems()
    {
        return this.items;
    }

    public String getLabel()
    {
        return this.label;
    }

    public String getMediaId()
    {
        return this.mediaId;
    }

    public String getThumbnailFileName()
    {
        return this.thumbnailFileName;
    }

    public String getType()
    {
        return this.type;
    }

    public void setAssessmentId( String assessmentId )
    {
        this.assessmentId = assessmentId;
    }

    public void setComment( String comment )
    {
        this.comment = comment;
    }

    public void setContent( Content content )
    {
        this.content = content;
    }

    public void setContentUri( String contentUri )
    {
        this.contentUri = contentUri;
    }

    @JsonSetter( nulls = Nulls.AS_EMPTY )
    public void setElements( List<ChapterElementDescriptor> elements )
    {
        this.elements = elements;
    }

    @JsonDeserialize( using = PeriodDeserializer.class )
    public void setEstimatedCompletionTime( Period estimatedCompletionTime )
    {
        this.estimatedCompletionTime = estimatedCompletionTime;
    }

    public void setExtension( String extension )
    {
        this.extension = extension;
    }

    public void setFileName( String fileName )
    {
        this.fileName = fileName;
    }

    public void setId( String id )
    {
        this.id = id;
    }

    /**
     * Uses the same null handling as setElements: a JSON null becomes an empty list, while a Java
     * caller passing null stores null.
     */
    @JsonSetter( nulls = Nulls.AS_EMPTY )
    public void setItems( List<ChapterBlockListItem> items )
    {
        this.items = items;
    }

    public void setLabel( String label )
    {
        this.label = label;
    }

    public void setMediaId( String mediaId )
    {
        this.mediaId = mediaId;
    }

    public void setThumbnailFileName( String thumbnailFileName )
    {
        this.thumbnailFileName = thumbnailFileName;
    }

    public void setType( String type )
    {
        this.type = type;
    }
}
