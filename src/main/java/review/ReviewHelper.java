package review;

import android.content.Context;
import android.content.SharedPreferences;

import app.ui.AdActivity;

/**
 * Keeps the IARR_ counters of the review request in their own preferences.
 */
public final class ReviewHelper
{
  public final AdActivity activity;
  public final SharedPreferences prefs;

  public ReviewHelper(AdActivity activity)
  {
    this.activity = activity;
    // A separate preferences file, so clearing the default preferences leaves these counters.
    prefs = activity.getSharedPreferences("IARR", Context.MODE_PRIVATE);
  }

  public void putInt(String key, int n)
  {
    // commit stores before returning.
    prefs.edit().putInt(key, n).commit();
  }
}
