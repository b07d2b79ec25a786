package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

/**
 * Stand-in for ironSource's banner view (ads): loading puts a plain grey view of the banner's
 * size in it and tells the listener.
 */
public class IronSourceBannerLayout extends FrameLayout
{
    private final ISBannerSize size;
    private BannerListener listener;

    IronSourceBannerLayout( Activity activity, ISBannerSize size )
    {
        super(activity);
        this.size = size;
    }

    public void setBannerListener( BannerListener listener ) { this.listener = listener; }

    void load()
    {
        float density = getResources().getDisplayMetrics().density;
        View ad = new View(getContext());
        ad.setBackgroundColor(Color.GRAY);
        addView(ad, new LayoutParams(Math.round(size.width * density), Math.round(size.height * density)));
        listener.onBannerAdLoaded();
    }
}
