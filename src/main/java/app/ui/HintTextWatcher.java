/*
 * Forwards typed text to the game as letter presses while the activity's keyboard flag is set; an
 * edit that inserts nothing becomes a backspace.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.meldatia.game.jumblefree.JumbleActivity;

import java.util.Locale;

public final class HintTextWatcher implements TextWatcher {
    public final JumbleActivity activity;

    public HintTextWatcher(JumbleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!activity.keyboardShown) {
            return;
        }
        // Deleting several characters still sends one backspace. Inserted characters run from
        // start to start+count in the upper-cased text, and only A to Z are pressed.
        if (count == 0) {
            activity.btnBackspaceClicked(null);
        } else {
            String upperCase = s.toString().toUpperCase(Locale.ROOT);
            if (upperCase.length() > 0) {
                for (int i = 0; i < count; i++) {
                    char charAt = upperCase.charAt(start + i);
                    if ("ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(charAt) >= 0) {
                        activity.pressLetter(charAt);
                    }
                }
                return;
            }
        }
    }
}
