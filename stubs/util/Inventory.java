// Stand-in for Google Play in-app billing's inventory: the listed details of the products asked for,
// and no purchase, as this store is unpaid (see IabHelper).
package util;

import java.util.HashMap;
import java.util.Map;

public class Inventory
{
	private final Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();

	void addSkuDetails(SkuDetails skuDetails)
	{
		details.put(skuDetails.getSku(), skuDetails);
	}

	public Purchase getPurchase(String sku)
	{
		// Always null, whereas billing's Inventory returns the owned purchase for the SKU.
		return null;
	}

	public boolean hasDetails(String sku)
	{
		return details.containsKey(sku);
	}

	public SkuDetails getSkuDetails(String sku)
	{
		return details.get(sku);
	}
}
