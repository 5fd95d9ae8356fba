package com.galnonia.performance.assessment.api.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Contains a collection of assessment states.
 */
public class AssessmentStateContainer implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The JSON shape is an object holding an "assessmentStates" array, not a bare array.
	 */
	@JsonProperty("assessmentStates")
	private List<AssessmentState> assessmentStates = null;


	/**
	 * <p>addAssessmentStatesItem.</p>
	 *
	 * @param assessmentStatesItem
	 *            a {@link com.galnonia.performance.assessment.api.android.model.AssessmentState} object.
	 * @return a {@link com.galnonia.performance.assessment.api.android.model.AssessmentStateContainer} object.
	 */
	public AssessmentStateContainer addAssessmentStatesItem(AssessmentState assessmentStatesItem)
	{
		// The list is created on first add. Until then, getAssessmentStates returns null.
		if(assessmentStates == null) {
			assessmentStates = new ArrayList<AssessmentState>();
		}
		assessmentStates.add(assessmentStatesItem);
		return this;
	}


	/**
	 * <p>assessmentStates.</p>
	 *
	 * @param assessmentStates
	 *            a {@link java.util.List} object.
	 * @return a {@link com.galnonia.performance.assessment.api.android.model.AssessmentStateContainer} object.
	 */
	public AssessmentStateContainer assessmentStates(List<AssessmentState> assessmentStates)
	{
		this.assessmentStates = assessmentStates;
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
		AssessmentStateContainer assessmentStateContainer = (AssessmentStateContainer) o;
		// Equal when both lists are null, or hold equal states in the same order. Order matters
		// because List.equals is ordered.
		return Objects.equals(this.assessmentStates, assessmentStateContainer.assessmentStates);
	}


	/**
	 * <p>Getter for the field <code>assessmentStates</code>.</p>
	 *
	 * @return a {@link java.util.List} object.
	 */
	@ApiModelProperty(value = "")
	public List<AssessmentState> getAssessmentStates()
	{
		return assessmentStates;
	}


	/** {@inheritDoc} */
	@Override
	public int hashCode()
	{
		// Objects.hash wraps the single field in an array, so the result differs from the list's
		// own hash. For example, a null list gives 31 * 1 + 0 = 31.
		return Objects.hash(assessmentStates);
	}


	/**
	 * <p>Setter for the field <code>assessmentStates</code>.</p>
	 *
	 * @param assessmentStates
	 *            a {@link java.util.List} object.
	 */
	public void setAssessmentStates(List<AssessmentState> assessmentStates)
	{
		this.assessmentStates = assessmentStates;
	}


	/** {@inheritDoc} */
	@Override
	public String toString()
	{
		// Repeats the null and four-space indent rule inline, so the output matches the other
		// models.
		final StringBuilder sb = new StringBuilder("class AssessmentStateContainer {\n").append("    assessmentStates: ").append((assessmentStates == null) ? "null" : assessmentStates.toString().replace("\n", "\n    ")).append("\n").append("}");
		return sb.toString();
	}
}
