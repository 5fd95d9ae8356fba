/*
 * Wraps a single nullable Boolean subscribed flag as a Gson-bound data object, with a fluent
 * setter, a getter named isSubscribed, a plain setter, and value-based equals, hashCode and
 * toString.
 */
package com.galnonia.market.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Objects;

public class ContentIdSuscribedStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Three states are possible: true, false, or null when the flag was never set or the JSON key
     * was absent.
     */
    @SerializedName("subscribed")
    public Boolean subscribed = null;

    public ContentIdSuscribedStatus subscribed(Boolean subscribed) {
        this.subscribed = subscribed;
        return this;
    }

    /**
     * Returns the boxed value, so code such as if (status.isSubscribed()) throws
     * NullPointerException when the flag is null. Boolean.TRUE.equals(status.isSubscribed())
     * treats null as false.
     */
    @ApiModelProperty("")
    public Boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(Boolean subscribed) {
        this.subscribed = subscribed;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        ContentIdSuscribedStatus contentIdSuscribedStatus = (ContentIdSuscribedStatus) o;
        return Objects.equals(subscribed, contentIdSuscribedStatus.subscribed);
    }

    @Override
    public int hashCode() {
        // Objects.hash on one value gives 31 plus that value's hash. That yields 1262 for true,
        // 1268 for false and 31 for null.
        return Objects.hash(subscribed);
    }

    @Override
    public java.lang.String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ContentIdSuscribedStatus {\n");
        Boolean subscribed = this.subscribed;
        // Indent every line after the first by 4 spaces
        sb.append("    subscribed: ").append(subscribed == null ? "null" : subscribed.toString().replace("\n", "\n    ")).append("\n");
        sb.append("}");
        return sb.toString();
    }

}
