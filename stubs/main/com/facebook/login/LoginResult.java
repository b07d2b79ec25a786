/*
 * Holds only the token; the real result also carries permissions.
 */
package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Stand-in for Facebook's login result (sign-in).
 */
public class LoginResult
{
    private final AccessToken accessToken;

    LoginResult( AccessToken accessToken ) { this.accessToken = accessToken; }

    public AccessToken getAccessToken() { return accessToken; }
}
