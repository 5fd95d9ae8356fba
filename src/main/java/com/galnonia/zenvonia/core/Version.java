package com.galnonia.zenvonia.core;

import app.form.config.ValueConstants;

import java.util.Objects;

/**
 * Supports parsing, comparison and other utility methods for a major and minor value version, e.g. 1.2, 1.0, 5.4, 0.9
 */
public class Version implements Comparable<Version>
{
    /**
     * Built once from the ValueConstants values as major and minor. Every call to getCoreVersion
     * returns this same instance.
     */
    private static final Version CORE_VERSION = new Version(ValueConstants.defaultCode, ValueConstants.maxCode);
    
    private final Integer majorVersion;
    private final Integer minorVersion;
    
    /**
     * Private, so instances come only from parseVersion or the core constant. parseVersion never
     * passes null for either part.
     */
    private Version(final Integer majorVersion, final Integer minorVersion)
    {
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
    }

    /**
     * Return the version of the current core that this form should target.
     */
    public static Version getCoreVersion()
    {
        return CORE_VERSION;
    }
    
    /**
     * Returns true if the version is parsable and false otherwise.
     * 
     * @param version
     *            the version to test
     * @return true if the version is parsable and false otherwise.
     */
    public static boolean isParsableVersion(final String version)
    {
	// Catches Throwable, so any failure while parsing, not only VersionFormatException, yields
	// false.
	try
	{
	    Version.parseVersion(version);
	    return true;
	}
	catch (Throwable t)
	{
	    return false;
	}
    }

    
	/**
	 * Parse a String value that conforms to one of the formats: majorVersion
	 * (dot) minorVersion -or- majorVersion Any of those variables are allowed,
	 * although dot always requires major and minor to be on either side.
	 */
	public static Version parseVersion(String version)
	{
		// Handle simple defaults and errors
		if (version == null || version.isEmpty())
		{
			throw new VersionFormatException("version is null or empty");
		}

		// Needed because split drops trailing empty strings, so "1." would otherwise parse as 1.0.
		if (version.endsWith("."))
		{
			throw new VersionFormatException("incorrectly formatted version");
		}

		// Split into major and minor tokens
		final String[] versionTokens = version.split("\\.");

		// A leading dot leaves an empty first token, so ".5" is rejected here.
		final Integer majorVersionValue = tryParseInt(versionTokens[0]);
		
		if (majorVersionValue == null)
		{
			throw new VersionFormatException("major version is invalid");
		}

		if (versionTokens.length > 2)
		{
			throw new VersionFormatException("incorrectly formatted version");
		}

		final Integer minorVersionValue;
		if (versionTokens.length == 2)
		{
			minorVersionValue = tryParseInt(versionTokens[1]);
		} 
		else
		{
			// A single token has no minor part, so "3" parses as 3.0.
			minorVersionValue = 0;
		}

		if (minorVersionValue == null)
		{
			throw new VersionFormatException("minor version is invalid");
		}
		
		return new Version(majorVersionValue, minorVersionValue);
	}

	/**
	 * Parse the int using Integer.parseInt(String)
	 * 
	 * @param num the token to parse
	 * @return the int, -or- null if there was a parse exception
	 */
	private static Integer tryParseInt(String num)
	{
		try
		{
			// Integer.parseInt accepts a leading sign, so "-1" parses. Values beyond int range
			// throw and count as invalid.
			return Integer.parseInt(num);
		} 
		catch (NumberFormatException nfe)
		{
			return null;
		}
	}

	@Override
	public boolean equals(Object obj)
	{
		// instanceof is false for null, so equals(null) returns false.
		if (!(obj instanceof Version)) return false;
	
		final Version version = (Version)obj;
		
		return this.getMajorVersion().equals(version.getMajorVersion())
				&& this.getMinorVersion().equals(version.getMinorVersion());
	}

	public Integer getMajorVersion()
	{
		return majorVersion;
	}

	public Integer getMinorVersion()
	{
		return minorVersion;
	}

	@Override
	public int hashCode()
	{
		// Equal versions give equal hashes, e.g. 1.2 gives (1 + 433) * 433 + 2 = 187924.
		int result = (majorVersion.intValue() + 433) * 433;
		return minorVersion.intValue() + result;
	}

	@Override
	public String toString()
	{
		// Both parts are always printed, so a parsed "3" prints as "3.0".
		return String.format("%s.%s", majorVersion, minorVersion);
	}

	@Override
	public int compareTo(final Version other)
	{
		Objects.requireNonNull(other);
		// Major decides first, then minor. Both compare numerically, so 1.10 sorts after 1.9.
		int result = majorVersion.compareTo(other.majorVersion);
		if (result != 0) return result;
		else return minorVersion.compareTo(other.minorVersion);
	}
}
