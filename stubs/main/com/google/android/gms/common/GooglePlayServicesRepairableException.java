package com.google.android.gms.common;

/**
 * Stand-in for a Play services error (ads).
 */
public class GooglePlayServicesRepairableException extends Exception
{
}
