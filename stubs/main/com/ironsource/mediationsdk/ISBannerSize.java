package com.ironsource.mediationsdk;

/**
 * Stand-in for ironSource's banner size (ads), in dp.
 */
public class ISBannerSize
{
    public static final ISBannerSize BANNER = new ISBannerSize(320, 50);
    final int width;
    final int height;

    ISBannerSize( int width, int height )
    {
        this.width = width;
        this.height = height;
    }
}
