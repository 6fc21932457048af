/*
 * Dialog button listener whose action picks the job: action 0 saves a new best score with the name
 * typed in the field, any other value shares a text string through a send chooser.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.meldatia.game.jumblefree.JumbleActivity;
import com.meldatia.game.jumblefree.ScoreboardActivity;

import java.util.Locale;

import u0.G_2;

public final class SaveOrShareListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Object target;
    public final Object data;

    public SaveOrShareListener(int action, Object target, Object data) {
        this.action = action;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (action) {
            case 0:
                JumbleActivity activity = (JumbleActivity) data;
                // A fixed English locale keeps the upper-cased name independent of the device
                // language.
                activity.newBestScorer = ((EditText) target).getText().toString().toUpperCase(new Locale("en", "US"));
                SharedPreferences.Editor editor = activity.settings.edit();
                // Keys carry displayLevel, e.g. SCORE_2 and SCORER_2 for level 2, and commit
                // writes them before the scoreboard starts.
                editor.putInt("SCORE_" + activity.displayLevel, activity.newBestScore);
                editor.putString("SCORER_" + activity.displayLevel, activity.newBestScorer);
                editor.commit();
                activity.saveState();
                activity.restartPending = true;
                Intent intent1 = new Intent(activity.getApplicationContext(), ScoreboardActivity.class);
                activity.startActivityForResult(intent1, activity.restartRequestCode);
                // The in-memory record changes after the scoreboard is launched, so the next game
                // over compares against the new best.
                activity.recordScore = activity.newBestScore;
                activity.recordScorer = activity.newBestScorer;
                activity.onDialogClosed();
                break;
            default:
                String string = (String) data;
                // Here target must be a u0.g_2 and data the share text, wrapped in a plain-text
                // SEND chooser.
                Intent intent = Intent.createChooser(new Intent("android.intent.action.SEND").setType("text/plain").putExtra("android.intent.extra.TEXT", string), "Share via");
                G_2.q(((u0.g_2) target).a, intent);
                break;
        }
    }
}
