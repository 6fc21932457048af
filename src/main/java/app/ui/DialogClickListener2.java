package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.widget.EditText;

import com.meldatia.game.jumblefree.JumbleActivity;
import com.meldatia.game.jumblefree.ScoreboardActivity;

import java.util.Locale;

import u0.G_2;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    public final int action;
    public final Object target;
    public final Object data;

    public DialogClickListener2(int action, Object target, Object data) {
        this.action = action;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (action) {
            case 0:
                Editable text1 = ((EditText) target).getText();
                String userName = text1.toString();
                Locale locale = new Locale("en", "US");
                String upperCase = userName.toUpperCase(locale);
                JumbleActivity activity = (JumbleActivity) data;
                activity.newBestScorer = upperCase;
                SharedPreferences prefs = activity.settings;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("SCORE_" + activity.displayLevel, activity.newBestScore);
                editor.putString("SCORER_" + activity.displayLevel, activity.newBestScorer);
                editor.commit();
                activity.saveState();
                activity.restartPending = true;
                Context context = activity.getApplicationContext();
                Intent intent1 = new Intent(context, ScoreboardActivity.class);
                activity.startActivityForResult(intent1, activity.restartRequestCode);
                activity.recordScore = activity.newBestScore;
                String str = activity.newBestScorer;
                activity.recordScorer = str;
                activity.onDialogClosed();
                break;
            default:
                G_2 util = q0.j_2.C.c;
                String string = (String) data;
                Intent intent = Intent.createChooser(new Intent("android.intent.action.SEND").setType("text/plain").putExtra("android.intent.extra.TEXT", string), "Share via");
                G_2.q(((u0.g_2) target).a, intent);
                break;
        }
    }
}
