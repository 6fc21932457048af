package app.ui;

import android.app.Activity;

/**
 * Left at 0, the Java default, until a subclass assigns startTime.
 */
public abstract class BaseActivity extends Activity
{
  /**
   * Uptime in milliseconds when the activity object was built.
   */
  public long startTime;
}
