/*
 * Creates new values either from a Java class or from a type identifier string.
 */
package com.galnonia.zenvonia.core.types;

public interface TypeFactory {

	public <T> T createInstance(Class<T> type);

	public Object createInstance(String typeIdentifier);
}
