/*
 * Points to the final assessment of a course through three plain strings: an assessment id, a form
 * id and a form URI. Unknown keys are ignored on reading, and nothing here checks or links the
 * values.
 */
package com.galnonia.learning.book.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties( ignoreUnknown = true )
public class FinalAssessment implements Serializable
{
    private String assessmentId;
    private String formId;

    private String formUri;

    public String getAssessmentId()
    {
        return this.assessmentId;
    }

    public String getFormId()
    {
        return this.formId;
    }

    public String getFormUri()
    {
        return this.formUri;
    }

    public void setAssessmentId( String assessmentId )
    {
        this.assessmentId = assessmentId;
    }

    public void setFormId( String formId )
    {
        this.formId = formId;
    }

    public void setFormUri( String formUri )
    {
        this.formUri = formUri;
    }
}
