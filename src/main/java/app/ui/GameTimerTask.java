/*
 * Timer task that, while the game is running, adds one to solvedSeconds on each run, and in mode 2
 * first posts the countdown update to the UI thread.
 */
package app.ui;

import com.meldatia.game.jumblefree.JumbleActivity;

import java.util.TimerTask;

public final class GameTimerTask extends TimerTask {
    public final JumbleActivity activity;

    public GameTimerTask(JumbleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.gameState == activity.STATE_RUNNING) {
            if (activity.mode == 2) {
                activity.runOnUiThread(activity.countdownTask);
            }
            ++activity.solvedSeconds;
        }
    }
}
