/*
 * Covers the remove-ads purchase flow and the counting that decides when an in-app review is
 * requested. purchase() passes a BillingResult and an optional purchase list straight to
 * handlePurchaseResult and returns the latest toast; banner() is true when the ad view exists and
 * both ad containers are shown. requests() seeds the IARR preferences with an old last-open date
 * and given counters, starts the game and returns how many review requests that start added.
 */
package com.meldatia.game.jumblefree;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import billing.BillingConnectionListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PurchaseReviewTest extends GameTest
{
  private static SharedPreferences prefs()
  {
    return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
  }

  private static SharedPreferences iarr()
  {
    return RuntimeEnvironment.getApplication().getSharedPreferences("IARR", 0);
  }

  private void removeAds()
  {
    click(R.id.btnMenu);
    assertTrue(game.findViewById(R.id.imgRemoveAds).isShown());
    click(R.id.imgRemoveAds);
  }

  private String purchase(int code, String product)
  {
    // A null product stands for no purchase list; otherwise the product goes into a single
    // Purchase.
    game.handlePurchaseResult(new BillingResult(code), product == null ? null : List.of(new Purchase(List.of(product))));
    idle();
    return ShadowToast.getTextOfLatestToast();
  }

  private boolean banner()
  {
    return game.adView != null && game.findViewById(R.id.adLayout).isShown() && game.findViewById(R.id.adSpace).isShown();
  }

  private int requests(int days, int requests, int lastAt)
  {
    // A last-open date long past makes this start count as a new day, so the day count moves from
    // days - 1 to days.
    iarr().edit().putString("IARR_LAST_OPEN_DATE", "2000-01-01").putInt("IARR_OPEN_DAYS_COUNT", days - 1)
      .putInt("IARR_NUM_REQUESTS", requests).putInt("IARR_LAST_REQUESTED_AT_COUNT", lastAt).commit();
    start();
    assertEquals(days, iarr().getInt("IARR_OPEN_DAYS_COUNT", 0));
    return iarr().getInt("IARR_NUM_REQUESTS", 0) - requests;
  }

  @Test
  public void removeAdsWithBillingNotReadyCannotInitiateThePurchase()
  {
    start();
    removeAds();
    assertFalse(game.billingReady);
    assertEquals("Unable to initiate purchase.", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void billingSetUpIsReadyWithTheUpgradesDetailsAndChecksOwnedPurchases()
  {
    start();
    // Code 0 is OK in Play Billing, so setup succeeds and the upgrade's product details are
    // loaded.
    new BillingConnectionListener(game).onBillingSetupFinished(new BillingResult(0));
    idle();
    assertTrue(game.billingReady);
    assertEquals("premium_upgrade", game.productDetails.getProductId());
    // A successful setup shows no toast and keeps the banner, since the game is not Pro.
    assertNull(ShadowToast.getTextOfLatestToast());
    assertTrue(banner());
    new BillingConnectionListener(game).onBillingServiceDisconnected();
    assertFalse(game.billingReady);
  }

  @Test
  public void buyingTheUpgradeMakesTheGameProAndRemovesTheBanner()
  {
    start();
    assertTrue(banner());
    // A successful premium_upgrade sets IS_PRO and empties adLayout of its children.
    assertEquals("Upgraded to Pro!", purchase(0, "premium_upgrade"));
    assertTrue(prefs().getBoolean("IS_PRO", false));
    assertFalse(banner());
    assertEquals(0, ((ViewGroup) game.findViewById(R.id.adLayout)).getChildCount());
  }

  @Test
  public void aCancelledOrOtherPurchaseSaysNothingAndOtherFailuresSayItFailed()
  {
    start();
    // Code 1 is USER_CANCELED and stays silent, as does OK for another product; code 6, ERROR,
    // gives the failure toast, and none of them sets IS_PRO.
    assertNull(purchase(1, null));
    assertNull(purchase(0, "other"));
    assertEquals("Unable to complete Purchase.", purchase(6, null));
    assertFalse(prefs().contains("IS_PRO"));
    assertTrue(banner());
  }

  @Test // the second start is the same day
  public void onTheThirdDayTheGameOpensTheReviewIsRequested()
  {
    start();
    // A second start on the same day leaves the day count at 1.
    start();
    assertEquals(1, iarr().getInt("IARR_OPEN_DAYS_COUNT", 0));
    assertEquals(0, requests(2, 0, 0));
    // The third day gives the first request and records 3 as the day it was made.
    assertEquals(1, requests(3, 0, 0));
    assertEquals(3, iarr().getInt("IARR_LAST_REQUESTED_AT_COUNT", 0));
  }

  @Test
  public void theReviewIsRequestedAgainAfterThirtyDaysAtMostFourTimesNeverWhenPro()
  {
    // Three earlier requests still allow one more, but four allow none; a last request on day 3
    // blocks day 33 (30 days later) and allows day 34.
    assertEquals(1, requests(3, 3, 0));
    assertEquals(0, requests(3, 4, 0));
    assertEquals(0, requests(4, 1, 3));
    assertEquals(0, requests(33, 1, 3));
    assertEquals(1, requests(34, 1, 3));
    assertEquals(34, iarr().getInt("IARR_LAST_REQUESTED_AT_COUNT", 0));
    prefs().edit().putBoolean("IS_PRO", true).commit();
    iarr().edit().putString("IARR_LAST_OPEN_DATE", "2000-01-01").commit();
    // Once the game is Pro, a new day is not even counted, so the count stays at 34.
    start();
    assertEquals(34, iarr().getInt("IARR_OPEN_DAYS_COUNT", 0));
  }
}
