package com.galnonia.performance.assessment.api.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Assessment implements Serializable
{
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	@JsonProperty("checklists")
	private List<Checklist> checklists = null;

	@JsonProperty("description")
	private String description = null;

	@JsonProperty("id")
	private String id = null;

	@JsonProperty("label")
	private String label = null;

	@JsonProperty("teamId")
	private String teamId = null;

	@JsonProperty("tenantId")
	private String tenantId = null;

	@JsonProperty("version")
	private Integer version = null;

	/** Converts the given object to a string, indenting every following line by four spaces. */
	public final String toIndentedString(final Object o)
	{
		// Null is rendered as the text "null" so toString works on partly filled objects.
		if(o == null)
			return "null";
		// Each newline in a nested value gains four spaces, so a nested "class Checklist {\n
		// id: x\n}" lines up under its field.
		return o.toString().replace("\n", "\n    ");
	}


	/**
	 * <p>addChecklistsItem.</p>
	 *
	 * @param checklistsItem
	 *            a {@link com.galnonia.performance.assessment.api.android.model.Checklist} object.
	 * @return a {@link com.galnonia.performance.assessment.api.android.model.Assessment} object.
	 */
	public Assessment addChecklistsItem(final Checklist checklistsItem)
	{
		// The list is created on first add, so a new Assessment has null checklists, not an empty
		// list.
		if(checklists == null) {
			checklists = new ArrayList<Checklist>();
		}
		// Null and duplicate items are added as given.
		checklists.add(checklistsItem);
		return this;
	}


	/**
	 * <p>checklists.</p>
	 *
	 * @param checklists
	 *            a {@link java.util.List} object.
	 * @return a {@link com.galnonia.performance.assessment.api.android.model.Assessment} object.
	 */
	public Assessment checklists(final List<Checklist> checklists)
	{
		// This keeps the caller's list itself, so later changes to that list show through here.
		this.checklists = checklists;
		return this;
	}


	/**
	 * <p>description.</p>
	 *
	 * @param description
	 *            a {@link java.lang.String} object.
	 * @return a {@link com.galnonia.performance.assessment.api.android.model.Assessment} object.
	 */
	public Assessment description(final String description)
	{
		this.description = description;
		return this;
	}


	/** {@inheritDoc} */
	@Override
	public boolean equals(final java.lang.Object o)
	{
		if(this == o)
			return true;
		// Comparing getClass instead of using instanceof means a subclass instance is never equal
		// to an Assessment.
		if((o == null) || (getClass() != o.getClass()))
			return false;
		final Assessment assessment = (Assessment) o;
		// All seven fields take part. Two nulls are equal, but a null list differs from an empty
		// list.
		return Objects.equals(this.checklists, assessment.checklists) && Objects
			.equals(this.description, assessment.description) && Objects.equals(this.id, assessment.id) && Objects
				.equals(this.label, assessment.label) && Objects.equals(this.teamId, assessment.teamId) && Objects
					.equals(this.tenantId, assessment.tenantId) && Objects.equals(this.version, assessment.version);
	}


	/**
	 * <p>Getter for the field <code>checklists</code>.</p>
	 *
	 * @return a {@link java.util.List} object.
	 */
	@ApiModelProperty(value = "")
	public List<Checklist> getChecklists()
	{
		return checklists;
	}


	/**
	 * <p>Getter for the field <code>description</code>.</p>
	 *
	 * @return a {@link java.lang.String} object.
	 */
	@ApiModelProperty(value = "")
	public String getDescription()
	{
		return description;
	}


	/**
	 * <p>Getter for the field <code>id</code>.</p>
	 *
	 * @return a {@link java.lang.String} object.
	 */
	@ApiModelProperty(value = "")
	public String getId()
	{
		return id;
	}


	/**
	 * <p>Getter for the field <code>label</code>.</p>
	 *
	 * @return a {@link java.lang.String} object.
	 */
	@ApiModelProperty(value = "")
	public String getLabel()
	{
		return label;
	}


	/**
	 * <p>Getter for the field <code>teamId</code>.</p>
	 *
	 * @return a {@link java.lang.String} object.
	 */
	@ApiModelProperty(value = "")
	public String getTeamId()
	{
		return teamId;
	}


	/**
	 * <p>Getter for the field <code>tenantId</code>.</p>
	 *
	 * @return a {@link java.lang.String} object.
	 */
	@ApiModelProperty(value = "")
	public String getTenantId()
	{
		return tenantId;
	}


	/**
	 * <p>Getter for the field <code>version</code>.</p>
	 *
	 * @return a {@link java.lang.Integer} object.
	 */
	@ApiModelProperty(value = "")
	public Integer getVersion()
	{
		return version;
	}


	/** {@inheritDoc} */
	@Override
	public int hashCode()
	{
		// This must use the same fields as equals. Because the hash depends on mutable fields,
		// changing an instance held in a HashSet makes it unfindable.
		return Objects.hash(checklists, description, id, label, teamId, tenantId, version);
	}


	/**
	 * <p>id.</p>
	 *
	 * @param id
	 *            a {@link java.lang.String} object.
	 * @return a {@link com.galnonia.performance.assessment.api.android.model.Assessment} object.
	 */
	public Assessment id(final String id)
	{
		// Fluent setters return this for chaining, for example new
		// Assessment().id("a1").version(2).
		this.id = id;
		return this;
	}


	/**
	 * <p>label.</p>
	 *
	 * @param label
	 *            a {@link java.lang.String} object.
	 * @return a {@link com.galnonia.performance.assessment.api.android.model.Assessment} object.
	 */
	public Assessment label(final String label)
	{
		this.label = label;
		return this;
	}


	/**
	 * <p>Setter for the field <code>checklists</code>.</p>
	 *
	 * @param checklists
	 *            a {@link java.util.List} object.
	 */
	public void setChecklists(final List<Checklist> checklists)
	{
		this.checklists = checklists;
	}


	/**
	 * <p>Setter for the field <code>description</code>.</p>
	 *
	 * @param description
	 *            a {@link java.lang.String} object.
	 */
	public void setDescription(final String description)
	{
		this.description = description;
	}


	/**
	 * <p>Setter for the field <code>id</code>.</p>
	 *
	 * @param id
	 *            a {@link java.lang.String} object.
	 */
	public void setId(final String id)
	{
		this.id = id;
	}


	/**
	 * <p>Setter for the field <code>label</code>.</p>
	 *
	 * @param label
	 *            a {@link java.lang.String} object.
	 */
	public void setLabel(final String label)
	{
		this.label = label;
	}


	/**
	 * <p>Setter for the field <code>teamId</code>.</p>
	 *
	 * @param teamId
	 *            a {@link java.lang.String} object.
	 */
	public void setTeamId(final String teamId)
	{
		this.teamId = teamId;
	}


	/**
	 * <p>Setter for the field <code>tenantId</code>.</p>
	 *
	 * @param tenantId
	 *            a {@link java.lang.String} object.
	 */
	public void setTenantId(final String tenantId)
	{
		this.tenantId = tenantId;
	}


	/**
	 * <p>Setter for the field <code>version</code>.</p>
	 *
	 * @param version
	 *            a {@link java.lang.Integer} object.
	 */
	public void setVersion(final Integer version)
	{
		this.version = version;
	}


	/**
	 * <p>teamId.</p>
	 *
	 * @param teamId
	 *            a {@link java.lang.String} object.
	 * @return a {@link com.galnonia.performance.assessment.api.android.model.Assessment} object.
	 */
	public Assessment teamId(final String teamId)
	{
		this.teamId = teamId;
		return this;
	}


	/**
	 * <p>tenantId.</p>
	 *
	 * @param tenantId
	 *            a {@link java.lang.String} object.
	 * @return a {@link com.galnonia.performance.assessment.api.android.model.Assessment} object.
	 */
	public Assessment tenantId(final String tenantId)
	{
		this.tenantId = tenantId;
		return this;
	}


	/** {@inheritDoc} */
	@Override
	public String toString()
	{
		// Prints one field per line, for example "    id: a1". Nested values are indented through
		// toIndentedString.
		final StringBuilder sb = new StringBuilder("class Assessment {\n").append("    checklists: ")
			.append(toIndentedString(checklists)).append("\n").append("    description: ")
			.append(toIndentedString(description)).append("\n").append("    id: ").append(toIndentedString(id))
			.append("\n").append("    label: ").append(toIndentedString(label)).append("\n").append("    teamId: ")
			.append(toIndentedString(teamId)).append("\n").append("    tenantId: ")
			.append(toIndentedString(tenantId)).append("\n").append("    version: ")
			.append(toIndentedString(version)).append("\n").append("}");
		return sb.toString();
	}


	/**
	 * <p>version.</p>
	 *
	 * @param version
	 *            a {@link java.lang.Integer} object.
	 * @return a {@link com.galnonia.performance.assessment.api.android.model.Assessment} object.
	 */
	public Assessment version(final Integer version)
	{
		this.version = version;
		return this;
	}
}
