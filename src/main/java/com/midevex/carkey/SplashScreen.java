/*
 * Shows a full-screen portrait splash, then opens MainActivity and finishes. When online, it
 * starts loading an interstitial ad and polls every 500 ms on a timer. A loaded ad is shown and
 * MainActivity opens once the ad is closed; ten checks without a loaded ad open MainActivity
 * directly. Offline, it waits 2000 ms instead. Back press is ignored, and onDestroy stops the
 * timer and the posted work.
 */
package com.midevex.carkey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreen extends Activity {
    boolean online;
    Timer timer;
    TimerTask timerTask;
    /**
     * Incremented on the timer thread and read on the main thread through the posted check.
     */
    int tickCount = 0;
    final Handler handler = new Handler();
    private InterstitialAd interstitialAd;
    private ConnectivityChecker connectivityChecker;
    /**
     * Static preference files named after the app_name string and that name plus "Check". They are
     * opened in onCreate before anything else and are not read elsewhere in this class.
     */
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;

    public static SharedPreferences checkPrefs;
    public static SharedPreferences.Editor checkEditor;

    public static int screenWidth, screenHeight; // SCreen Width and Height

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        checkPrefs = SplashScreen.this.getSharedPreferences(this.getResources().getString(R.string.app_name) + "Check", Context.MODE_PRIVATE);
        prefs = SplashScreen.this.getSharedPreferences(this.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        checkEditor = checkPrefs.edit();

        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // requestWindowFeature has to run before setContentView. Any exception in this block
            // is swallowed.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.splashlayout);
            connectivityChecker = new ConnectivityChecker(getApplicationContext());
            online = connectivityChecker.isConnectingToInternet();

            if (online) {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(this.getResources().getString(R.string.Interstitial_Ad_id_entry));
                // Loading starts before the listener is attached. The timer polls isLoaded, so the
                // listener only needs onAdClosed.
                loadInterstitialAd();
                startTimer();

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // This is the only path to MainActivity once an ad has been shown.
                        interstitialAd = null;
                        openMainActivity();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }
                });
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openMainActivity();
                    }
                }, 2000);
            }


        } catch (Exception e) {
        }
    }

    public void startTimer() {
        timer = new Timer();
        initializeTimerTask();
        // The first tick runs at once and then every 500 ms, so ticks 1 to 10 fall between 0 and
        // 4500 ms; without a loaded ad, MainActivity opens about 4.5 s after start.
        timer.schedule(timerTask, 0, 500);
    }


    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                tickCount++;
                // The Timer runs on a background thread; ad calls are posted to the main thread.
                // Ticks can pile up while the main thread is busy, so the check takes any count
                // from 10 on, once.
                handler.post(new Runnable() {
                    public void run() {

                        // After showing, the timer is cancelled so the ad is shown only once;
                        // onAdClosed continues from there.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                                timerTask.cancel();
                            }

                        } else if (tickCount >= 10 && timer != null) {
                            timer.cancel();
                            timer = null;
                            timerTask.cancel();
                            openMainActivity();
                            // Reset after opening; the null timer already blocks any queued check
                            // from opening again.
                            tickCount = 0;
                        }
                    }
                });
            }
        };
    }

    @Override
    public void onBackPressed() {

    }


    /**
     * Stops the timer and drops posted checks, so a splash that is gone opens nothing later.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    private void openMainActivity() {
        Intent intent = new Intent(SplashScreen.this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash, so back from MainActivity does not return to it.
        finish();
    }

    private void loadInterstitialAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            // Failures are only printed; the timer then falls back to opening MainActivity after
            // ten ticks.
            interstitialAd.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
