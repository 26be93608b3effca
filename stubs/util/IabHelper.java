// Stand-in for Google Play in-app billing: billing is not rebuilt, and this store answers unpaid.
// It lists the products that a run puts in `listing`, no purchase is ever owned, and every purchase flow ends unpaid.
package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabHelper
{
	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener
	{
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	// the store's listing of products by SKU, empty until a run fills it
	public static final Map<String, SkuDetails> listing = new HashMap<String, SkuDetails>();

	public IabHelper(Context context, String base64PublicKey)
	{
	}

	public void enableDebugLogging(boolean enable)
	{
	}

	public void startSetup(OnIabSetupFinishedListener listener)
	{
		// Reports success at once, without binding to Google Play as IabHelper does.
		listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener)
	{
		Inventory inventory = new Inventory();
		// A null moreSkus throws here, unlike IabHelper, which allows it.
		for (String sku : moreSkus)
			if (querySkuDetails && listing.containsKey(sku))
				inventory.addSkuDetails(listing.get(sku));
		listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
	{
		listener.onIabPurchaseFinished(new IabResult(1, "Purchase of " + sku + " not made: this store is unpaid."), null);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
	{
		listener.onConsumeFinished(purchase, new IabResult(8, "Item not owned: " + purchase.getSku()));
	}

	// this store starts no activity, so it asks for no result
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	/**
	 * Does nothing, whereas IabHelper unbinds its service here.
	 */
	public void dispose()
	{
	}
}
