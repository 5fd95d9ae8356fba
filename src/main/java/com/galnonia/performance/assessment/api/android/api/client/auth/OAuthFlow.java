/*
 * Enumerates four OAuth flow kinds as plain constants with no behavior.
 */
package com.galnonia.performance.assessment.api.android.api.client.auth;

public enum OAuthFlow
{
	accessCode,
	implicit,
	password,
	application,
}
