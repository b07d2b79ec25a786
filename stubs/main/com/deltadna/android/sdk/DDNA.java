package com.deltadna.android.sdk;

import java.util.UUID;

/**
 * Stand-in for deltaDNA's analytics SDK: a user id made once.
 */
public class DDNA
{
    private static final DDNA sInstance = new DDNA();
    private final String userId = UUID.randomUUID().toString();

    public static DDNA instance() { return sInstance; }

    public String getUserId() { return userId; }
}
