package app.ui;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.meldatia.game.jumblefree.JumbleActivity;

/**
 * With the consent information up to date, the form shows when it is required, then the stored
 * choices are checked.
 */
public final class ConsentUpdateListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener
{
  public final JumbleActivity activity;

  public ConsentUpdateListener(JumbleActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onConsentInfoUpdateSuccess()
  {
    // The checker runs whether or not a form was shown; the callback's error is null when the form
    // closed without one.
    UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, error -> new ConsentChecker(activity).checkConsent(error));
  }
}
