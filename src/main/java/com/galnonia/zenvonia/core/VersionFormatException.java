package com.galnonia.zenvonia.core;

/**
 * Thrown when a version is incorrectly formatted
 */
public class VersionFormatException extends IllegalArgumentException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked; handlers for IllegalArgumentException also catch version errors.
	 */
	public VersionFormatException(String message)
	{
		super(message);
	}
}
