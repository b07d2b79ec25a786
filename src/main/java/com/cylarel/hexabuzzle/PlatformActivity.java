/*
 * Adds analytics, ad and consent handling to the billing activity. On creation it configures the
 * Kochava tracker, links the deltaDNA user id when one exists, and starts IronSource ads once
 * Kochava reports a non-empty device id. The consent listener stores a consent-required flag and
 * asks the native game, on the GL thread, to prompt the user. The answer returns through
 * handleUserConsent, which applies one choice to both Kochava and IronSource.
 */
package com.cylarel.hexabuzzle;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.deltadna.android.sdk.DDNA;
import com.facebook.AccessToken;
import com.ironsource.mediationsdk.IronSource;
import com.kochava.base.Tracker;

public class PlatformActivity extends BillingActivity
{
    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        Tracker.configure(new Tracker.Configuration(getApplicationContext())
                .setAppGuid("YOUR_KOCHAVA_APP_GUID")
                .setLogLevel(3)
                .setIntelligentConsentManagement(true)
                .setConsentStatusChangeListener(() -> {
                    // Returning early leaves the stored flag untouched, so it is never cleared
                    // here.
                    if(Tracker.isConsentGrantedOrNotRequired()) {
                        return; // consent granted or not required
                    }
                    if (Tracker.isConsentRequired()) {
                        // remember that consent is needed and let the game prompt the user
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                                .putBoolean("consent-required", true).apply();
                        runOnGLThread(() -> JNIHelper.handlePromptConsent());
                    }
                }));

        String ddnaId = DDNA.instance().getUserId();

        // Without a deltaDNA id, no identity link is sent to Kochava.
        if (ddnaId != null) {
            Tracker.setIdentityLink(new Tracker.IdentityLink()
                    .add("ddnaUID", ddnaId));
        }

        // IronSource starts only when a device id is already available at this point; equals needs
        // a non-null id.
        if (!Tracker.getDeviceId().equals(""))
            initIronsourceAd();
    }

    public void trackKochavaEvent(String event){
        Tracker.sendEvent(new Tracker.Event(event));
    }

    public void rateApp(){
        run(() -> {
            Intent i = new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse("market://details?id="+getPackageName()));
            // If no app handles the market URI, the exception is printed and nothing opens.
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }, 300);
    }

    public void handleUserConsent(int hasUserConsent) {
        run(() -> {
            // Any value other than 1, such as 0 or -1, counts as refusal.
            if (hasUserConsent==1) {
                Tracker.setConsentGranted(true);
                IronSource.setConsent(true);
            }
            else {
                Tracker.setConsentGranted(false);
                IronSource.setConsent(false);
            }
        });
    }

    public void requestUserData() {
        run(() -> {
            String kochava_id = Tracker.getDeviceId();
            String ddna_id = DDNA.instance().getUserId();
            String ad_id = TextUtils.isEmpty(mAdvertisingId) ? "NOT_AVAILABLE" : mAdvertisingId;
            String fb_id = AccessToken.getCurrentAccessToken() != null ? AccessToken.getCurrentAccessToken().getUserId():"NOT_AVAILABLE";

            // Each missing id becomes NOT_AVAILABLE, so all six keys are always sent; with no
            // Facebook login the query holds fbid=NOT_AVAILABLE.
            String query =  "kochavaid="+ (TextUtils.isEmpty(kochava_id)?"NOT_AVAILABLE":kochava_id) +
                    "&ddnaid="+ (TextUtils.isEmpty(ddna_id)?"NOT_AVAILABLE":ddna_id) +
                    "&idfa="+ ad_id+
                    "&fbid="+ fb_id+
                    "&package="+getPackageName()+
                    "&os=ANDROID";

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://datarequest.studio.example/?"+query));
            startActivity(i);
        });
    }
}
