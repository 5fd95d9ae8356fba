/*
 * Lists four OAuth 2 flow kinds as enum constants with no behavior.
 */
package com.galnonia.zenvonia.android.api.auth;

public enum OAuthFlow
{
    accessCode, implicit, password, application
}
