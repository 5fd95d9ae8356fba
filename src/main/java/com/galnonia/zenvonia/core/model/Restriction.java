/*
 * Base for property restrictions, each exposing its restriction as a string.
 */
package com.galnonia.zenvonia.core.model;

public interface Restriction {
public String getRestriction();
}
