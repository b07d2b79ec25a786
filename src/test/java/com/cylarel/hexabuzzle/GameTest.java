/*
 * Robolectric tests that launch PlatformActivity afresh before each test and drive it through
 * JNIHelper's static calls, as the game would. Each test calls Game.settle so that posted work and
 * GL-thread work finish before it asserts. Results are read from the logs the SDK classes write
 * under their tags, from "native" entries for the answers the game gets, and from the screens the
 * activity started. PaidStore and ProductsData each change one test: the first lets the billing
 * client accept payment, the second feeds it a crafted product list.
 */
package com.cylarel.hexabuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.deltadna.android.sdk.DDNA;
import com.kochava.base.Tracker;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowResources;

/**
 * The game's calls through JNIHelper on the launched PlatformActivity, then the rules they rest
 * on.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest
{
    private ActivityController<PlatformActivity> game;
    private PlatformActivity activity;

    @Before
    public void launch() throws Exception
    {
        game = Game.launch();
        activity = game.get();
    }

    private Intent started()
    {
        // Pops the oldest started screen not yet read, or null when there is none, so each call
        // consumes one.
        return shadowOf(activity).getNextStartedActivity();
    }

    private Intent chosen()
    {
        // Share and mail go through a chooser, and the wrapped intent holds the text.
        return started().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    }

    /**
     * Logs out first so a stored token cannot skip the login screen. It settles so that fbLogin
     * has started that screen, then answers it with resultCode and a user_id extra.
     */
    private void login( int resultCode, String userId ) throws Exception
    {
        JNIHelper.fbLogout();
        JNIHelper.fbLogin();
        Game.settle();
        shadowOf(activity).receiveResult(started(), resultCode, new Intent().putExtra("user_id", userId));
        Game.settle();
    }

    @Test
    public void startLoadsProductsAndStartsTheSdks()
    {
        // The skus come in the order the product list gives them.
        assertEquals(Arrays.asList("hints_10", "hints_50", "remove_ads"), Arrays.asList(activity.mIProducts.stream().map(p -> p.sku).toArray()));
        assertTrue(activity.mAdContainer.isAttachedToWindow());
        assertTrue(Game.log("Facebook").contains("registerCallback"));
        assertTrue(Game.log("PlayServices").contains("getAdvertisingIdInfo " + activity.mAdvertisingId));
        // configure is Kochava's first logged call.
        assertTrue(Game.log("Kochava").get(0).startsWith("configure YOUR_KOCHAVA_APP_GUID"));
        assertTrue(Game.log("Kochava").contains("setIdentityLink {ddnaUID=" + DDNA.instance().getUserId() + "}"));
        assertTrue(Game.log("IronSource").containsAll(Arrays.asList("init YOUR_IRONSOURCE_APP_KEY", "setRewardedVideoListener")));
        assertTrue(JNIHelper.isRewardVideoAvail());
    }

    @Test
    public void consentIsPromptedAndOnlyOneGrants() throws Exception
    {
        // Launch alone prompts for consent and records that consent was required.
        assertTrue(Game.log("native").contains("handlePromptConsent() on GLThread"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("consent-required", false));
        JNIHelper.notifyConsent(1);
        Game.settle();
        JNIHelper.notifyConsent(2);
        Game.settle();
        // Kochava's first two entries come from launch (configure and the identity link), so the
        // grant for 1 and the withdrawal for 2 land at positions 2 and 3.
        assertEquals(Arrays.asList("setConsentGranted true", "setConsentGranted false"), Game.log("Kochava").subList(2, 4));
        assertTrue(Game.log("IronSource").containsAll(Arrays.asList("setConsent true", "setConsent false")));
    }

    @Test
    public void shareAndRate() throws Exception
    {
        JNIHelper.shareApp("Beat me");
        Game.settle();
        // The shared text is the message, a space, then the Play page for this package.
        assertEquals("Beat me https://play.google.com/store/apps/details?id=com.cylarel.hexabuzzle", chosen().getStringExtra(Intent.EXTRA_TEXT));
        JNIHelper.rateApp();
        Game.settle();
        assertEquals("market://details?id=com.cylarel.hexabuzzle", started().getDataString());
        // No store app: nothing opens and the game goes on.
        shadowOf(activity.getApplication()).checkActivities(true);
        JNIHelper.rateApp();
        Game.settle();
        assertNull(started());
    }

    @Test
    public void facebookLoginReachesMailAndDataRequest() throws Exception
    {
        login(Activity.RESULT_OK, "4242");
        assertTrue(Game.log("native").contains("handleFBLoginSuccess(4242) on GLThread"));
        assertTrue(JNIHelper.isFbLogined());

        JNIHelper.supportMail("It froze");
        Game.settle();
        Intent mail = chosen();
        // Version 1.50 in the subject matches getAppVersion.
        assertEquals("Hexa Buzzle - Android - Support (V1.50)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.startsWith("App: Hexa Buzzle\nOS: 15\nDEV: "));
        // FBID and ADID sit between the device line and the UTC time, and the game's text ends the
        // body.
        assertTrue(body, body.contains("\nFBID: 4242\nADID: " + activity.mAdvertisingId + "\nTIME(UTC): ") && body.endsWith("\nIt froze"));
        JNIHelper.requestUserData();
        Game.settle();
        // The request carries the Kochava device id, the deltaDNA user id, the advertising id, the
        // Facebook id, the package and the platform.
        assertEquals("https://datarequest.studio.example/?kochavaid=" + Tracker.getDeviceId() + "&ddnaid=" + DDNA.instance().getUserId()
                + "&idfa=" + activity.mAdvertisingId + "&fbid=4242&package=com.cylarel.hexabuzzle&os=ANDROID", started().getDataString());

        // A valid token is reused without the login screen.
        JNIHelper.fbLogin();
        Game.settle();
        assertNull(started());
        // There are two successes for 4242: the first login and this reuse of the token.
        assertEquals(2, Game.log("native").stream().filter(s -> s.startsWith("handleFBLoginSuccess(4242)")).count());
        JNIHelper.fbLogout();
        Game.settle();
        // Logout clears the state that isFbLogined reads.
        assertFalse(JNIHelper.isFbLogined());
    }

    @Test
    public void cancelledLoginTellsTheGameNothing() throws Exception
    {
        // A cancelled screen answers with no user id.
        login(Activity.RESULT_CANCELED, null);
        assertFalse(JNIHelper.isFbLogined());
        assertTrue(Game.log("native").stream().noneMatch(s -> s.startsWith("handleFBLoginSuccess")));
    }

    @Test
    public void supportMailLeavesOutMissingValues() throws Exception
    {
        JNIHelper.fbLogout();
        // Cleared after launch so the mail has no advertising id to print.
        activity.mAdvertisingId = null;
        JNIHelper.supportMail("x");
        Game.settle();
        String body = chosen().getStringExtra(Intent.EXTRA_TEXT);
        assertFalse(body, body.contains("FBID:") || body.contains("ADID:"));
        // The IP line appears exactly when getLocalIpAddress finds an address, so this check holds
        // on any host.
        assertEquals(activity.getLocalIpAddress() != null, body.contains("\nIP: "));
    }

    @Test
    public void trackEventGoesToTheProvider() throws Exception
    {
        // The last argument chooses the provider. 1 logs to Firebase with the second argument as
        // the message, 2 reaches Adjust only for names it has a token for (so "Unknown" logs
        // nothing), and 3 reaches neither Firebase nor Adjust.
        JNIHelper.trackEvent("Level Completed", "level 3", 1);
        JNIHelper.trackEvent("level 1 COMPLETED", "x", 2);
        JNIHelper.trackEvent("Unknown", "x", 2);
        JNIHelper.trackEvent("Hint Used", "x", 3);
        activity.trackKochavaEvent("Tutorial Done");
        Game.settle();
        assertEquals(Arrays.asList("logEvent Level Completed Bundle[{message=level 3}]"), Game.log("Firebase"));
        assertEquals(Arrays.asList("trackEvent bpx2kt"), Game.log("Adjust"));
        assertTrue(Game.log("Kochava").contains("sendEvent Tutorial Done"));
    }

    @Test
    public void bannerShowsAtTheBottomAndHides() throws Exception
    {
        JNIHelper.showBannerAd();
        Game.settle();
        View banner = activity.mAdContainer.getChildAt(0);
        // The banner's bottom meets the container's, as ALIGN_PARENT_BOTTOM asks.
        assertEquals(activity.mAdContainer.getHeight(), banner.getBottom());
        // The size reported to the game equals the size the banner was laid out at.
        assertTrue(Game.log("native").contains("handleBannerAdLoaded(" + banner.getWidth() + ", " + banner.getHeight() + ") on GLThread"));
        JNIHelper.hideBannerAd();
        Game.settle();
        assertEquals(0, activity.mAdContainer.getChildCount());
    }

    @Test
    public void fullscreenAdShowsAnInterstitial() throws Exception
    {
        JNIHelper.showFullscreenAd("level_end");
        Game.settle();
        assertTrue(Game.log("IronSource").contains("showInterstitial level_end"));
    }

    @Test
    public void rewardReachesTheGameOnceOnResumeOrAtOnceWhenResumed() throws Exception
    {
        // The ad screen pauses the game.
        game.pause();
        // The reward is earned while the game is paused, so it is held back.
        JNIHelper.showRewardVideo("hint");
        Game.settle();
        assertEquals(0, rewards());
        game.resume();
        Game.settle();
        // Delivered exactly once, on resume.
        assertEquals(1, rewards());
        JNIHelper.showRewardVideo("hint");
        Game.settle();
        // While the game is resumed the reward goes to it at once.
        assertEquals(2, rewards());
        game.pause().resume();
        Game.settle();
        // A later pause and resume with nothing held sends no reward.
        assertEquals(2, rewards());
    }

    private static long rewards()
    {
        return Game.log("native").stream().filter(s -> s.equals("handleRewardVideoSuccess() on GLThread")).count();
    }

    @Test
    public void unpaidStoreFailsPurchasesAndRestores() throws Exception
    {
        // Wrong case still finds hints_10, whose flow is refused with ERROR (6) because this
        // BillingClient never pays. no_such_sku fails at once with ITEM_UNAVAILABLE (4), and since
        // nothing is owned the restore fails.
        JNIHelper.startPurchase("HINTS_10", "", 1);
        JNIHelper.startPurchase("no_such_sku", "", 1);
        JNIHelper.restorePurchases();
        Game.settle();
        assertTrue(Game.log("native").containsAll(Arrays.asList("handlePurchaseFailure(6, hints_10) on GLThread",
                "handlePurchaseFailure(4, no_such_sku) on GLThread", "handleRestorePurchaseFailure() on GLThread")));
    }

    /** The one place the store is paid: test code. */
    @Implements(BillingClient.class)
    public static class PaidStore
    {
        /**
         * Robolectric runs this in place of BillingClient.paid, so every flow completes with OK.
         */
        @Implementation
        protected boolean paid( String sku ) { return true; }
    }

    @Test
    @Config(shadows = PaidStore.class)
    public void paidStoreConsumesAndRestoresNonConsumables() throws Exception
    {
        JNIHelper.startPurchase("hints_10", "", 1);
        JNIHelper.startPurchase("remove_ads", "", 1);
        // Settled before restoring, so both flows and the consume of hints_10 have finished.
        Game.settle();
        JNIHelper.restorePurchases();
        Game.settle();
        // Entry 0 is the consent prompt from launch. The consumed hints_10 is no longer owned, so
        // the restore reports only remove_ads.
        assertEquals(Arrays.asList("handlePurchaseSuccess(hints_10) on GLThread", "handlePurchaseSuccess(remove_ads) on GLThread",
                "handleRestorePurchaseSuccess(remove_ads) on GLThread"), Game.log("native").subList(1, 4));
        // No other answers arrive, for example no restore failure.
        assertEquals(4, Game.log("native").size());
    }

    @Test
    public void countryCodeFromSimThenNetworkThenLocale()
    {
        TelephonyManager tm = activity.getSystemService(TelephonyManager.class);
        // A two-letter SIM code wins over the network code.
        shadowOf(tm).setSimCountryIso("de");
        shadowOf(tm).setNetworkCountryIso("fr");
        assertEquals("DE", JNIHelper.getCountryCode());
        // A three-letter SIM code is not used, so the network code answers.
        shadowOf(tm).setSimCountryIso("deu");
        assertEquals("FR", JNIHelper.getCountryCode());
        // On a CDMA phone the network code is passed over as well, leaving the locale, which gives
        // US here.
        shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        assertEquals("US", JNIHelper.getCountryCode());
    }

    @Test
    public void helpers() throws Exception
    {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The timestamp is UTC in yyyy-MM-dd HH:mm:ss and falls within 5 s of now.
        assertTrue(Math.abs(utc.parse(JNIHelper.getTimestamp()).getTime() - System.currentTimeMillis()) < 5000);
        assertFalse(JNIHelper.getFCMToken().isEmpty());
        assertEquals("1.50", JNIHelper.getAppVersion());
        assertFalse(activity.isTablet());
        // With no stored cohort the value is 0; otherwise it is read from cohort_number in
        // Cocos2dxPrefsFile.
        assertEquals(0, activity.getUserCohortNumber());
        activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit().putInt("cohort_number", 7).commit();
        assertEquals(7, activity.getUserCohortNumber());
        activity.alert("Saved");
        Game.settle();
        assertEquals("Saved", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Follows the activity's resume and pause.
        assertTrue(activity.isGameResumed());
        game.pause();
        assertFalse(activity.isGameResumed());
    }

    @Test
    public void deviceNameIsCapitalizedAsDocumented()
    {
        ShadowBuild.setManufacturer("abc");
        ShadowBuild.setModel("abc 10");
        // A model that starts with the manufacturer's name is used alone, with its first letter
        // raised.
        assertEquals("Abc 10", SocialActivity.getDeviceName());
        ShadowBuild.setModel("X1");
        // Otherwise the manufacturer is put before the model.
        assertEquals("Abc X1", SocialActivity.getDeviceName());
        ShadowBuild.setManufacturer("1abc def-ghi");
        // Only the first letter of each space-separated word is raised. A leading digit stays, a
        // hyphen starts no new word, and the rest of each word is left as it was.
        assertEquals("1Abc Def-ghi X1", SocialActivity.getDeviceName());
    }

    @Implements(Resources.class)
    public static class ProductsData extends ShadowResources
    {
        @Implementation
        protected InputStream openRawResource( int id )
        {
            // Single-quoted JSON for one complete product entry.
            String product = "{'sku':'%s','title':'%s','consumable':true,'type':'inapp','price':1.5,'amount':5}";
            // Four entries in order: a, then A (the same sku but for case), then one with only a
            // sku, then c.
            return new ByteArrayInputStream(("[" + String.format(product, "a", "first") + "," + String.format(product, "A", "second")
                    + ",{'sku':'b'}," + String.format(product, "c", "after") + "]").getBytes());
        }
    }

    @Test
    @Config(shadows = ProductsData.class)
    public void productsAreNumberedFirstSkuWinsAndABadEntryStopsTheLoad()
    {
        List<IProduct> products = activity.mIProducts;
        // Loading stops at the sku-only entry, so c is never added, while the duplicate A is still
        // kept.
        assertEquals(2, products.size());
        // ids are 1-based list positions.
        assertEquals(2, products.get(1).id);
        // Lookup ignores case and the first match wins, so A resolves to the entry titled first.
        assertEquals("first", activity.getIProduct("A").title);
        assertEquals(1, activity.getIProduct("a").id);
        // c was never loaded.
        assertNull(activity.getIProduct("c"));
    }
}
