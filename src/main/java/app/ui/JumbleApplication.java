/*
 * Holds one application instance created with new at class load, and an eight-slot static string
 * array cache.
 */
package app.ui;

import android.app.Application;

public final class JumbleApplication extends Application
{
  public static final JumbleApplication instance;
  public static final String[][] cache;

  static
  {
    instance = new JumbleApplication();
    cache = new String[8][];
  }
}
