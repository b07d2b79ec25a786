package com.ironsource.mediationsdk.logger;

/**
 * Stand-in for ironSource's error type (ads).
 */
public class IronSourceError
{
}
