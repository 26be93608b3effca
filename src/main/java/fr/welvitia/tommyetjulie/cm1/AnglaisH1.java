/*
 * Connects a native game library to two Android services: speech recognition that scores how well
 * a spoken English word matched a target, and in-app billing that unlocks a full version. The
 * native side drives both through mostly static methods. It sets the target word, starts and stops
 * recording, then polls the status, audio level and star rating, which the recognizer listener
 * writes as results arrive. Billing needs initInAppBilling before loadSKUItems or purchaseItem;
 * the queried inventory is cached for the SKU lookups, and purchase outcomes return through
 * nativeactionFinished with the caller's callback address.
 */
package fr.welvitia.tommyetjulie.cm1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.nuance.nmdp.speechkit.Prompt;
import com.nuance.nmdp.speechkit.Recognition;
import com.nuance.nmdp.speechkit.Recognizer;
import com.nuance.nmdp.speechkit.SpeechError;
import com.nuance.nmdp.speechkit.SpeechKit;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.ArrayList;
import java.util.List;

import util.IabHelper;
import util.IabResult;
import util.Inventory;
import util.Purchase;

public class AnglaisH1 extends Cocos2dxActivity 
{
    static final String TAG = "AL1";
    /**
     * Set in onCreate; every static billing, alert and connectivity method goes through it, so
     * none may run before onCreate.
     */
    static Activity myActivity = null;
    static final int RC_REQUEST = 10001; // some arbitrary number to associate with purchase flow
    
    private static Context myContext;
    static{ System.loadLibrary("game"); }
    
    /**
     * Created by initInAppBilling and disposed and nulled in onDestroy; loadSKUItems, purchaseItem
     * and consumePurchase use it without a null check, so they need a live helper.
     */
    public static IabHelper mHelper;
    
    /**
     * Handed to each recognizer so its listener callbacks are delivered through this handler.
     */
    private Handler _handler = new Handler();
    private Recognizer.Listener _listener;
    /**
     * Static so the static stop, cancel and volume methods can reach it; it is nulled on cancel,
     * error, results and destroy, so null means no recognition is in progress.
     */
    private static Recognizer _currentRecognizer;
    private SpeechKit _speechKit;
	
    /**
     * Status cycle: startRecording sets INIT, onRecordingBegin sets RECORDING, stopRecording or
     * onRecordingDone sets PROCESSING, onResults returns to IDLE, onError sets ERROR, and
     * cancelRecording sets IDLE.
     */
    public static int SPEECH_STATUS_IDLE = 0;
    public static int SPEECH_STATUS_INIT = 1;
    public static int SPEECH_STATUS_RECORDING = 2;
    public static int SPEECH_STATUS_PROCESSING = 3;
    public static int SPEECH_STATUS_ERROR = 4;
        
    static int speechStatus;
    static String wordToRecognize;
    /**
     * Written only by onResults with 1, 2 or 3; it keeps the previous score until the next result
     * and is 0 before the first.
     */
    static int starWordRating;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {   
       	Log.d( TAG, "onCreate" );
        super.onCreate(savedInstanceState);
                
        myActivity = this;      
        myContext = getApplication().getApplicationContext();
        initJNIBridge();        
    }
    
    @Override
    protected void onDestroy() 
    {
      super.onDestroy();
   
      // The recognizer is cancelled before the kit that created it is released.
      if(_currentRecognizer != null)
      {
    	  _currentRecognizer.cancel();
    	  _currentRecognizer = null;
      }
       
      
      if (_speechKit != null)
      {
    	 _speechKit.release();
    	 _speechKit = null;
      }
      
      // very important:
      Log.d(TAG, "Destroying helper.");
      if (mHelper != null) mHelper.dispose();
      mHelper = null;
    }
   
    public void initSpeechManager()
	{
    	Log.d( TAG, "initSpeechManager" );
    	// Initialization runs once; later calls only reset the status to IDLE, so calling it again
    	// between words is harmless.
    	if (_speechKit == null)
		{
    		Log.d( TAG, "_speechKit == null" );
    		Context context = getApplication().getApplicationContext();
    		Log.d( TAG, "context = " + context );
			_speechKit = SpeechKit.initialize(context, HBFSettings.SpeechKitAppId, HBFSettings.SpeechKitServer, HBFSettings.SpeechKitPort, HBFSettings.SpeechKitSsl, HBFSettings.SpeechKitApplicationKey);
						
			Log.d( TAG, "_speechKit.connect()" );
			_speechKit.connect();
				
			Log.d( TAG, "_listener = createListener();" );
			// One listener is built here and shared by every recognizer that startRecording
			// creates.
			_listener = createListener();
		}
    	
    	Log.d( TAG, "speechStatus = SPEECH_STATUS_IDLE;" );
		speechStatus = SPEECH_STATUS_IDLE;
		Log.d( TAG, "initSpeechManager Done" );
	}

    /**
     * Polled by the native side to follow the status cycle; it reads a static that the listener
     * callbacks change.
     */
    public static int getSpeechSatus()
	{
		return speechStatus;
	}
		
    public static void setWordToRecognize(String word)
    {
    	Log.d( TAG, "setWordToRecognize = " + word  );
    	wordToRecognize = word;
    }
    
	/**
	 * Needs initSpeechManager first, since _speechKit and _listener are used without checks; each
	 * call builds a fresh recognizer and replaces the current reference.
	 */
	public void startRecording()
	{
		Log.d( TAG, "startRecording" );
		speechStatus = SPEECH_STATUS_INIT;
		
		Log.d( TAG, "createRecognizer" );
		// web search recognizer, long end-of-speech detection, British English
		_currentRecognizer = _speechKit.createRecognizer("websearch", 1, "en_GB", _listener, _handler);
	
		// prompt types: 0 = start listening, 1 = stop listening, 3 = cancel
		Prompt startListeningSound = _speechKit.defineAudioPrompt(R.raw.earcon_listening);
		// The numeric prompt slots follow the mapping in the comment above: 0 for start, 1 for
		// stop and 3 for cancel.
		_currentRecognizer.setPrompt(0, startListeningSound);
	
		Prompt doneListeningSound = _speechKit.defineAudioPrompt(R.raw.earcon_done_listening);
		_currentRecognizer.setPrompt(1, doneListeningSound);
	
		Prompt cancelSound = _speechKit.defineAudioPrompt(R.raw.earcon_cancel);
		_currentRecognizer.setPrompt(3, cancelSound);
		 
		Log.d( TAG, "_currentRecognizer.start()" );
		_currentRecognizer.start();
		Log.d( TAG, "_currentRecognizer.start() Done" );
	}
	
	/**
	 * Status moves to PROCESSING at once, before the recognizer reports it; the score arrives
	 * later through onResults.
	 */
	public static void stopRecording()
	{
		Log.d( TAG, "stopRecording" );
		speechStatus = SPEECH_STATUS_PROCESSING;
		
		if (_currentRecognizer != null)
			_currentRecognizer.stopRecording();
	}
	
	/**
	 * The status is IDLE before cancelling, and the reference is dropped so a late error from this
	 * recognizer fails the check in onError.
	 */
	public static void cancelRecording()
	{		
		speechStatus = SPEECH_STATUS_IDLE;
		Log.d( TAG, "cancelRecording" );
		
		if (_currentRecognizer != null) 
	    {	    	
			_currentRecognizer.cancel();
			_currentRecognizer = null;	
  	    }
	}
	
	/**
	 * Gives 0 when no recognizer is active, so polling between words is valid.
	 */
	public static float getRecordingVolume()
	{
    	float audioLevel = 0;
	    if( _currentRecognizer != null )
	    	audioLevel = _currentRecognizer.getAudioLevel();
	    
	    Log.d( TAG, "audioLevel = " + audioLevel );
	    return audioLevel;
	}
	
	public static int getStarRecoRating()
	{
    	Log.d( TAG, "getStarRecoRating" );
	    return starWordRating;
	}
	
	private Recognizer.Listener createListener() 
	{
		return new Recognizer.Listener() 
		{
			public void onRecordingBegin(Recognizer recognizer) 
			{
				Log.d( TAG, "onRecordingBegin" );
				speechStatus = SPEECH_STATUS_RECORDING;
			}
	
			public void onRecordingDone(Recognizer recognizer) 
			{
				Log.d( TAG, "onRecordingDone" );
				speechStatus = SPEECH_STATUS_PROCESSING;
			}
	
			public void onError(Recognizer recognizer, SpeechError error) 
			{
	        	Log.d( TAG, "onError" );

		        // Errors from a recognizer that is no longer current, such as one cancelled or
		        // replaced, are ignored so they cannot overwrite the status of a newer attempt.
		        if (recognizer == _currentRecognizer) 
		        {
		        	_currentRecognizer = null;
		        	speechStatus = SPEECH_STATUS_ERROR;
		        	String detail = error.getErrorDetail();
		        	String suggestion = error.getSuggestion();
		        	Log.d( "Nuance SampleVoiceApp", "detail = " + detail );
		        	Log.d( "Nuance SampleVoiceApp", "suggestion = " + suggestion );
		        	Log.d("Nuance SampleVoiceApp","Recognizer.Listener.onError: " + "session id [" + _speechKit.getSessionId() + "]");
		        }
	        }
			
			// Scoring: 3 if the top result equals the target, 2 if a lower-ranked result does,
			// else 1, including when there are no results; for target "cat" and results
			// ["hat","cat"] the score is 2. The comparison is exact and case-sensitive, and a null
			// target always scores 1.
			public void onResults(Recognizer recognizer, Recognition results) 
			{
				Log.d( TAG, "onResults" );
	
				// Clearing the reference first marks recognition as finished before the score is
				// computed.
				_currentRecognizer = null;
	
				int numOfResults = results.getResultCount();
				Log.d( TAG, "getResultCount = " + numOfResults );

				if( numOfResults > 0)
				{
					// best result is the first one
					String firstResult = results.getResult(0).getText();
					Log.d( TAG, "firstResult = " + firstResult );
					
					
					for (int i=0; i < numOfResults; ++i) 
					{ 
					   Log.d( TAG, "Result " + i + " = " + results.getResult(i).getText() );
					}
				
					// if the best result is the one that we were looking for :
					if( firstResult.equals(wordToRecognize) )
					{
						starWordRating = 3;
					}
					// if the first result is not the one we were looking for :
					else
					{
						// check all the other words :
						if( numOfResults > 1)
						{
							boolean foundWord = false;
							for(int i=1; i<numOfResults; i++)
							{
								if( results.getResult(i).getText().equals(wordToRecognize) )
								{
									foundWord = true;
									break;
								}
							}
							
							if( foundWord )
								starWordRating = 2;
							else
								starWordRating = 1;
						}
						else
						{
							starWordRating = 1;
						}
							
					}
				} 
				else
					starWordRating = 1;

				
				// IDLE is set only after starWordRating is written, so a poller that sees IDLE
				// reads the new score.
				speechStatus = SPEECH_STATUS_IDLE;
				Log.d("Nuance SampleVoiceApp","Recognizer.Listener.onResults: " + "session id [" + _speechKit.getSessionId() + "]");
			}
		};
	}
	
	// In App Billing ////////////////////////////////////////////////////////////////
	static Inventory _inventory = null;
	
	/**
	 * Always returns true at once; setup finishes asynchronously, and a failure is only logged
	 * through complain.
	 */
	public static boolean initInAppBilling() 
	{
	    String base64EncodedPublicKey = HBFSettings.GOOGLE_PLAY_PUBLIC_KEY;
	
	    // Create the helper, passing it our context and the public key to verify signatures with
	    Log.d(TAG, "Creating IAB helper.");
	    mHelper = new IabHelper(myActivity, base64EncodedPublicKey);
	
	    // enable debug logging (for a production application, you should set this to false).
	    mHelper.enableDebugLogging(true);
	
	    // Start setup. This is asynchronous and the specified listener
	    // will be called once setup completes.
	    Log.d(TAG, "Starting setup.");
	    // Later queries and purchases assume this setup has already completed.
	    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() 
	    {
	        public void onIabSetupFinished(IabResult result) 
	        {
	            Log.d(TAG, "Setup finished.");
	
	            if (!result.isSuccess()) 
		    	{
	                // Oh noes, there was a problem.
	                complain("Problem setting up in-app billing: " + result);
	            }
	        }
	    });
	    
	    return true;
	}

	/**
	 * The query runs on the UI thread and asks for details of the full-version SKU. The native
	 * callback fires only when that SKU is owned; a failed query or a missing purchase sends
	 * nothing back.
	 */
	public static void loadSKUItems(final long callback_address)
	{
		Log.d(TAG, "Start querying inventory.");
		
		myActivity.runOnUiThread(new Runnable() 
		{
			public void run() 
			{
			    // set up the list of SKUs that we know about      
			    List<String> additionalSkuList = new ArrayList<String>();
			    additionalSkuList.add(HBFSettings.SKU_FULL_VERSION);

			    
			    mHelper.queryInventoryAsync(true, additionalSkuList, new IabHelper.QueryInventoryFinishedListener() 
			    {
			    	public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
			    	{
			    		Log.d(TAG, "Query inventory finished.");
		        		
		        		// Is it a failure?
		        		if (result.isFailure()) 
		                {
		        			complain("Failed to query inventory: " + result);
		                    return;
		                }
		        		
		        		// Cached for checkProductId, the getSku lookups and isPurchased; a failed
		        		// query leaves any earlier inventory in place.
		        		_inventory = inventory;

		        		Log.d(TAG, "Query inventory was successful.");
		        		Purchase fullVesionPurchased = _inventory.getPurchase(HBFSettings.SKU_FULL_VERSION);
		        		if (fullVesionPurchased != null && verifyDeveloperPayload(fullVesionPurchased)) 
		        		{
		        			Log.d(TAG, "We have fullVesionPurchased.");
	                		
	                		// tell the native side that the full version is purchased
	                		nativeactionFinished(callback_address, HBFSettings.PURCHASE_FULL_VERSION_SUCCESS);
		        		}
		        		
	                    setWaitScreen(false);
		        		Log.d(TAG, "Initial inventory query finished; enabling main UI.");
			    	}
			    });

		    }
		});
	}
	
	/**
	 * False until an inventory query has succeeded, and for any id that query returned no details
	 * for.
	 */
	public static boolean checkProductId(String pId)
	{
		if (_inventory != null && _inventory.hasDetails(pId)  ) 
        {
      	  Log.d(TAG, "Product " + pId + " exists.");
      	  return true;
        }
        else
        {
      	  Log.d(TAG, "Product " + pId + " doesn't exist.");
      	  return false;
        }
    }
	 
	
	/**
	 * Like the other SKU getters, it falls back to returning the id itself, so the native side
	 * always gets a non-null string for a non-null id.
	 */
	public static String getSkuDescription(String pId)
	{
		Log.d(TAG, "getDescription : " + pId);
		if (checkProductId(pId)) 
			return _inventory.getSkuDetails(pId).getDescription();
	
		return pId;
    }
	 
	public static String getSkuPrice(String pId)
	{
		Log.d(TAG, "getSkuPrice : " + pId);
		if (checkProductId(pId)) 
			return _inventory.getSkuDetails(pId).getPrice();
	
		return pId;
	}
	
	/**
	 * Returns the SKU string from the details entry, not a description.
	 */
	public static String getSkuDetails(String pId)
	{
		Log.d(TAG, "getSkuDetails : " + pId);
		if (checkProductId(pId)) 
			return _inventory.getSkuDetails(pId).getSku();
	
		return pId;
    }
	 
	public static String getSkuTitle(String pId)
	{
		Log.d(TAG, "getSkuTitle : " + pId);
		if (checkProductId(pId)) 
			return _inventory.getSkuDetails(pId).getTitle();
	
		return pId;
    }
	 
	public static String getSkuType(String pId)
	{
		Log.d(TAG, "getSkuType : " + pId);
		if (checkProductId(pId)) 
			return _inventory.getSkuDetails(pId).getType();
	
		return pId;
    }
	 
	/**
	 * Reads only the cached inventory, so it is false before loadSKUItems succeeds and does not
	 * see purchases made after that query.
	 */
	public static boolean isPurchased(String pId)
    {
		return _inventory != null && _inventory.getPurchase(pId) != null;
    }
	
	public static void buyFullVersion(long callback_address)
	{
		// launch the full version purchase UI flow.
        Log.d(TAG, "Buy Full Version clicked.");
        setWaitScreen(true);

        Log.d(TAG, "Launching purchase Full Mode.");
        purchaseItem(HBFSettings.SKU_FULL_VERSION, callback_address);
	}
	
	/**
	 * Launched on the UI thread; the flow completes only when onActivityResult forwards the result
	 * to the helper with RC_REQUEST.
	 */
	public static void purchaseItem(final String productId, final long callback_address)
	{
		myActivity.runOnUiThread(new Runnable() 
		{
			public void run() 
			{

				String payload = "";
				
				mHelper.launchPurchaseFlow(myActivity, productId, RC_REQUEST, new IabHelper.OnIabPurchaseFinishedListener() 
				{
					public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
					{
						if (result.isFailure()) 
						{
							complain("Error purchasing: " + result);
		                    setWaitScreen(false);
		                    nativeactionFinished(callback_address, HBFSettings.PURCHASE_FAIL);

		                    return;
						}
		        		
						if (!verifyDeveloperPayload(purchase)) 
						{
							complain("Error purchasing. Authenticity verification failed.");
		                    setWaitScreen(false);
		                    nativeactionFinished(callback_address, HBFSettings.PURCHASE_FAIL);

		                    return;
		                }
						
		        		Log.d(TAG, "Purchase successful.");

		                if (result.isSuccess()) 
		                {
		                	// Only the full-version SKU is reported as a success; any other SKU is
		                	// consumed, and nothing reports the purchase itself to the native
		                	// side.
		                	if (purchase.getSku().equals(HBFSettings.SKU_FULL_VERSION)) 
		                	{		   
		                		// tell the native side that the full version was bought
		                		nativeactionFinished(callback_address, HBFSettings.PURCHASE_FULL_VERSION_SUCCESS);
		                	} 
		                	else 
		                	{
		                		// any other product is consumable
		                		consumePurchase(purchase, callback_address);
		                	}
		                }
					}
				}, payload);
			}
		});
	}
	
	/**
	 * The callback fires only when consumption fails, with PURCHASE_FAIL; a successful consume
	 * sends nothing.
	 */
	public static void consumePurchase(Purchase purchase, final long callback_address)
	{
		mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() 
		{
            public void onConsumeFinished(Purchase purchase, IabResult result) 
            {
            	if (!result.isSuccess()) 
	            {
	            	Log.d(TAG, "Error while consuming: " + result);
                    nativeactionFinished(callback_address, HBFSettings.PURCHASE_FAIL);
	            }
            }
		});
	}
	
	/**
	 * Both callers treat false as an authenticity failure, but this returns true for every
	 * non-null purchase.
	 */
	public static boolean verifyDeveloperPayload(Purchase p) 
	{
	    p.getDeveloperPayload();
	
	    // the payload is not checked
	    return true;
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Results the helper does not claim go to the superclass; claimed ones finish the purchase
        // flow and invoke its listener.
        if (mHelper != null && !mHelper.handleActivityResult(requestCode, resultCode, data)) 
		{
			super.onActivityResult(requestCode, resultCode, data);
		} 
		else 
		{
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
    }

	/******************************
	 ******                   *****
	 ****** UTILITY FUNCTIONS *****
	 ******                   *****
	 ******************************/
	
    public static void setWaitScreen(boolean set) 
    {
    	// For now EMPTY
    }
	
    /**
     * Logs at error level only and shows nothing to the user.
     */
    public static void complain(String message) 
    {
    	Log.e(TAG, "**** AL1.java Error: " + message);
    }
	
    /**
     * Builds a dialog on myActivity, so it has to run on the UI thread.
     */
    public static void alert(String message) 
    {
        AlertDialog.Builder bld = new AlertDialog.Builder(myActivity);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }
	
    public static boolean isOnline()
    {
    	// Online means an active network exists and is connected; a missing network gives false.
    	ConnectivityManager cm = (ConnectivityManager) myActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo netInfo = cm.getActiveNetworkInfo();
    	if (netInfo != null && netInfo.isConnected()) 
    	{
    		Log.d( TAG, "Connection Working" );
    		return true;
    	}
    	else
    	{
    		Log.d( TAG, "Connection Not Working" );
    		return false;
    	}
    }
    
    /***********************************************************
     ******               JNI METHODS                      *****
     ***********************************************************/
    
    private native void initJNIBridge();

    //In app purchase result
   static native void nativeactionFinished(long callback_address, int purchaseResult);

 

 }
