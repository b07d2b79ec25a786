/*
 * Consent is a local flag and the listener is told once, right after configure, where the real
 * tracker decides consent and status changes itself. Identity links and events are only logged,
 * not sent.
 */
package com.kochava.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Kochava's tracker (attribution): configure keeps the configuration, makes a device
 * id and tells the consent listener once after; with intelligent consent management on, consent
 * is required until granted. Logs under the tag "Kochava".
 */
public class Tracker
{
    private static final String TAG = "Kochava";
    private static Configuration sConfiguration;
    private static String sDeviceId = "";
    private static boolean sConsentGranted;

    public interface ConsentStatusChangeListener
    {
        void onConsentStatusChange();
    }

    public static class Configuration
    {
        private String appGuid;
        private int logLevel;
        private boolean intelligentConsentManagement;
        private ConsentStatusChangeListener listener;

        public Configuration( Context context ) {}

        public Configuration setAppGuid( String appGuid ) { this.appGuid = appGuid; return this; }

        public Configuration setLogLevel( int logLevel ) { this.logLevel = logLevel; return this; }

        public Configuration setIntelligentConsentManagement( boolean on ) { intelligentConsentManagement = on; return this; }

        public Configuration setConsentStatusChangeListener( ConsentStatusChangeListener listener ) { this.listener = listener; return this; }
    }

    public static class IdentityLink
    {
        private final Map<String, String> ids = new LinkedHashMap<>();

        public IdentityLink add( String name, String id ) { ids.put(name, id); return this; }
    }

    public static class Event
    {
        private final String name;

        public Event( String name ) { this.name = name; }
    }

    public static void configure( Configuration configuration )
    {
        sConfiguration = configuration;
        // A new random id on each configure call, rather than one kept for the install as in the
        // real tracker.
        sDeviceId = "KA" + UUID.randomUUID().toString().replace("-", "");
        sConsentGranted = false;
        Log.i(TAG, "configure " + configuration.appGuid + " logLevel " + configuration.logLevel + " intelligentConsentManagement "
                + configuration.intelligentConsentManagement + " deviceId " + sDeviceId);
        if( configuration.listener != null )
            new Handler(Looper.getMainLooper()).post(configuration.listener::onConsentStatusChange);
    }

    public static String getDeviceId() { return sDeviceId; }

    public static boolean isConsentRequired()
    {
        return sConfiguration != null && sConfiguration.intelligentConsentManagement && !sConsentGranted;
    }

    public static boolean isConsentGrantedOrNotRequired() { return !isConsentRequired(); }

    public static void setConsentGranted( boolean granted )
    {
        Log.i(TAG, "setConsentGranted " + granted);
        sConsentGranted = granted;
    }

    public static void setIdentityLink( IdentityLink link ) { Log.i(TAG, "setIdentityLink " + link.ids); }

    public static void sendEvent( Event event ) { Log.i(TAG, "sendEvent " + event.name); }
}
