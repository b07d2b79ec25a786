package com.adjust.sdk;

import android.util.Log;

/**
 * Stand-in for Adjust's SDK (analytics): logs each tracked event's token under the tag "Adjust".
 */
public class Adjust
{
    public static void trackEvent( AdjustEvent event )
    {
        Log.i("Adjust", "trackEvent " + event.eventToken);
    }
}
