/*
 * Describes a chapter together with its numbered position and its tree of elements, as a Jackson
 * bean that ignores unknown keys. The elements list holds ChapterElementDescriptor roots, and each
 * of them may nest further elements. The estimated completion time is a Joda period written by
 * PeriodSerializer and read by PeriodDeserializer.
 */
package com.galnonia.learning.book.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.datatype.joda.deser.PeriodDeserializer;
import com.fasterxml.jackson.datatype.joda.ser.PeriodSerializer;

import java.io.Serializable;
import java.util.List;

import org.joda.time.Period;

@JsonIgnoreProperties( ignoreUnknown = true )
public class ChapterDescriptor implements Serializable
{
    private Integer                         chapterNumber;
    /**
     * Has no default value and no null handling, so it is null when the key is absent or null. The
     * nested lists inside ChapterElementDescriptor differ: they read a JSON null as an empty list.
     */
    private List<ChapterElementDescriptor> elements;
    private Period estimatedCompletionTime;
    private String id;
    /**
     * Kept as its own value; nothing here derives it from the size of elements, so the two can
     * differ, for example 3 here with 5 entries in elements.
     */
    private Integer                         numberOfElements;
    private String thumbnailFileName;
    private String title;

    public Integer getChapterNumber()
    {
        return this.chapterNumber;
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

    public String getId()
    {
        return this.id;
    }

    public Integer getNumberOfElements()
    {
        return this.numberOfElements;
    }

    public String getThumbnailFileName()
    {
        return this.thumbnailFileName;
    }

    public String getTitle()
    {
        return this.title;
    }

    public void setChapterNumber( Integer chapterNumber )
    {
        this.chapterNumber = chapterNumber;
    }

    public void setElements( List<ChapterElementDescriptor> elements )
    {
        this.elements = elements;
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
}
