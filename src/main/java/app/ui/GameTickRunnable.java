/*
 * Runs one of three jobs for the game activity, chosen by action: 0 updates the countdown text or
 * ends a timed round, 1 re-enables the action buttons and restarts, and any other value restarts
 * after a word and counts toward an interstitial. Ending a round stops the countdown, disables
 * input and opens a game-over dialog that asks for a name for a new best score or reports the
 * correct count.
 */
package app.ui;

import android.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.meldatia.game.jumblefree.JumbleActivity;
import com.meldatia.game.jumblefree.R;

public final class GameTickRunnable implements Runnable {
    public final int action;
    public final JumbleActivity activity;

    public GameTickRunnable(JumbleActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                // The round ends only once solvedSeconds exceeds the limit, so at exactly the
                // limit zero remaining is shown.
                int countdownTime = activity.timeLimitMinutes * 60;
                final boolean timerFinished = (activity.solvedSeconds > countdownTime);
                if (!timerFinished) {
                    // Minutes are shown only when minutes or hours are non-zero, hours only when
                    // non-zero, and hours wrap at 24. Example: a 2-minute limit with solvedSeconds
                    // 45 leaves 75, so sec1 15, min1 1, hour 0, shown as formatted 1, a colon,
                    // then formatted 15.
                    long remainingSeconds = countdownTime - activity.solvedSeconds;
                    int sec1 = (int) (remainingSeconds % 60L);
                    int min1 = (int) (remainingSeconds / 60L % 60L);
                    int hourOfDay = (int) (remainingSeconds / 3600 % 24);
                    String displayTime = GameActivityBase.formatTimeUnit(sec1);
                    if (min1 > 0 || hourOfDay > 0) {
                        displayTime = GameActivityBase.formatTimeUnit(min1) + ":" + displayTime;
                    }
                    if (hourOfDay > 0) {
                        displayTime = GameActivityBase.formatTimeUnit(hourOfDay) + ":" + displayTime;
                    }
                    final TextView timerView = activity.timerView;
                    timerView.setText(displayTime);
                    Log.i("GameTimer", "Countdown " + displayTime);
                    break;
                }
                activity.reloadState = activity.STATE_IDLE;
                activity.previousGameStatus = activity.STATE_IDLE;
                activity.stopCountdown();
                activity.setButtonImage(R.id.btnStartStop, R.drawable.reset);
                activity.setActionButtonsEnabled(false);
                activity.setAllLettersEnabled(false);
                activity.setTextViewHtml("Click 'Play' for another round", R.id.messageView);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // Only a count strictly above the record is a new best; a tie gets the plain
                // summary.
                if (activity.correctCount > activity.recordScore) {
                    activity.playSound(3);
                    activity.newBestScore = activity.correctCount;
                    builder.setTitle("!! Game over !!");
                    String tempstr = (activity.recordScore > 0) ? ("Previous best : " + activity.recordScore + " words by " + activity.recordScorer + "\n") : "";
                    builder.setMessage(tempstr + "New best : " + activity.newBestScore + " words in " + activity.displayLevel + " mins. \n\nPlease enter your name");
                    // The name is upper-cased and capped at 20 characters, and the current
                    // holder's name is prefilled when a record exists.
                    EditText input = new EditText(activity);
                    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                    input.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(20)});
                    builder.setView(input);
                    if (activity.recordScore > 0) {
                        input.setText(activity.recordScorer);
                    }
                    builder.setPositiveButton("Save", new SaveOrShareListener(0, input, activity));
                    builder.setNegativeButton("Cancel", new DialogClickListener(activity, 8));
                } else {
                    builder.setTitle("!! Game over !!");
                    builder.setMessage("Correct Guess : " + activity.correctCount + " of " + activity.totalWords + " words");
                    builder.setPositiveButton("OK", new DialogClickListener(activity, 9));
                }
                builder.show();
                break;
            case 1:
                activity.setActionButtonsEnabled(true);
                activity.restartGame();
                break;
            default:
                // Mode 2 restarts without counting; otherwise, once the counter reaches 10, every
                // later word calls showInterstitial because it is not reset here.
                if (activity.mode == 2) {
                    activity.restartGame();
                    break;
                }
                activity.wordsSinceInterstitial++;
                activity.restartGame();
                if (activity.wordsSinceInterstitial < 10) break;
                activity.showInterstitial();
        }
    }
}
