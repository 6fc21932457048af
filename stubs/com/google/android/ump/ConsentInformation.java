// Stand-in for the consent SDK's consent status: updates at once, ads allowed.
package com.google.android.ump;

import android.app.Activity;
import consent.ConsentError;

public class ConsentInformation {
    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(ConsentError error);
    }

    public void requestConsentInfoUpdate(Activity a, ConsentRequestParameters p,
            OnConsentInfoUpdateSuccessListener ok, OnConsentInfoUpdateFailureListener fail) {
        // Succeeds at once without any request, where the real SDK updates asynchronously.
        ok.onConsentInfoUpdateSuccess();
    }

    public boolean canRequestAds() {
        return true;
    }
}
