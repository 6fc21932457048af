/*
 * Base activity that shows a banner and an interstitial ad, and drops both once premium is
 * recorded in isPro. initAds runs once per instance: it starts the shared ads SDK setup at most
 * once across callers, then loads an interstitial and the banner. loadBanner builds, sizes and
 * fills the banner and adLayout views; removeBanner undoes this and hides the ad spaces.
 * handlePurchaseResult sets isPro from billing results, and subclasses supply showAdSpace and
 * hideAdSpace and must set prefs and adContainer before these paths run.
 */
package app.ui;

import Z0.P_2;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.ads.E8;
import com.google.android.gms.internal.ads.em;
import com.google.android.gms.internal.ads.g8;
import com.google.android.gms.internal.ads.gb;
import com.meldatia.game.jumblefree.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import r0.H0_2;
import r0.I0;
import r0.J0_2;

public abstract class AdActivity extends BaseActivity {

	public SharedPreferences prefs;
	public LinearLayout adContainer;
	public int adHeight;
	public boolean isPro;
	/**
	 * Set by the first initAds call so later calls return at once; being atomic, two concurrent
	 * callers cannot both pass.
	 */
	public final AtomicBoolean adsInitStarted = new AtomicBoolean(false);
	public l0.g_2 adView;
	public l0.e_2 adRequest;
	public w0.a_2 interstitialAd;
	public l0.f_2 adSize;
	public final AdActivity activity;
	public boolean billingReady;
	public V.g_2 productDetails;
	public P_2 helper;
	public static final int STATE_IDLE = 0;
	public long lastInterstitialTime;
	public BillingClient billingClient;
	/**
	 * When true, a billing result that does not grant premium recreates the activity.
	 */
	public boolean recreateOnFailure;

	public AdActivity() {
		startTime = SystemClock.uptimeMillis();
		// Counting from construction means the first interstitial can show only after three
		// minutes.
		lastInterstitialTime = System.currentTimeMillis();
		this.activity = this;
		adSize = l0.f_2.i;
	}

	public abstract void showAdSpace(int viewId);

	/**
	 * Any exception while tearing down the view is ignored, but the finally block still nulls
	 * adView and hides both spaces, so the next loadBanner builds a new view.
	 */
	public final void removeBanner() {
		adHeight = 0;
		try {
			if (adView != null) {
				adView.a();
			}
			adContainer.removeAllViews();
		} catch (Exception e) {
		} finally {
			adView = null;
			hideAdSpace(R.id.adLayout);
			hideAdSpace(R.id.adSpace);
		}
	}

	public abstract void hideAdSpace(int viewId);

	/**
	 * Width is the full screen in dp; height is 15% of screen height (at least 36) in landscape or
	 * 12% (at least 50) in portrait. Example: 1080x2340 px at density 3 is 360x780 dp, and
	 * 12*780/100 = 93 gives 360x93.
	 */
	public final l0.f_2 calculateAdSize() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		float density = outMetrics.density;
		float adWidthPixels = outMetrics.widthPixels;
		float adHeightPixels = outMetrics.heightPixels;
		int adWidth = (int) (adWidthPixels / density);
		int adHeight = (int) (adHeightPixels / density);
		int adSizeHeight;
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			adSizeHeight = Math.max(36, 15 * adHeight / 100);
		} else {
			adSizeHeight = Math.max(50, 12 * adHeight / 100);
		}
		return new l0.f_2(adWidth, adSizeHeight);
	}

	public final void initAds() {
		if (adsInitStarted.getAndSet(true)) return;
		J0_2 c = J0_2.c();
		// the SDK setup is skipped when it is already running or done, the ads are still loaded
		initialization: {
			synchronized(c.a) {
				if (c.c) break initialization;
				if (c.d) break initialization;
				// Set under the lock before setup starts, so a concurrent caller sees it and skips
				// the block.
				c.c = true;
			}
			synchronized(c.e) {
				try {
					c.b(this);
					c.f.u0(new em(1, c));
					c.f.h0(new gb());
					c.g.getClass();
					c.g.getClass();
				} catch (RemoteException e) {
					v0.i_2.j("MobileAdsSettingManager initialization failed", e);
				}
				g8.a(this);
				// Setup runs on executor a or executor b when the matching flag and g8.hb are both
				// true, else directly on this thread.
				if (((Boolean) E8.a.s()).booleanValue() && ((Boolean) r0.s_2.d.c.a(g8.hb)).booleanValue()) {
					v0.i_2.d("Initializing on bg thread");
					v0.b_2.a.execute(new I0(c, 0));
				} else if (((Boolean) E8.b.s()).booleanValue() && ((Boolean) r0.s_2.d.c.a(g8.hb)).booleanValue()) {
					v0.b_2.b.execute(new I0(c, 1));
				} else {
					v0.i_2.d("Initializing on calling thread");
					c.a();
				}
				new H0_2(this);
				new H0_2(this);
				new H0_2(this);
			}
		}
		loadInterstitial();
		loadBanner();
	}

	public final void loadInterstitial() {
		// A true firebase.test.lab system setting forces isPro on, so showInterstitial does
		// nothing, yet the interstitial is still requested below.
		if (Boolean.parseBoolean(Settings.System.getString(getContentResolver(), "firebase.test.lab"))) {
			isPro = true;
		}

		G.l_2 b = new G.l_2(14);
		w0.a_2.a(this, "YOUR_INTERSTITIAL_AD_UNIT_ID",
				new l0.e_2(b), new InterstitialLoadCallback(this));
	}

	/**
	 * Code 0 with a list grants premium if any purchase's a() contains premium_upgrade; code 1,
	 * the billing library's user-cancelled code, shows no toast; other codes show a failure toast.
	 */
	public final void handlePurchaseResult(BillingResult billingResult, List<Purchase> purchases) {
		boolean mPro = false;
		if (billingResult.getResponseCode() == 0 && purchases != null) {
			for (Purchase purchase : purchases) {
				if (purchase.a().contains("premium_upgrade")) {
					mPro = true;
					break;
				}
			}
		} else if (billingResult.getResponseCode() != 1) {
			Toast.makeText(activity, "Unable to complete Purchase.", Toast.LENGTH_SHORT).show();
		}
		if (mPro) {
			isPro = true;
			prefs.edit().putBoolean("IS_PRO", isPro).commit();
			Toast.makeText(activity, "Upgraded to Pro!", Toast.LENGTH_SHORT).show();
			// Read back after the synchronous commit, so it is true here and the banner is
			// removed.
			isPro = prefs.getBoolean("IS_PRO", false);
			if (!isPro)
				loadBanner();
			else
				removeBanner();
			return;
		}
		// Reached for any result that did not grant premium, including code 0 without the premium
		// product.
		if (recreateOnFailure)
			recreate();
	}

	/**
	 * width is not used; a height of zero or less keeps the current layout height.
	 */
	public void setViewHeight(View v, int width, int height) {
		ViewGroup.LayoutParams params = v.getLayoutParams();
		if (height > 0) params.height = height;
		v.setLayoutParams(params);
	}

	/**
	 * The view is built only when adView is null and adRequest is cached, so repeat calls just
	 * show the spaces and request again.
	 */
	public final void loadBanner() {
		if (Boolean.parseBoolean(Settings.System.getString(getContentResolver(), "firebase.test.lab"))) {
			isPro = true;
		}

		if (isPro) {
			removeBanner();
			return;
		}
		if (adView == null) {
			adView = new l0.g_2(this);
			adSize = calculateAdSize();
			adView.setAdSize(adSize);
			adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
			adContainer.removeAllViews();
			adContainer.addView(adView);
			adHeight = adSize.a(this);
			setViewHeight(adContainer, 0, adHeight);
			View caption = findViewById(R.id.adLayout);
			setViewHeight(caption, 0, adHeight);
		}
		if (adRequest == null) {
			G.l_2 b = new G.l_2(14);
			adRequest = new l0.e_2(b);
		}
		showAdSpace(R.id.adLayout);
		showAdSpace(R.id.adSpace);
		adView.b(adRequest);
	}

	public final void showInterstitial() {
		if (isPro || interstitialAd == null)
			return;
		long currentTime = System.currentTimeMillis();
		// Shows only when more than 180000 ms (3*60*1000) have passed since the last show; at
		// exactly 180000 nothing happens.
		if (currentTime - lastInterstitialTime > 3 * 60 * 1000) {
			interstitialAd.b(this);
			lastInterstitialTime = System.currentTimeMillis();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public final void imgRemoveAdsClicked(View v) {
		launchPurchaseFlow();
	}

	public final void launchPurchaseFlow() {
		if (!billingReady || productDetails == null) {
			Toast.makeText(activity, "Unable to initiate purchase.", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			ArrayList<V.c> productDetailsParamsList = new ArrayList<>();
			I.b_2 productDetailsParamsBuilder = new I.b_2(12, false);
			productDetailsParamsBuilder.j = productDetails;
			if (productDetails.a() != null) {
				productDetails.a().getClass();
				String offerToken = productDetails.a().a;
				if (offerToken != null){
					productDetailsParamsBuilder.k = offerToken;
				}
			}
			if ((V.g_2)productDetailsParamsBuilder.j == null) {
				throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
			}

			productDetailsParamsList.add(new V.c(productDetailsParamsBuilder));

			// Set the parameters for the billing flow.
			I.b_2 paramsBuilder = new I.b_2(11, false);
			V.d_2 updateParams = new V.d_2(0);
			updateParams.j = true;
			paramsBuilder.k = updateParams;
			paramsBuilder.j = new ArrayList<>(productDetailsParamsList);

			A.b_2 billingFlowParams = paramsBuilder.f();

			// Launch the billing flow with the user's chosen offer.
			BillingResult responseCode = billingClient.launchBillingFlow(this, billingFlowParams);
			// Only code 0 returns quietly; a non-zero code or any exception while building or
			// launching reaches the failure toast.
			if (responseCode.getResponseCode() == 0) return;
		} catch (Exception e) {}
		Toast.makeText(activity, "Unable to initiate purchase.", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPause(){
		if (adView != null) adView.c();
		super.onPause();
	}

	@Override
	public void onResume(){
		if (adView != null) adView.d();
		super.onResume();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		removeBanner();
	}
}
