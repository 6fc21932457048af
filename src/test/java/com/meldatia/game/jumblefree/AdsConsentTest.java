/*
 * Drives the game activity through GameTest's start and idle and checks consent, banner and
 * interstitial behaviour. Consent state is put into the default preferences under the IABTCF_ keys
 * before start, and asks runs ConsentChecker directly and reports whether a new dialog appeared.
 * banner reads the height of the ad layout's first child and also checks that the ad space shares
 * the layout's visibility. Pro games and landscape banner sizes are checked in their own tests.
 */
package com.meldatia.game.jumblefree;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import adload.LoadError;
import app.ui.ConsentChecker;
import app.ui.InterstitialLoadCallback;
import com.google.android.gms.internal.ads.Ba;
import consent.ConsentError;
import java.security.Permission;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

public class AdsConsentTest extends GameTest
{
  private static SharedPreferences prefs()
  {
    return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
  }

  private static void tcf(int applies, String purposes, String vendors)
  {
    // Committed at once so the values are stored before the activity starts and reads them.
    prefs().edit().putInt("IABTCF_gdprApplies", applies).putString("IABTCF_PurposeConsents", purposes)
      .putString("IABTCF_VendorConsents", vendors).commit();
  }

  private static String vendor755(char c)
  {
    // 754 zeros followed by c place c at position 755, counting from 1.
    return "0".repeat(754) + c;
  }

  private static AlertDialog dialog()
  {
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  private int banner(Activity a)
  {
    LinearLayout ads = a.findViewById(R.id.adLayout);
    assertEquals(ads.getVisibility(), a.findViewById(R.id.adSpace).getVisibility());
    // A hidden layout, or one whose first child is not an l0.g_2, counts as height 0.
    return ads.getVisibility() == View.VISIBLE && ads.getChildAt(0) instanceof l0.g_2 ? ads.getChildAt(0).getLayoutParams().height : 0;
  }

  private boolean asks(ConsentError error)
  {
    AlertDialog before = dialog();
    new ConsentChecker(game).checkConsent(error);
    // A different latest dialog means checkConsent opened one; the same reference means it opened
    // none.
    return dialog() != before;
  }

  @Test // banner 12% of the 470dp screen high
  public void aNewGameAsksForConsentThenShowsTheBannerAndLoadsAnInterstitial()
  {
    start();
    assertNotNull(game.consentInformation);
    assertNull(dialog());
    assertEquals(56, banner(game));
    assertTrue(game.interstitialAd instanceof Ba);
  }

  @Test
  public void theInterstitialShowsToANonProGameThreeMinutesAfterTheLastOne()
  {
    start();
    int[] shown = {0};
    new InterstitialLoadCallback(game).onAdLoaded(new Ba() { @Override public void b(Activity a) { shown[0]++; } });
    // 170 seconds ago is under three minutes, so nothing shows; pushing it back 20 more seconds
    // makes the next call show once, and the call right after it adds no second show.
    game.lastInterstitialTime = System.currentTimeMillis() - 170_000;
    game.showInterstitial();
    assertEquals(0, shown[0]);
    game.lastInterstitialTime -= 20_000;
    game.showInterstitial();
    game.showInterstitial();
    assertEquals(1, shown[0]);
    // 380 seconds since the last one, but a Pro game still shows nothing.
    game.lastInterstitialTime -= 190_000;
    game.isPro = true;
    game.showInterstitial();
    assertEquals(1, shown[0]);
    // A failed load drops the kept interstitial.
    new InterstitialLoadCallback(game).onAdFailedToLoad(new LoadError(3, "no fill"));
    assertNull(game.interstitialAd);
  }

  @Test
  public void withoutConsentAFixedDialogAsksAgainExitsOrClearsTheChoices()
  {
    // Every purpose is granted but the vendor 755 flag is 0, so consent is missing; LEVEL 2 is
    // stored to check it outlives the clearing below.
    tcf(1, "1111", vendor755('0'));
    prefs().edit().putInt("LEVEL", 2).commit();
    start();
    AlertDialog first = dialog();
    assertFalse(shadowOf(first).isCancelable());
    assertEquals("Consent needed", shadowOf(first).getTitle().toString());
    first.getButton(BUTTON_POSITIVE).performClick();
    idle();
    AlertDialog again = dialog();
    assertNotSame(first, again);
    // This security manager turns System.exit into a SecurityException, so the neutral button's
    // exit ends the click instead of the test run; the catch then checks the activity was
    // finishing.
    SecurityManager old = System.getSecurityManager();
    System.setSecurityManager(new SecurityManager() {
      @Override public void checkPermission(Permission p) {}
      @Override public void checkExit(int status) { throw new SecurityException(); }
    });
    try
    {
      again.getButton(BUTTON_NEUTRAL).performClick();
      idle();
      fail();
    }
    catch(SecurityException e)
    {
      assertTrue(game.isFinishing());
    }
    finally
    {
      System.setSecurityManager(old);
    }
    // The choices are unchanged, so a fresh start asks again.
    start();
    AlertDialog last = dialog();
    // Negative opens no new dialog, removes the IABTCF_ keys but keeps LEVEL, and brings up a new
    // activity whose banner shows.
    last.getButton(BUTTON_NEGATIVE).performClick();
    idle();
    assertSame(last, dialog());
    assertFalse(prefs().contains("IABTCF_gdprApplies") || prefs().contains("IABTCF_VendorConsents"));
    assertEquals(2, prefs().getInt("LEVEL", 0));
    assertNotSame(game, controller.get());
    assertEquals(56, banner(controller.get()));
  }

  @Test
  public void theDialogOpensOnlyWhenGdprAppliesAndVendor755OrPurposes134AreNotGranted()
  {
    // Purposes "1011" grant 1, 3 and 4 but not 2, and vendor 755 is granted, so no dialog opens.
    tcf(1, "1011", vendor755('1') + "0");
    start();
    assertEquals(56, banner(game));
    assertFalse(asks(null));
    // With no keys at all, and then with gdprApplies 0, no dialog opens either.
    prefs().edit().clear().commit();
    assertFalse(asks(null));
    tcf(0, "", "");
    assertFalse(asks(null));
    // 754 ones end before position 755, so the vendor counts as not granted.
    tcf(1, "1111", "1".repeat(754));
    assertTrue(asks(null));
    // Each string lacks one of purposes 1, 3 and 4: "0011" lacks 1, "1001" lacks 3, "1010" lacks
    // 4, and "101" is too short to reach 4.
    for(String p : new String[] {"0011", "1001", "1010", "101"})
    {
      tcf(1, p, vendor755('1'));
      assertTrue(p, asks(null));
    }
    // When checkConsent is given an error, it opens no dialog even though consent is missing.
    assertFalse(asks(new ConsentError(2, "offline")));
  }

  @Test
  public void aProGameAsksNoConsentAndShowsNoBanner()
  {
    prefs().edit().putBoolean("IS_PRO", true).commit();
    // gdprApplies is 1 with nothing granted, yet a Pro game still asks nothing.
    tcf(1, "", "");
    start();
    assertNull(game.consentInformation);
    assertNull(dialog());
    assertEquals(0, banner(game));
    assertEquals(0, ((LinearLayout) game.findViewById(R.id.adLayout)).getChildCount());
  }

  @Test
  @Config(qualifiers = "w470dp-h320dp-land")
  public void inLandscapeTheBannerIs15PercentOfTheHeightAtLeast36()
  {
    start();
    // 15 percent of 320 dp is 48; at 200 dp high 15 percent is 30, so the 36 minimum applies.
    assertEquals(48, banner(game));
    RuntimeEnvironment.setQualifiers("w400dp-h200dp-land");
    assertEquals(36, game.calculateAdSize().a(game));
    RuntimeEnvironment.setQualifiers("w320dp-h400dp-port");
    assertEquals(50, game.calculateAdSize().a(game));
  }
}
