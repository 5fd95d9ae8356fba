/*
 * Holds the top-level description of a course book as a Jackson-mapped bean: identity and display
 * text, an ordered list of chapters plus a separate introduction chapter, timing and credit as
 * Joda periods, and links to a final assessment and to course metadata. Unknown JSON keys are
 * skipped, so input with extra properties still loads. Both Period properties are written through
 * PeriodSerializer on the getter and read through PeriodDeserializer on the setter, as ISO-8601
 * period text such as "PT1H30M". No method checks or derives anything; every value comes from the
 * mapper or the caller.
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
public class BookStructure implements Serializable
{
    private String        author;
    /**
     * Starts as an empty list, so a book read without a chapters key returns [] rather than null.
     * setChapters can still store null. getChapters hands out this same list, so changes made
     * through it alter the book.
     */
    private List<Chapter> chapters = new ArrayList<>();
    /**
     * CourseMetadata also carries finalAssessment, enforceCourseSequence and creditValue. Those
     * are separate fields from the ones declared here, and no code in this class copies values
     * between the two.
     */
    private CourseMetadata courseMetadata;
    private String coverImage;
    private Period                    creditValue;
    private String                                 description;
    /**
     * Primitive, so with default mapper settings a missing key or a JSON null leaves it false.
     */
    private boolean enforceCourseSequence;
    private Period estimatedCompletionTime;

    private FinalAssessment finalAssessment;
    private String          id;

    private Chapter introductionChapter;
    private PrimaryContent primaryContent;

    private String title;

    private String type;
    /**
     * Integer rather than int, so a book without a version key keeps null, and callers must check
     * for null before unboxing.
     */
    private Integer version;

    public String getAuthor()
    {
        return this.author;
    }

    public List<Chapter> getChapters()
    {
        return this.chapters;
    }

    public CourseMetadata getCourseMetadata()
    {
        return this.courseMetadata;
    }

    public String getCoverImage()
    {
        return this.coverImage;
    }

    @JsonSerialize( using = PeriodSerializer.class )
    public Period getCreditValue()
    {
        return this.creditValue;
    }

    public String getDescription()
    {
        return this.description;
    }

    @JsonSerialize( using = PeriodSerializer.class )
    public Period getEstimatedCompletionTime()
    {
        return this.estimatedCompletionTime;
    }

    public FinalAssessment getFinalAssessment()
    {
        return this.finalAssessment;
    }

    public String getId()
    {
        return this.id;
    }

    public Chapter getIntroductionChapter()
    {
        return this.introductionChapter;
    }

    public PrimaryContent getPrimaryContent()
    {
        return this.primaryContent;
    }

    public String getTitle()
    {
        return this.title;
    }

    public String getType()
    {
        return this.type;
    }

    public Integer getVersion()
    {
        return this.version;
    }

    public boolean isEnforceCourseSequence()
    {
        return this.enforceCourseSequence;
    }

    public void setAuthor( String author )
    {
        this.author = author;
    }

    public void setChapters( List<Chapter> chapters )
    {
        this.chapters = chapters;
    }

    public void setCourseMetadata( CourseMetadata courseMetadata )
    {
        this.courseMetadata = courseMetadata;
    }

    public void setCoverImage( String coverImage )
    {
        this.coverImage = coverImage;
    }

    @JsonDeserialize( using = PeriodDeserializer.class )
    public void setCreditValue( Period creditValue )
    {
        this.creditValue = creditValue;
    }

    public void setDescription( String description )
    {
        this.description = description;
    }

    public void setEnforceCourseSequence( boolean enforceCourseSequence )
    {
        this.enforceCourseSequence = enforceCourseSequence;
    }

    @JsonDeserialize( using = PeriodDeserializer.class )
    public void setEstimatedCompletionTime( Period estimatedCompletionTime )
    {
        this.estimatedCompletionTime = estimatedCompletionTime;
    }

    public void setFinalAssessment( FinalAssessment finalAssessment )
    {
        this.finalAssessment = finalAssessment;
    }

    public void setId( String id )
    {
        this.id = id;
    }

    public void setIntroductionChapter( Chapter introductionChapter )
    {
        this.introductionChapter = introductionChapter;
    }

    public void setPrimaryContent( PrimaryContent primaryContent )
    {
        this.primaryContent = primaryContent;
    }

    public void setTitle( String title )
    {
        this.title = title;
    }

    public void setType( String type )
    {
        this.type = type;
    }

    public void setVersion( Integer version )
    {
        this.version = version;
    }
}
