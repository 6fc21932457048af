/*
 * Long press handler that calls the activity's clear action and returns true, consuming the long
 * press so no click follows.
 */
package app.ui;

import android.view.View;

import com.meldatia.game.jumblefree.JumbleActivity;

public final class LongClickClearListener implements View.OnLongClickListener {
    public final JumbleActivity activity;

    public LongClickClearListener(JumbleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View v) {
        activity.btnClearClicked(null);
        return true;
    }
}
