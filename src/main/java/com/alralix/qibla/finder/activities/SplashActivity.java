/*
 * Runs the launch screen: the background blends through four colours over 4.5 seconds while two
 * interstitial ads load, one through the com.facebook.ads SDK and one through Google Mobile Ads.
 * After six seconds a posted task opens IntroActivity or MainActivity, depending on the
 * "firstTime" setting, and finishes this screen. It then shows the com.facebook.ads interstitial
 * if its listener has reported a load, and otherwise the Google one if that has loaded.
 * interstitialLoaded is the state shared between that listener and the task, and onDestroy cancels
 * the task and releases the first ad.
 */
package com.alralix.qibla.finder.activities;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alralix.qibla.finder.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class SplashActivity extends AppCompatActivity {
    private InterstitialAd adMobIntAd;
    private com.facebook.ads.InterstitialAd interstitialAd;
    private final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Set by the com.facebook.ads listener once its ad loads and read by the delayed task, which
     * resets it after showing the ad.
     */
    Boolean interstitialLoaded = false;
    /**
     * Holds the delayed navigation task so onDestroy can cancel it.
     */
    private final Handler splashHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Initialize the Mobile Ads SDK
        MobileAds.initialize(SplashActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        final ConstraintLayout splashBackground = findViewById(R.id.splashBackground);
        final int colorFrom = getResources().getColor(R.color.splashOne);
        final int colorTwo = getResources().getColor(R.color.splashTwo);
        final int colorThree = getResources().getColor(R.color.splashThree);
        final int colorTo = getResources().getColor(R.color.splashFour);

        // With four values the animator spaces them evenly, so each colour pair blends for 1500 of
        // the 4500 ms. The final update sets the last colour, and it stays until the 6000 ms task
        // runs.
        final ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(),colorFrom,colorTwo,colorThree,colorTo);
        animator.setDuration(4500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Each frame's ARGB value from ArgbEvaluator becomes the background colour.
                splashBackground.setBackgroundColor((int)animator.getAnimatedValue());
            }
        });

        animator.start();

        interstitialAd = new com.facebook.ads.InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");

        // Load the interstitial ad
        interstitialAd.loadAd();
        // The Google ad loads alongside, so it can be shown when the other network has nothing
        // loaded by the six-second mark.
        initAdMobInt();

        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
                Log.i("LOG", "Load displayed");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
                Log.i("LOG", "Load dismissed");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                Log.i("LOG", "Load failed");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                // Only this callback sets the flag; an error leaves it false, which sends the
                // delayed task to the Google ad.
                interstitialLoaded = true;
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
                Log.i("LOG", "Load logged");
            }
        });

        final SharedPreferences prefs = getSharedPreferences("Settings", MODE_PRIVATE);
        // Handler is used just to make the Splash Screen
        // delay for 6 seconds, then opens IntroActivity or MainActivity.
        splashHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A missing "firstTime" counts as true, so a launch with nothing saved goes to
                // IntroActivity.
                if (prefs.getBoolean("firstTime", true)) {
                    startActivity(new Intent(SplashActivity.this, IntroActivity.class));
                } else {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                }
                finish();
                // Ads are shown after the next activity starts and this one finishes; neither
                // appears if nothing has loaded within the 6000 ms.
                if (interstitialLoaded) {
                    interstitialAd.show();
                    interstitialLoaded = false;
                } else if (adMobIntAd.isLoaded()) {
                    adMobIntAd.show();
                }
            }
        }, 6000);
    }
    /**
     * Creates the Google interstitial and starts its load. Its listener callbacks do nothing, so a
     * failed load simply leaves isLoaded false.
     */
    private void initAdMobInt() {
        adMobIntAd = new com.google.android.gms.ads.InterstitialAd(SplashActivity.this);
        adMobIntAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest = new AdRequest.Builder().build();
        adMobIntAd.loadAd(adRequest);
        adMobIntAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {

            }
        });
    }


    @Override
    protected void onDestroy() {
        // Leaving the splash screen before the delay ends opens no next screen and shows no ad.
        splashHandler.removeCallbacksAndMessages(null);
        // Releases the com.facebook.ads interstitial.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
