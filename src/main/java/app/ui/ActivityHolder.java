/*
 * Wraps one JumbleActivity reference in a final field set at construction.
 */
package app.ui;

import com.meldatia.game.jumblefree.JumbleActivity;

public final class ActivityHolder
{
  public final JumbleActivity activity;

  public ActivityHolder(JumbleActivity activity)
  {
    this.activity = activity;
  }
}
