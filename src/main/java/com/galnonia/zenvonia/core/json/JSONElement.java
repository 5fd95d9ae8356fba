/*
 * Abstract base for form elements in the JSON form layout. Jackson reads the "type" key to pick
 * one of the eleven registered subclasses, and keeps that value through setType because the type
 * id is visible. Each element holds a label, a comment and a reference. Any input key that no
 * property claims is stored in undefinedProperties and written back out beside the known keys, so
 * such data is carried through a read and write.
 */
package com.galnonia.zenvonia.core.json;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import app.restriction.json.InputTypeElement;
import app.restriction.json.TextAreaElement;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * JSON form input element
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", visible = true)
@JsonSubTypes({
        // Maps each JSON "type" value to its subclass; "input" and "textArea" resolve to classes
        // in the app.restriction.json package.
        @JsonSubTypes.Type(name = "group", value = JSONGroupElement.class),
        @JsonSubTypes.Type(name = "input", value = InputTypeElement.class),
        @JsonSubTypes.Type(name = "selectSingle", value = JSONSingleSelectType.class),
        @JsonSubTypes.Type(name = "selectMultiple", value = JSONMultipleSelectType.class),
        @JsonSubTypes.Type(name = "textArea", value = TextAreaElement.class),
        @JsonSubTypes.Type(name = "repeat", value = JSONRepeatElement.class),
        @JsonSubTypes.Type(name = "image", value = JSONImageElement.class),
        @JsonSubTypes.Type(name = "location", value = JSONLocationElement.class),
        @JsonSubTypes.Type(name = "form", value = JSONFormReferenceElement.class),
        @JsonSubTypes.Type(name = "remark", value = JSONRemarkElement.class),
        @JsonSubTypes.Type(name = "custom", value = JSONCustomElement.class)
})
public abstract class JSONElement implements Serializable {

    private static final long serialVersionUID = 1L;

    private CharSequence comment;

    private CharSequence label;

    private String reference;

    /**
     * the element type
     */
    private String type;

    // Final and created with the object, so getUndefinedProperties never returns null; because it
    // is a HashMap, these keys have no fixed output order.
    private final Map<String, Object> undefinedProperties = new HashMap<String, Object>();

    public CharSequence getComment() {
        return comment;
    }

    public CharSequence getLabel() {
        return label;
    }

    public String getReference() {
        return reference;
    }

    // Excluded from output; the annotated setter still fills the field on input.
    @JsonIgnore
    public String getType() {
        return type;
    }

    // Each map entry is written as a top-level key of the element, not nested under a property
    // name.
    @JsonAnyGetter
    public Map<String, Object> getUndefinedProperties() {
        return undefinedProperties;
    }

    public void setComment(CharSequence comment) {
        this.comment = comment;
    }

    public void setLabel(CharSequence label) {
        this.label = label;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }

    // Jackson calls this for each input key with no matching property; if a key is repeated, the
    // later value overwrites the earlier one.
    @JsonAnySetter
    public void setUndefinedProperty(String name, Object value) {
        undefinedProperties.put(name, value);
    }
}
