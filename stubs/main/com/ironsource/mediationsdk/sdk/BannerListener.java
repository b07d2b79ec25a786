package com.ironsource.mediationsdk.sdk;

/**
 * Stand-in for ironSource's banner callback (ads).
 */
public interface BannerListener
{
    void onBannerAdLoaded();
}
