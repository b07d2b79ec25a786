package com.adjust.sdk;

/**
 * Stand-in for an Adjust event (analytics): its event token.
 */
public class AdjustEvent
{
    final String eventToken;

    public AdjustEvent( String eventToken ) { this.eventToken = eventToken; }
}
