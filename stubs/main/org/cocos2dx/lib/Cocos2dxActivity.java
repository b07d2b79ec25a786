package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Cocos2d-x engine's activity: a plain view stands for the GL surface and a
 * thread of its own, named "GLThread", for the GL thread. Only the members the game calls.
 */
public abstract class Cocos2dxActivity extends Activity
{
    private static Context sContext;
    private final ExecutorService mGLThread = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "GLThread");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        sContext = this;
        setContentView(new FrameLayout(this));
    }

    public static Context getContext()
    {
        return sContext;
    }

    public void runOnGLThread( Runnable runnable )
    {
        mGLThread.execute(runnable);
    }
}
