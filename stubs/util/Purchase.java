// Stand-in for Google Play in-app billing's purchase (see IabHelper, which never makes one).
package util;

public class Purchase
{
	private final String sku;
	private final String developerPayload;

	/**
	 * Built from fields; billing's Purchase parses the store's JSON.
	 */
	public Purchase(String sku, String developerPayload)
	{
		this.sku = sku;
		this.developerPayload = developerPayload;
	}

	public String getSku()
	{
		return sku;
	}

	public String getDeveloperPayload()
	{
		return developerPayload;
	}
}
