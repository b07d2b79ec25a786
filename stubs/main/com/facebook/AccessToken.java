package com.facebook;

import java.util.Date;

/**
 * Stand-in for Facebook's access token (sign-in): the current token is the one the login screen's
 * result made, until logout.
 */
public class AccessToken
{
    private static AccessToken sCurrent;
    private final String userId;
    private final Date expires;

    public AccessToken( String userId, Date expires )
    {
        this.userId = userId;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() { return sCurrent; }

    public static void setCurrentAccessToken( AccessToken token ) { sCurrent = token; }

    public String getUserId() { return userId; }

    public boolean isExpired() { return new Date().after(expires); }
}
