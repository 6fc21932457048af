package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.meldatia.game.jumblefree.JumbleActivity;

/**
 * The exit prompt's buttons: 0 opens the promoted app's store page, 1 skips back to the game, 2
 * leaves the game.
 */
public final class PromoClickListener implements View.OnClickListener
{
  public final JumbleActivity activity;
  public final AlertDialog dialog;
  public final int action;

  public PromoClickListener(JumbleActivity activity, AlertDialog dialog, int action)
  {
    this.activity = activity;
    this.dialog = dialog;
    this.action = action;
  }

  @Override
  public void onClick(View v)
  {
    dialog.dismiss();
    if(action == 0)
    {
      // With no promoted app the game's own page opens.
      String pkg = activity.getPromoImage().title;
      if(pkg == null || pkg.isEmpty())
        pkg = activity.getPackageName();
      try
      {
        // Without an app for market: links, startActivity throws and the store's web page opens
        // instead.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
      }
      catch(Exception e)
      {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
      }
      // Back to the state from before the prompt, as with action 1.
      activity.gameState = activity.previousGameStatus;
    }
    else if(action == 1)
      activity.gameState = activity.previousGameStatus;
    else
    {
      // restartPending is set before finishing; System.exit then ends the process, so nothing
      // after it runs.
      activity.restartPending = true;
      activity.finish();
      System.exit(0);
    }
  }
}
