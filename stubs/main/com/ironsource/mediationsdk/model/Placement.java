package com.ironsource.mediationsdk.model;

/**
 * Stand-in for ironSource's ad placement (ads).
 */
public class Placement
{
    private final String placementName;

    public Placement( String placementName ) { this.placementName = placementName; }
}
