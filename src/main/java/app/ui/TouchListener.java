/*
 * Touch listener whose action selects the handler: 0 shows the last word's meaning, 1 moves the
 * cursor, 2 presses a letter tile, and any other value passes events to a tracker on a q0.i_2
 * target; target must be the type that action casts to.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.internal.ads.u5;
import com.meldatia.game.jumblefree.JumbleActivity;


public final class TouchListener implements View.OnTouchListener {
    public final int action;
    public final Object target;

    public TouchListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        boolean consume;
        switch (action) {
            case 0:
                consume = false;
                // Acts on a clickable ACTION_UP only when the message starts with Last:; a meaning
                // of two or more characters opens a dialog with a More button, otherwise the
                // dictionary page for lastWord opens in a browser.
                if (event.getAction() == MotionEvent.ACTION_UP && v.isClickable()) {
                    final JumbleActivity activity = (JumbleActivity) target;
                    TextView tv = activity.messageView;
                    CharSequence text = tv.getText();
                    String string = text.toString();
                    if (string.startsWith("Last: ")) {
                        if (activity.lastMeaning.length() >= 2) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle("Meaning");
                            builder.setMessage(activity.lastWord + ": " + activity.lastMeaning);
                            builder.setPositiveButton("More...", new DialogClickListener(activity, 6));
                            builder.setNegativeButton("OK", new DialogDismissListener(1));
                            builder.show();
                        } else {
                            try {
                                activity.startActivity(new Intent("android.intent.action.VIEW",
                                        Uri.parse("http://www.thefreedictionary.com/" + activity.lastWord)));
                            } catch (Exception e) {
                                activity.showMessage("Could not open Browser");
                            }
                        }
                    }
                    consume = true;
                    // This branch returns false so the view still handles the release; every other
                    // event returns true and is consumed.
                    return !consume;
                } else {
                    consume = false;
                    return !consume;
                }
            case 1:
                // Moves the cursor on press and returns false so the view keeps handling the
                // touch.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ((JumbleActivity) target).moveCursor(null);
                }
                return false;
            case 2:
                consume = false;
                // A clickable ACTION_DOWN presses the tile and returns false; any other event
                // returns true.
                if (event.getAction() == MotionEvent.ACTION_DOWN && v.isClickable()) {
                    ((JumbleActivity) target).charClicked(v);
                    consume = true;
                }
                return !consume;
            default:
                // Events reach the tracker only when the target's p field is non-null, and false
                // is returned either way.
                u5 tracker = ((q0.i_2) target).p;
                if (tracker != null) {
                    tracker.b.b(event);
                }
                return false;
        }
    }
}
