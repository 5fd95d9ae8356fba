/*
 * Pairs a type identifier string with a Java class for values of that type.
 */
package com.galnonia.zenvonia.core.model;

public interface Type {
	public String getTypeIdentifier();

	public Class<?> getJavaClass();
}
