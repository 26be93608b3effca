/*
 * Constants that AnglaisH1 reads: the billing SKU, result codes sent to native callbacks,
 * SpeechKit connection parameters and the billing public key.
 */
package fr.welvitia.tommyetjulie.cm1;

public class HBFSettings
{
	static final String SKU_FULL_VERSION = "fr.welvitia.tommyetjulie.cm1.inapp";
	
	/**
	 * Sent through nativeactionFinished, so the native side must use the same values.
	 */
	public static int PURCHASE_FAIL = 1;
	public static int PURCHASE_FULL_VERSION_SUCCESS = 2;

	public static final String SpeechKitAppId = "YOUR_SPEECHKIT_APP_ID";
	public static final String SpeechKitServer = "boe.nmdp.nuancemobility.net";
	public static final int SpeechKitPort = 443;
	public static final boolean SpeechKitSsl = false;
	
	// SpeechKit application key (placeholder: substitute the 64-byte key issued for this application)
	public static final byte[] SpeechKitApplicationKey = new byte[64];
	
	public static final String GOOGLE_PLAY_PUBLIC_KEY = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";
}
