package com.galnonia.performance.assessment.api.android.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Objects;

import org.joda.time.DateTime;

public class AssessmentState implements Serializable
{
	private static final long serialVersionUID = 1L;

    /**
     * The JSON strings differ from the constant names in case: INPROGRESS is written and read as
     * "inProgress".
     */
    public enum AttemptStateEnum
    {
		FAILED("failed"),
		INPROGRESS("inProgress"),
		PASSED("passed");

		/**
		 * This field is public and non-final. Reassigning it changes both what this constant
		 * serializes to and what fromValue matches.
		 */
		public String value;

		AttemptStateEnum(String value)
		{
			this.value = value;
		}

		/**
		 * Serialization writes this value, not name().
		 */
		@JsonValue
		public String getValue()
		{
			return value;
		}

		@Override
		public String toString()
		{
			return String.valueOf(value);
		}

		@JsonCreator
		public static AttemptStateEnum fromValue(String text)
		{
			for (AttemptStateEnum b : AttemptStateEnum.values()) {
				// The comparison is exact and case-sensitive, so "InProgress" or "INPROGRESS"
				// match nothing.
				if(String.valueOf(b.value).equals(text))
					return b;
			}
			// Unknown or null text yields null instead of throwing, so attemptState stays null for
			// unrecognised input.
			return null;
		}
	}

	@JsonProperty("assessmentId")
	private String assessmentId = null;

	@JsonProperty("attemptState")
	private AttemptStateEnum attemptState = null;

	/**
	 * Joda DateTime.equals also compares time zone and chronology, so the same instant in two
	 * zones is not equal here.
	 */
	@JsonProperty("submitTimestamp")
	private DateTime submitTimestamp = null;

	/** Converts the given object to a string, indenting every following line by four spaces. */
	public final String toIndentedString(java.lang.Object o)
	{
		if(o == null)
			return "null";
		return o.toString().replace("\n", "\n    ");
	}


	/**
	 * <p>assessmentId.</p>
	 *
	 * @param assessmentId
	 *            a {@link java.lang.String} object.
	 * @return a {@link com.galnonia.performance.assessment.api.android.model.AssessmentState} object.
	 */
	public AssessmentState assessmentId(String assessmentId)
	{
		// Fluent setter returning this for chaining, for example new
		// AssessmentState().assessmentId("a1").
		this.assessmentId = assessmentId;
		return this;
	}


	/**
	 * <p>attemptState.</p>
	 *
	 * @param attemptState
	 *            a {@link com.galnonia.performance.assessment.api.android.model.AssessmentState.AttemptStateEnum} object.
	 * @return a {@link com.galnonia.performance.assessment.api.android.model.AssessmentState} object.
	 */
	public AssessmentState attemptState(AttemptStateEnum attemptState)
	{
		this.attemptState = attemptState;
		return this;
	}


	/** {@inheritDoc} */
	@Override
	public boolean equals(java.lang.Object o)
	{
		if(this == o)
			return true;
		if((o == null) || (getClass() != o.getClass()))
			return false;
		AssessmentState assessmentState = (AssessmentState) o;
		// All three fields take part. The timestamp comparison is zone-sensitive, as noted on its
		// field.
		return Objects.equals(this.assessmentId, assessmentState.assessmentId) && Objects.equals(this.attemptState, assessmentState.attemptState) && Objects.equals(this.submitTimestamp, assessmentState.submitTimestamp);
	}


	/**
	 * <p>Getter for the field <code>assessmentId</code>.</p>
	 *
	 * @return a {@link java.lang.String} object.
	 */
	@ApiModelProperty(value = "")
	public String getAssessmentId()
	{
		return assessmentId;
	}


	/**
	 * <p>Getter for the field <code>attemptState</code>.</p>
	 *
	 * @return a {@link com.galnonia.performance.assessment.api.android.model.AssessmentState.AttemptStateEnum} object.
	 */
	@ApiModelProperty(value = "")
	public AttemptStateEnum getAttemptState()
	{
		return attemptState;
	}


	/**
	 * <p>Getter for the field <code>submitTimestamp</code>.</p>
	 *
	 * @return a {@link org.joda.time.DateTime} object.
	 */
	@ApiModelProperty(value = "")
	public DateTime getSubmitTimestamp()
	{
		return submitTimestamp;
	}


	/** {@inheritDoc} */
	@Override
	public int hashCode()
	{
		// This must use the same three fields as equals so that equal objects hash the same.
		return Objects.hash(assessmentId, attemptState, submitTimestamp);
	}


	/**
	 * <p>Setter for the field <code>assessmentId</code>.</p>
	 *
	 * @param assessmentId
	 *            a {@link java.lang.String} object.
	 */
	public void setAssessmentId(String assessmentId)
	{
		this.assessmentId = assessmentId;
	}


	/**
	 * <p>Setter for the field <code>attemptState</code>.</p>
	 *
	 * @param attemptState
	 *            a {@link com.galnonia.performance.assessment.api.android.model.AssessmentState.AttemptStateEnum} object.
	 */
	public void setAttemptState(AttemptStateEnum attemptState)
	{
		this.attemptState = attemptState;
	}


	/**
	 * <p>Setter for the field <code>submitTimestamp</code>.</p>
	 *
	 * @param submitTimestamp
	 *            a {@link org.joda.time.DateTime} object.
	 */
	public void setSubmitTimestamp(DateTime submitTimestamp)
	{
		this.submitTimestamp = submitTimestamp;
	}


	/**
	 * <p>submitTimestamp.</p>
	 *
	 * @param submitTimestamp
	 *            a {@link org.joda.time.DateTime} object.
	 * @return a {@link com.galnonia.performance.assessment.api.android.model.AssessmentState} object.
	 */
	public AssessmentState submitTimestamp(DateTime submitTimestamp)
	{
		this.submitTimestamp = submitTimestamp;
		return this;
	}


	/** {@inheritDoc} */
	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder("class AssessmentState {\n").append("    assessmentId: ").append(toIndentedString(assessmentId)).append("\n").append("    attemptState: ").append(toIndentedString(attemptState)).append("\n").append("    submitTimestamp: ").append(toIndentedString(submitTimestamp)).append("\n").append("}");
		return sb.toString();
	}
}
