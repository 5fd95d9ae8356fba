/*
 * Describes one chapter of a book as a Jackson bean: title, id, thumbnail, estimated time as a
 * Joda period, an element count and media lists. Its content is held as a list of type-and-path
 * pairs. Alongside that list it keeps a single contentPath and contentType and a videos list, all
 * marked deprecated but still read and written. Unknown JSON keys are ignored.
 */
package com.galnonia.learning.book.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.datatype.joda.deser.PeriodDeserializer;
import com.fasterxml.jackson.datatype.joda.ser.PeriodSerializer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.Period;

@JsonIgnoreProperties( ignoreUnknown = true )
public class Chapter implements Serializable
{
    /**
     * Empty by default, so addContentRepresentation can append at once. A JSON null or a call to
     * setContentRepresentations(null) still replaces it with null.
     */
    private List<ChapterContentRepresentation> contentRepresentations = new ArrayList<>();

    @Deprecated
    private String contentPath;

    @Deprecated
    private String contentType;
    private Period         estimatedCompletionTime;
    private String         id;

    /**
     * Has no default, unlike contentRepresentations, so it is null when the input has no media
     * key.
     */
    private List<ChapterMedia> media;

    /**
     * Stored exactly as given; nothing here counts the entries of any list to fill it.
     */
    private Integer numberOfElements;

    private String thumbnailFileName;
    private String title;

    @Deprecated
    private List<ChapterMedia> videos;

    /**
     * Appends to the held list, first creating an empty ArrayList if the list was set to null. A
     * list supplied through setContentRepresentations is used as-is, so it must support add.
     */
    public void addContentRepresentation( ChapterContentRepresentation rep )
    {
        if( contentRepresentations == null )
            contentRepresentations = new ArrayList<>();

        contentRepresentations.add( rep );
    }

    @Deprecated
    public String getContentPath()
    {
        return contentPath;
    }

    public List<ChapterContentRepresentation> getContentRepresentations()
    {
        return contentRepresentations;
    }

    @Deprecated
    public String getContentType()
    {
        return contentType;
    }

    /**
     * Written through PeriodSerializer here and read through PeriodDeserializer on the setter, so
     * it uses the same text form as BookStructure.
     */
    @JsonSerialize( using = PeriodSerializer.class )
    public Period getEstimatedCompletionTime()
    {
        return estimatedCompletionTime;
    }

    public String getId()
    {
        return id;
    }

    public List<ChapterMedia> getMedia()
    {
        return media;
    }

    public Integer getNumberOfElements()
    {
        return numberOfElements;
    }

    public String getThumbnailFileName()
    {
        return thumbnailFileName;
    }

    public String getTitle()
    {
        return title;
    }

    @Deprecated
    public List<ChapterMedia> getVideos()
    {
        return videos;
    }

    public void setContentPath( String contentPath )
    {
        this.contentPath = contentPath;
    }

    public void setContentRepresentations( List<ChapterContentRepresentation> contentReps )
    {
        this.contentRepresentations = contentReps;
    }

    public void setContentType( String contentType )
    {
        this.contentType = contentType;
    }

    @JsonDeserialize( using = PeriodDeserializer.class )
    public void setEstimatedCompletionTime( Period estimatedCompletionTime )
    {
        this.estimatedCompletionTime = estimatedCompletionTime;
    }

    public void setId( String id )
    {
        this.id = id;
    }

    public void setMedia( List<ChapterMedia> media )
    {
        this.media = media;
    }

    public void setNumberOfElements( Integer numberOfElements )
    {
        this.numberOfElements = numberOfElements;
    }

    public void setThumbnailFileName( String thumbnailFileName )
    {
        this.thumbnailFileName = thumbnailFileName;
    }

    public void setTitle( String title )
    {
        this.title = title;
    }

    public void setVideos( List<ChapterMedia> videos )
    {
        this.videos = videos;
    }
}
