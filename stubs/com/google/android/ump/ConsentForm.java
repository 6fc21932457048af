// Stand-in for the consent SDK's form: only its dismissal listener type.
package com.google.android.ump;

import consent.ConsentError;

public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(ConsentError error);
    }
}
