package com.ironsource.mediationsdk.model;

/**
 * Stand-in for ironSource's ad placement (ads).
 */
public class Placement
{
    public Placement( String placementName ) {}
}
