/*
 * Handles a dialog button press by switching on the which code given at construction; the clicked
 * button index passed to onClick is not read. Codes 0 to 2 serve the consent dialog: retry the
 * request, quit, or wipe stored IABTCF_ keys and recreate. Codes 3 and 8 forward to activity
 * callbacks, 4 and 5 set up and start or resume a round, 6 opens a dictionary page for the last
 * word, 7 resumes from pause, and any other code acts like 8. Every case first checks the dialog
 * argument with Intrinsics, and the cases read and write JumbleActivity fields directly.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.meldatia.game.jumblefree.JumbleActivity;
import com.meldatia.game.jumblefree.R;

import java.util.Map;
import java.util.Set;
import java.util.Timer;

import kotlin.jvm.internal.Intrinsics;

public final class DialogClickListener implements DialogInterface.OnClickListener
{
  public final int which;
  public final JumbleActivity activity;

  public DialogClickListener(JumbleActivity activity, int which)
  {
    this.which = which;
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i)
  {
    switch(which)
    {
      case 0:
      {
        Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
        try
        {
          // The flag is set before the request; if requestConsent throws, the activity is
          // finished.
          activity.consentRequested = true;
          activity.requestConsent();
        }
        catch (Exception e)
        {
          activity.finish();
        }
      }
      break;
      case 1:
      {
        Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
        activity.finish();
        // System.exit follows finish, so the whole process ends, not only this screen.
        System.exit(0);
      }
      break;
      case 2:
      {

        Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.context);
        Intrinsics.checkNotNullExpressionValue(prefs, "getDefaultSharedPreferences(...)");
        Map allEntries = prefs.getAll();
        Intrinsics.checkNotNullExpressionValue(allEntries, "getAll(...)");
        SharedPreferences.Editor edit = prefs.edit();
        Intrinsics.checkNotNullExpressionValue(edit, "edit(...)");
        // Only keys with the IABTCF_ prefix are removed, so other preferences survive. commit
        // writes synchronously before recreate, so the rebuilt activity finds no stored consent.
        for(Map.Entry entry : (Set<Map.Entry>) allEntries.entrySet())
        {
          String str = (String) entry.getKey();
          if(str.startsWith("IABTCF_"))
          {
            edit.remove(str);
          }
        }
        edit.commit();
        activity.recreate();
      }
      break;
      case 3:
      {
        Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
        activity.onConfirm();
      }
      break;
      case 4:
      {
        Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
        activity.setViewBackground(R.id.jumbleView, R.drawable.transparent_bg);
        activity.findViewById(R.id.jumbleView).setVisibility(View.VISIBLE);
        activity.setActionButtonsEnabled(false);
        activity.setAllLettersEnabled(false);
        activity.setTextViewHtml("Click 'PLAY' button to start", R.id.messageView);
        ((View) activity.findViewById(R.id.btnStartStop).getParent()).setVisibility(View.VISIBLE);
        // With reloadState 0, a later code 5 press starts a fresh round instead of restoring
        // placed letters.
        activity.reloadState = 0;
      }
      break;
      case 5:
      {
        Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
        JumbleActivity v = activity;
        v.findViewById(R.id.jumbleView).setVisibility(View.VISIBLE);
        if(v.reloadState == 0)
        {
          // A fresh round zeroes the statistics and counts one word.
          v.solvedSeconds = 0;
          v.correctCount = 0;
          v.totalWords = 1;
          v.hintsUsed = 0;
          String word = v.jumbledWord;
          Intrinsics.checkNotNull(word);
          // The mask has one star per letter of jumbledWord, and the literal holds 12 stars,
          // matching letter buttons 1 to 12. A 5-letter word gives "*****", and answer and
          // incompleteAnswer become five SEPARATOR_CHAR.
          String substring = "************".substring(0, word.length());
          Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
          v.hintPattern = substring;
          char wordSeparator = v.SEPARATOR_CHAR;
          String replace = substring.replace('*', wordSeparator);
          v.answer = replace;
          String pattern = v.hintPattern;
          Intrinsics.checkNotNull(pattern);
          v.incompleteAnswer = pattern.replace('*', wordSeparator);
          v.setAnswerText(v.answer, R.id.resultView);
          v.updateCursor();
        }
        v.setActionButtonsEnabled(true);
        v.setAllLettersEnabled(true);
        // reloadState 1 restores a saved partial answer: each non-star character of
        // incompleteAnswer disables one matching letter button, so a placed letter cannot be used
        // twice.
        if(v.reloadState == 1)
        {
          String answer = v.incompleteAnswer;
          Intrinsics.checkNotNull(answer);
          int length = answer.length();
          for(int pos = 0; pos < length; pos++)
          {
            String current = v.incompleteAnswer;
            Intrinsics.checkNotNull(current);
            char charAt = current.charAt(pos);
            if(charAt != '*') {
              // use up the first free letter button showing this character
              for (int index = 1; index < 13; index++) {
                Button buttonB = v.getLetterButton(length, index);
                if ((buttonB.getVisibility() == View.VISIBLE) && (charAt == buttonB.getText().charAt(0)) && buttonB.isClickable()) {
                  v.setLetterButtonState(buttonB, false);
                  break;
                }
              }
            }
          }
        }
        v.countdownTask = new GameTickRunnable(v, 0);
        v.gameState = v.STATE_RUNNING;
        // An earlier timer is cancelled before the new one starts, so a single GameTimerTask ticks
        // once a second, with its first tick after one second.
        Timer timer = v.countdownTimer;
        if (timer != null) {
          timer.cancel();
        }
        v.countdownTimer = new Timer();
        v.countdownTimer.scheduleAtFixedRate(new GameTimerTask(v), 1000, 1000);
        v.reloadState = 0;
        v.wordsSinceInterstitial = 0;
      }
      break;
      case 6:
      {
        JumbleActivity v = activity;
        Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
        try {
          // If no activity can handle the VIEW intent, startActivity throws and a message is shown
          // instead.
          Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.thefreedictionary.com/" + v.lastWord));
          v.startActivity(intent);
        }
        catch (Exception e) {
          v.showMessage("Could not open Browser");
        }

        break;
      }
      case 7:
      {
        Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
        dialogInterface.dismiss();
        JumbleActivity v = activity;
        // Clears pausedDialogShown and puts gameState back to STATE_RUNNING after dismissing the
        // pause dialog.
        v.pausedDialogShown = false;
        v.gameState = v.STATE_RUNNING;
      }
      break;
      case 8:
      {
        Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
        activity.onDialogClosed();
      }
      break;
      default:
      {
        Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
        activity.onDialogClosed();
      }
      break;
    }
  }
}
