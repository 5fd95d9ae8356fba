package com.galnonia.performance.assessment.api.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One page of assessments. next and previous hold the URIs of the neighbouring pages.
 */
public class AssessmentPage implements Serializable
{
	private static final long serialVersionUID = 1L;

	@JsonProperty("assessments")
	private List<Assessment> assessments = null;

	@JsonProperty("next")
	private String next = null;

	@JsonProperty("page")
	private PageInfo page = null;

	@JsonProperty("previous")
	private String previous = null;

	/** Converts the given object to a string, indenting every following line by four spaces. */
	public final String toIndentedString(java.lang.Object o)
	{
		// Same rule as the other models: null prints as "null", and nested lines are indented four
		// spaces.
		if(o == null)
			return "null";
		return o.toString().replace("\n", "\n    ");
	}


	/**
	 * <p>addAssessmentsItem.</p>
	 *
	 * @param assessmentsItem
	 *            a {@link com.galnonia.performance.assessment.api.android.model.Assessment} object.
	 * @return a {@link com.galnonia.performance.assessment.api.android.model.AssessmentPage} object.
	 */
	public AssessmentPage addAssessmentsItem(final Assessment assessmentsItem)
	{
		// The list is created on first add, so a new page has null assessments, not an empty list.
		if(assessments == null) {
			assessments = new ArrayList<Assessment>();
		}
		assessments.add(assessmentsItem);
		return this;
	}


	/**
	 * <p>assessments.</p>
	 *
	 * @param assessments
	 *            a {@link java.util.List} object.
	 * @return a {@link com.galnonia.performance.assessment.api.android.model.AssessmentPage} object.
	 */
	public AssessmentPage assessments(final List<Assessment> assessments)
	{
		this.assessments = assessments;
		return this;
	}


	/** {@inheritDoc} */
	@Override
	public boolean equals(java.lang.Object o)
	{
		if(this == o)
			return true;
		// Comparing getClass means a subclass instance never equals an AssessmentPage.
		if((o == null) || (getClass() != o.getClass()))
			return false;
		AssessmentPage assessmentPage = (AssessmentPage) o;
		// The links and page info count too, so the same assessments with different next or
		// previous values are not equal.
		return Objects.equals(this.assessments, assessmentPage.assessments) && Objects.equals(this.next, assessmentPage.next) && Objects.equals(this.page, assessmentPage.page) && Objects.equals(this.previous, assessmentPage.previous);
	}


	/**
	 * <p>Getter for the field <code>assessments</code>.</p>
	 *
	 * @return a {@link java.util.List} object.
	 */
	@ApiModelProperty(value = "")
	public List<Assessment> getAssessments()
	{
		return assessments;
	}


	/**
	 * <p>Getter for the field <code>next</code>.</p>
	 *
	 * @return a {@link java.lang.String} object.
	 */
	@ApiModelProperty(value = "The URI to load the next page.")
	public String getNext()
	{
		return next;
	}


	/**
	 * <p>Getter for the field <code>page</code>.</p>
	 *
	 * @return a {@link com.galnonia.performance.assessment.api.android.model.PageInfo} object.
	 */
	@ApiModelProperty(value = "Gets page information.")
	public PageInfo getPage()
	{
		return page;
	}


	/**
	 * <p>Getter for the field <code>previous</code>.</p>
	 *
	 * @return a {@link java.lang.String} object.
	 */
	@ApiModelProperty(value = "The URI to load the previous page.")
	public String getPrevious()
	{
		return previous;
	}


	/** {@inheritDoc} */
	@Override
	public int hashCode()
	{
		// This must use the same four fields as equals. Changing a field while the page sits in a
		// hashed collection makes it unfindable.
		return Objects.hash(assessments, next, page, previous);
	}


	/**
	 * <p>next.</p>
	 *
	 * @param next
	 *            a {@link java.lang.String} object.
	 * @return a {@link com.galnonia.performance.assessment.api.android.model.AssessmentPage} object.
	 */
	public AssessmentPage next(String next)
	{
		// Fluent setter returning this for chaining.
		this.next = next;
		return this;
	}


	/**
	 * <p>page.</p>
	 *
	 * @param page
	 *            a {@link com.galnonia.performance.assessment.api.android.model.PageInfo} object.
	 * @return a {@link com.galnonia.performance.assessment.api.android.model.AssessmentPage} object.
	 */
	public AssessmentPage page(PageInfo page)
	{
		this.page = page;
		return this;
	}


	/**
	 * <p>previous.</p>
	 *
	 * @param previous
	 *            a {@link java.lang.String} object.
	 * @return a {@link com.galnonia.performance.assessment.api.android.model.AssessmentPage} object.
	 */
	public AssessmentPage previous(String previous)
	{
		this.previous = previous;
		return this;
	}


	/**
	 * <p>Setter for the field <code>assessments</code>.</p>
	 *
	 * @param assessments
	 *            a {@link java.util.List} object.
	 */
	public void setAssessments(List<Assessment> assessments)
	{
		this.assessments = assessments;
	}


	/**
	 * <p>Setter for the field <code>next</code>.</p>
	 *
	 * @param next
	 *            a {@link java.lang.String} object.
	 */
	public void setNext(String next)
	{
		this.next = next;
	}


	/**
	 * <p>Setter for the field <code>page</code>.</p>
	 *
	 * @param page
	 *            a {@link com.galnonia.performance.assessment.api.android.model.PageInfo} object.
	 */
	public void setPage(PageInfo page)
	{
		this.page = page;
	}


	/**
	 * <p>Setter for the field <code>previous</code>.</p>
	 *
	 * @param previous
	 *            a {@link java.lang.String} object.
	 */
	public void setPrevious(String previous)
	{
		this.previous = previous;
	}


	/** {@inheritDoc} */
	@Override
	public String toString()
	{
		// Nested assessments and page info are indented four spaces per nesting level.
		final StringBuilder sb = new StringBuilder("class AssessmentPage {\n").append("    assessments: ").append(toIndentedString(assessments)).append("\n").append("    next: ").append(toIndentedString(next)).append("\n").append("    page: ").append(toIndentedString(page)).append("\n").append("    previous: ").append(toIndentedString(previous)).append("\n").append("}");
		return sb.toString();
	}
}
