/*
 * Decides, after a consent flow reports no error, whether ad consent is present, using the IAB TCF
 * values in the default shared preferences. Where GDPR does not apply, or the required vendor and
 * purposes are granted, it calls onConsentObtained and returns. Otherwise it shows a
 * non-cancelable dialog whose buttons route to DialogClickListener codes 0 to 2.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.meldatia.game.jumblefree.JumbleActivity;
import com.meldatia.game.jumblefree.R;

import consent.ConsentError;
import kotlin.jvm.internal.Intrinsics;

public final class ConsentChecker
{
  public final JumbleActivity activity;

  public ConsentChecker(JumbleActivity activity)
  {
    this.activity = activity;
  }

  public final void checkConsent(ConsentError error) {
    if(error == null)
    {
      SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity.context);
      Intrinsics.checkNotNullExpressionValue(pref, "getDefaultSharedPreferences(...)");
      if(pref.getInt("IABTCF_gdprApplies", 0) != 1) {
        activity.onConsentObtained();
        return;
      }
      String purposes = pref.getString("IABTCF_PurposeConsents", "");
      Intrinsics.checkNotNull(purposes);
      String vendors = pref.getString("IABTCF_VendorConsents", "");
      Intrinsics.checkNotNull(vendors);
      // vendor 755 and purposes 1, 3 and 4 must all be granted
      if(vendors.length() >= 755 && vendors.charAt(754) == '1') {
        boolean purposeMissing = false;
        int[] ps = {1,3,4};
        for(int p : ps)
        {
          // Purpose p is the character at index p-1, and a string too short counts as missing; for
          // example, "110" fails on purpose 3.
          if(purposes.length() < p || purposes.charAt(p - 1) != '1')
          {
            purposeMissing = true;
            break;
          }
        }

        if(!purposeMissing) {
          activity.onConsentObtained();
          return;
        }
      }

      new AlertDialog.Builder(activity.context)
        .setTitle(R.string.consent_title)
        .setMessage(R.string.consent_message)
        .setCancelable(false)
        .setPositiveButton(R.string.consent_retry, new DialogClickListener(activity, 0))
        .setNeutralButton(R.string.consent_exit, new DialogClickListener(activity, 1))
        .setNegativeButton(R.string.consent_reset, new DialogClickListener(activity, 2))
        .show();
    }

    // Reached when error is non-null or after the dialog is shown, never on the two granted paths.
    activity.onConsentChecked();
  }
}
