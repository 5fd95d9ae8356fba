/*
 * JSON form of a condition. On read, the "operator" key picks the concrete subclass, and "eq" maps
 * to JSONPropertyValueCondition. Because the type id is visible, the operator value also reaches
 * setOperator.
 */
package com.galnonia.zenvonia.core.json;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "operator", visible = true)
@JsonSubTypes({
        @JsonSubTypes.Type(name = "eq", value = JSONPropertyValueCondition.class)
})
public class JSONCondition implements Serializable {

    private static final long serialVersionUID = 1L;

    private String operator;

    // Excluded from output; the annotated setter still fills the field when reading.
    @JsonIgnore
    public String getOperator() {
        return operator;
    }

    @JsonProperty("operator")
    public void setOperator(String operator) {
        this.operator = operator;
    }
}
