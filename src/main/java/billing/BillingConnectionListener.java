package billing;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import java.util.Collections;

import app.ui.AdActivity;

/**
 * Once billing is set up: billing is ready, the upgrade's details are kept for the purchase flow,
 * and purchases already owned go through handlePurchaseResult.
 */
public final class BillingConnectionListener implements BillingClientStateListener
{
  public final AdActivity activity;

  public BillingConnectionListener(AdActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onBillingSetupFinished(BillingResult result)
  {
    // 0 is BillingResponseCode.OK; on any other result billingReady keeps its value.
    if(result.getResponseCode() != 0)
      return;
    activity.billingReady = true;
    // The two queries answer independently, so owned purchases may be handled before
    // productDetails is set.
    activity.billingClient.queryProductDetailsAsync(Collections.singletonList("premium_upgrade"), (r, details) -> {
      // An empty or failed answer leaves productDetails as it was.
      if(r.getResponseCode() == 0 && !details.isEmpty())
        activity.productDetails = details.get(0);
    });
    activity.billingClient.queryPurchasesAsync(activity::handlePurchaseResult);
  }

  @Override
  public void onBillingServiceDisconnected()
  {
    activity.billingReady = false;
  }
}
