package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldatia.game.jumblefree.JumbleActivity;

/**
 * Once the exit prompt shows, its window takes the width of the prompt image and its image is the
 * promo's, which may have finished loading meanwhile.
 */
public final class PromoShowListener implements DialogInterface.OnShowListener
{
  public final View promptView;
  public final JumbleActivity activity;
  public final ImageView imageView;

  public PromoShowListener(View promptView, JumbleActivity activity, ImageView imageView)
  {
    this.promptView = promptView;
    this.activity = activity;
    this.imageView = imageView;
  }

  @Override
  public void onShow(DialogInterface dialog)
  {
    PromoImage promo = activity.getPromoImage();
    // Without a loaded bitmap the view keeps the image its layout gave it.
    if(promo != null && promo.image != null)
      imageView.setImageBitmap(promo.image);
    // Needs a fixed pixel width on the image view: a 600 px image with 24 px side padding gives a
    // 648 px window.
    int width = imageView.getLayoutParams().width + promptView.getPaddingLeft() + promptView.getPaddingRight();
    ((Dialog) dialog).getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
  }
}
