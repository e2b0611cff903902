/*
 * Hosts the puzzle and ties together ads, in-app billing, the rate prompt and immersive
 * full-screen mode. onCreate counts launches in shared preferences, turns ads on only from the
 * second launch, connects the billing client and creates the ad views. The puzzle surface then
 * drives ad timing. onPieceLocked loads ads during the first two rounds, and onRoundCompleted adds
 * the banner once and afterwards shows interstitials by chance. Billing listeners call back into
 * querySkuDetails, queryPurchases and updateAdFreeState, which share skuDetailsMap and
 * purchaseManager with this class.
 */
package com.zaltevik.puzzleKidsAlphabet;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class MainActivity extends Activity implements RateAppDialog.RateAppDialogListener, PuzzleSurface.RoundCompleteListener, PuzzleSurface.PieceLockListener {
    final private String logTag = "skpzgmtt";
    /**
     * Set in onCreate before the puzzle fragment is added; it is static so PuzzleFragment can read
     * it without a context.
     */
    public static String packageName; //to load images of puzzle tiles
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    PuzzleFragment puzzleFragment;
    DialogFragment settingsDialog;
    DialogFragment rateAppDialog;
    boolean showRateDialog = true;
    /**
     * Number of the current launch, read from preferences in onCreate; it is 1 on the first run.
     */
    int launchCount = 1;
    AdView bannerView;
    private InterstitialAd interstitialAd;
    /**
     * Stays true until the first round that ends after the banner has loaded; after that, only
     * interstitials are considered.
     */
    private boolean adPending = true;
    /**
     * Set by BannerAdListener.onAdLoaded once the banner request succeeds.
     */
    boolean adLoaded = false;
    LinearLayout adContainer;
    /**
     * Compared with the device locale's language in onCreate to set inLanguageList.
     */
    final String[] languageCodes = {"uk", "kk", "uz", "tk", "tu", "tg", "mo", "ru", "ky", "be", "hy", "am", "az"};
    boolean inLanguageList = false;
    String language= "";
    PurchaseManager purchaseManager;
    private boolean showAds = false;
    /**
     * Rounds completed in this activity instance; onPieceLocked checks it for 0 and 1 to decide
     * which ad to load.
     */
    private int screenCount = 0;
    Random random;

    private void hideSystemUi() {
        int SDKversion = Build.VERSION.SDK_INT;

        final View decorView = getWindow().getDecorView();
        // Set the IMMERSIVE flag.
        if ((SDKversion > Build.VERSION_CODES.HONEYCOMB) && (SDKversion < Build.VERSION_CODES.KITKAT)) {
            //there is no SYSTEM_UI_FLAG_IMMERSIVE
            decorView.setSystemUiVisibility(8);
        } else {
            // From KitKat on, and at or below Honeycomb, sticky immersive mode hides the status
            // and navigation bars, and the layout flags keep content sized as if the bars were
            // absent, so it does not jump when they show briefly.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Hides the banner and stops ads only on the first switch to ad-free, then records the state
     * in PurchaseManager. bannerView is null when no ads were created, as on the first launch,
     * hence the check.
     */
    final void updateAdFreeState() {
        if (!purchaseManager.isAdFree()) {
            if (bannerView != null)
                bannerView.setVisibility(View.GONE);
            showAds = false;
        }
        purchaseManager.setAdFree(true);
    }

    final List<Purchase> queryPurchases() {
        // Synchronous query of the billing client's in-app purchases; the caller checks the result
        // for null.
        List<Purchase> purchasesList = billingClient.a(BillingClient.SkuType.INAPP).a();
        return purchasesList;
    }

    private BillingClient billingClient;

    /**
     * Asks asynchronously for the details of the one configured product. SkuDetailsListener stores
     * them in skuDetailsMap, which purchaseItem reads.
     */
    final void querySkuDetails() {
        SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.c();
        List<String> skuList = new ArrayList<> ();
        skuList.add(purchaseManager.getSkuId());

        skuDetailsParamsBuilder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.a(), new SkuDetailsListener(this));
    }

    /**
     * Keyed by product id, and filled only after billing setup returns OK and the details response
     * arrives.
     */
    Map<String, SkuDetails> skuDetailsMap = new HashMap<>();

    @Override
    public void onRateLater(DialogFragment dialog) {
        Log.v(logTag, "later");
    }

    public void purchaseItem(String sku) {
        BillingFlowParams.Builder billingFlowParamsBuilder = BillingFlowParams.i();
        // skuDetails is null until querySkuDetails has delivered a result for this sku.
        SkuDetails skuDetails = skuDetailsMap.get(sku);
        billingFlowParamsBuilder.setSkuDetails(skuDetails);
        BillingFlowParams billingFlowParams = billingFlowParamsBuilder.a();

        billingClient.launchBillingFlow(this, billingFlowParams);

        // The connectivity check runs after the flow is launched, so the toast only adds a hint
        // and does not block the attempt.
        if(!isOnline())
            Toast.makeText(this, R.string.need_internet, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRateNo(DialogFragment dialog) {
        Log.v(logTag, "no");
        // Storing false means onCreate never offers the rate dialog again.
        prefsEditor = prefs.edit();
        prefsEditor.putBoolean("show_rate_dialog", false);
        prefsEditor.apply();
    }

    /**
     * Example: on launch 2, the first round that ends after the banner has loaded adds the banner,
     * and called keeps that round from also showing an interstitial. On later rounds, a loaded
     * interstitial is shown when nextInt(100), in 0..99, falls in 0..29, which is a 30% chance.
     */
    @Override
    public void onRoundCompleted() {
        screenCount++;
        boolean called = false;
        if (adPending && adLoaded) {
            // Cleared even when showAds is false, so the banner step is tried at most once per
            // activity.
            adPending = false;
            if (showAds) {
                adContainer.addView(bannerView);
                called = true;
            }
        }
        if (!called && launchCount> 1)
            if (showAds && interstitialAd.isLoaded())
                if(random.nextInt(100) < 30) {
                    interstitialAd.show();
                }
    }

    @Override
    public void onRateYes(DialogFragment dialog) {
        Log.v(logTag, "yes");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
        // Same preference as onRateNo, written before the store page opens, so the prompt stops
        // whichever way the store visit ends.
        prefsEditor = prefs.edit();
        prefsEditor.putBoolean("show_rate_dialog", false);
        prefsEditor.apply();
        startActivity(intent);
    }

    /**
     * Runs on every locked piece. In the first round (screenCount 0), each lock schedules a banner
     * load 5 seconds later. In the second round, each lock starts an interstitial load, so several
     * locks in a round each send a request.
     */
    @Override
    public void onPieceLocked() {
        if (showAds && (screenCount == 0))
            new Handler().postDelayed(new BannerLoader(this), 5000);
        if (showAds && (screenCount == 1)) {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addTestDevice("YOUR_TEST_DEVICE_ID");
            interstitialAd.loadAd(builder.build());
        }
    }

    /**
     * Reads the active network via ConnectivityManager and returns true only when one exists and
     * reports itself connected.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            Log.v(logTag, "ONLINE");
            return true;
        }
        Log.v(logTag, "OFFLINE");
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Asks for landscape again whenever the new configuration is portrait, keeping the game
        // landscape-only.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        hideSystemUi();
        setContentView(R.layout.activity_main);
        // Must be set before the fragment transaction below, since PuzzleFragment passes it to
        // PuzzleBoard.
        packageName = getApplicationContext().getPackageName();

        settingsDialog = new SettingsDialog();
        SettingsButtonInstaller settingsButtonInstaller = new SettingsButtonInstaller(MainActivity.this);

        // Only on a fresh start; after recreation the retained PuzzleFragment comes back through
        // the FragmentManager. runOnCommit adds the settings button only once the fragment's
        // layout exists.
        if (savedInstanceState == null) {
            puzzleFragment = new PuzzleFragment();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.layoutsurface, puzzleFragment);
            fragmentTransaction.runOnCommit(settingsButtonInstaller);
            fragmentTransaction.commit();
        }
        purchaseManager = PurchaseManager.getInstance();
        // Reset to not ad-free on every launch; BillingSetupListener sets it again when an owned
        // purchase matches.
        purchaseManager.setAdFree(false);

        Locale curLocale = getApplicationContext().getResources().getConfiguration().locale;
        language = curLocale.getLanguage();

        int i = 0;
        // Sets inLanguageList when the locale's language code is in languageCodes, stopping at the
        // first match.
        for (i = 0; i < languageCodes.length; i++)
            if (languageCodes[i].equals(language)) {
                inLanguageList = true;
                break;
            }

        random = new Random();
        prefs = getSharedPreferences("general_pref", MODE_PRIVATE);
        // The stored value is the number of the next launch: the first launch reads the default 1
        // and writes 2.
        launchCount = prefs.getInt("count_start", 1);
        prefsEditor = prefs.edit();
        prefsEditor.putInt("count_start", launchCount + 1);
        prefsEditor.apply();
        showRateDialog = prefs.getBoolean("show_rate_dialog", true);
        if (launchCount > 1)
            showAds = true;
        else
            showAds = false;
        // Purchase results go to PurchasesListener; startConnection is asynchronous and reports to
        // BillingSetupListener.
        billingClient = BillingClient.newBuilder(this).setListener(new PurchasesListener(this)).a();

        billingClient.startConnection(new BillingSetupListener(this));

        adContainer = findViewById(R.id.linearLayout);
        // The ad objects exist only when showAds is set, so on the first launch bannerView and
        // interstitialAd stay null, and the other methods check showAds before using them.
        if (showAds) {
            MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

            bannerView = new AdView(this);
            bannerView.setAdSize(AdSize.a);
            bannerView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

            bannerView.setAdListener(new BannerAdListener(this));
        }
        FragmentManager fm = getFragmentManager();
        // The rate prompt shows on launches 5, 11, 17 and so on (launchCount % 6 == 5), until the
        // user picks yes or no.
        if ((launchCount % 6 == 5) && (showRateDialog)) {
            rateAppDialog = new RateAppDialog();
            rateAppDialog.show(fm, "dlgRateApp");
        }
    }

    @Override
    protected void onDestroy() {
        Log.v(logTag,"onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Log.v(logTag,"onPause");
        super.onPause();
    }
    @Override
    protected void onRestart() {
        Log.v(logTag, "onRestart");
        super.onRestart();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);
        Log.d(logTag, "onRestoreInstance");
    }

    @Override
    protected void onResume() {
        Log.v(logTag, "onResume");
        super.onResume();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.v(logTag, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }
    @Override
    protected void onStart() {
        Log.v(logTag, "onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        // call the superclass method first
        super.onStop();
        Log.v(logTag, "onStop");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Immersive mode is set again each time the window regains focus, for example after a
        // dialog closes, because the system can clear these flags.
        if (hasFocus) {
            hideSystemUi();
        }
    }

}
