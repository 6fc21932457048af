/*
 * Dialog button listener that saves the inverse of the current sort choice under
 * SORT_ALPHABETICALLY and only then calls btnHistoryClicked, so that call sees the new flag.
 */
package app.ui;

import android.content.DialogInterface;

import com.meldatia.game.jumblefree.JumbleActivity;

public final class SortToggleListener implements DialogInterface.OnClickListener {
    public final JumbleActivity activity;
    public final boolean sortAlphabetically;
    public SortToggleListener(JumbleActivity activity, boolean sortAlphabetically) {
        this.activity = activity;
        this.sortAlphabetically = sortAlphabetically;
    }
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        activity.saveFlag("SORT_ALPHABETICALLY", !sortAlphabetically);
        activity.btnHistoryClicked(null);
    }
}
