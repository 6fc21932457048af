/*
 * Dialog button listener whose action code picks the behaviour: action 2 dismisses the dialog,
 * while 0, 1 and any other value do nothing on click.
 */
package app.ui;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public final int action;

    public DialogDismissListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (action) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                dialogInterface.dismiss();
                break;
            default:
                break;
        }
    }
}
