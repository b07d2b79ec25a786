package com.cylarel.hexabuzzle;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * What the start and the tests share: the launch as the launcher does it, waiting for the work the
 * game's calls posted, and the log of a stand-in (the native side's is "native").
 */
final class Game
{
    static ActivityController<PlatformActivity> launch() throws InterruptedException
    {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<PlatformActivity> game = Robolectric.buildActivity(PlatformActivity.class, launcher).setup();
        // The advertising id is looked up in the background.
        for( int i = 0; i < 500 && TextUtils.isEmpty(game.get().mAdvertisingId); i++ )
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle();
        return game;
    }

    /** Runs what was posted, delays included, and waits for the GL thread to end what it was handed. */
    static void settle() throws InterruptedException
    {
        for( int i = 0; i < 3; i++ )
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            CountDownLatch done = new CountDownLatch(1);
            GameActivity.getActivity().runOnGLThread(done::countDown);
            done.await(5, TimeUnit.SECONDS);
        }
    }

    static List<String> log( String tag )
    {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }
}
