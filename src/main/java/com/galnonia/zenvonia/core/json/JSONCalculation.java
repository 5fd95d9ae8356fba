/*
 * JSON form of a model calculation. Jackson reads the "expressionType" key to choose the concrete
 * subclass, and "javascript" maps to JSONJavascriptCalculation. Because the type id is marked
 * visible, the same value is also passed to setExpressionType. The set of dependency references is
 * read from and written under the "dependencies" key, not under the field's own name.
 */
package com.galnonia.zenvonia.core.json;

import com.galnonia.zenvonia.core.model.calculation.Calculation;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;
import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "expressionType", visible = true)
@JsonSubTypes({
        @JsonSubTypes.Type(name = "javascript", value = JSONJavascriptCalculation.class)
})
public abstract class JSONCalculation<T> implements Calculation<T>, Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("dependencies")
    private Set<String> dependencyProperties;

    private String expressionType;

    @Override
    public Set<String> getDependencyProperties() {
        return dependencyProperties;
    }

    // The getter is excluded from output, while the annotated setter still lets Jackson fill the
    // field on input.
    @JsonIgnore
    @Override
    public String getExpressionType() {
        return expressionType;
    }

    public void setDependencyProperties(Set<String> dependencyProperties) {
        this.dependencyProperties = dependencyProperties;
    }

    @JsonProperty("expressionType")
    public void setExpressionType(String expressionType) {
        this.expressionType = expressionType;
    }

}
