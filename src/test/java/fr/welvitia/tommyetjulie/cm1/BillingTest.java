/*
 * Tests AnglaisH1's billing calls against two stores. The IabHelper stub lists products but owns
 * none and fails every purchase; PaidHelper owns and sells everything. Before each test a fresh
 * activity is started, the listing holds only the full version, billing is set up and the log is
 * emptied. Assigning a PaidHelper to AnglaisH1.mHelper switches store mid-test. What the game is
 * told is read back, in order, as log lines under tag "game".
 */
package fr.welvitia.tommyetjulie.cm1;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import util.IabHelper;
import util.IabResult;
import util.Inventory;
import util.Purchase;
import util.SkuDetails;

@RunWith(RobolectricTestRunner.class)
public class BillingTest
{
	/**
	 * An arbitrary callback id; every result told to the game must carry it back, as built in
	 * told().
	 */
	static final long CALLBACK = 42;
	static final String FULL = HBFSettings.SKU_FULL_VERSION;

	// test code alone: a store where everything is paid for, every product owned and every purchase made
	static class PaidHelper extends IabHelper
	{
		final List<String> consumed = new ArrayList<String>();

		PaidHelper()
		{
			super(null, "");
		}

		@Override
		public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener)
		{
			// Answers success at once with an inventory whose getPurchase gives a purchase for any
			// SKU, so everything counts as owned; it holds no SkuDetails.
			listener.onQueryInventoryFinished(new IabResult(0, "paid"), new Inventory()
			{
				@Override
				public Purchase getPurchase(String sku)
				{
					return new Purchase(sku, "");
				}
			});
		}

		@Override
		public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
		{
			listener.onIabPurchaseFinished(new IabResult(0, "paid"), new Purchase(sku, extraData));
		}

		@Override
		public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
		{
			consumed.add(purchase.getSku());
			// Records the SKU, then answers as the stub does, with a failed consume, so a consumed
			// purchase still gets an unsuccessful result.
			super.consumeAsync(purchase, listener);
		}

		@Override
		public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
		{
			// True only for RC_REQUEST, so the last test can tell whether onActivityResult offered
			// the result to the helper.
			return requestCode == AnglaisH1.RC_REQUEST;
		}
	}

	private AnglaisH1 game;

	@Before
	public void launch()
	{
		game = Robolectric.buildActivity(AnglaisH1.class).setup().get();
		// listing is static, so it is emptied before the full version is put back.
		IabHelper.listing.clear();
		IabHelper.listing.put(FULL, new SkuDetails(FULL, "inapp", "2,99 €", "Full version", "Every lesson"));
		AnglaisH1.initInAppBilling();
		// Cleared after setup so that said() sees only what the test itself causes.
		ShadowLog.clear();
	}

	static List<String> said(String tag)
	{
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	static String told(int result)
	{
		// For example, a result of 3 gives "nativeactionFinished 42 3".
		return "nativeactionFinished " + CALLBACK + " " + result;
	}

	@Test
	public void setupCreatesTheHelperWithoutComplaint()
	{
		AnglaisH1.initInAppBilling();

		assertNotNull(AnglaisH1.mHelper);
		assertTrue(ShadowLog.getLogsForTag(AnglaisH1.TAG).stream().noneMatch(item -> item.type == Log.ERROR));
	}

	@Test
	public void loadingTellsTheGameOfAnOwnedFullVersionOnly()
	{
		AnglaisH1.loadSKUItems(CALLBACK);
		assertTrue(AnglaisH1.checkProductId(FULL));
		// The unpaid store lists the full version, so its id is known, but it owns nothing, so the
		// game is told nothing.
		assertEquals(List.of(), said("game"));

		AnglaisH1.mHelper = new PaidHelper();
		AnglaisH1.loadSKUItems(CALLBACK);
		assertEquals(List.of(told(HBFSettings.PURCHASE_FULL_VERSION_SUCCESS)), said("game"));
	}

	@Test
	public void productDetailsAreTheListedOnesOrTheId()
	{
		AnglaisH1.loadSKUItems(CALLBACK);

		assertEquals("Full version", AnglaisH1.getSkuTitle(FULL));
		assertEquals("2,99 €", AnglaisH1.getSkuPrice(FULL));
		assertEquals("Every lesson", AnglaisH1.getSkuDescription(FULL));
		assertEquals("inapp", AnglaisH1.getSkuType(FULL));
		// getSkuDetails is expected to give the id itself, even for a listed product.
		assertEquals(FULL, AnglaisH1.getSkuDetails(FULL));
		assertFalse(AnglaisH1.checkProductId("lesson.2"));
		for (String value : new String[] {AnglaisH1.getSkuTitle("lesson.2"), AnglaisH1.getSkuPrice("lesson.2"), AnglaisH1.getSkuDescription("lesson.2"), AnglaisH1.getSkuType("lesson.2"), AnglaisH1.getSkuDetails("lesson.2")})
			assertEquals("lesson.2", value);
	}

	@Test
	public void isPurchasedAnswersFromTheLoadedInventory()
	{
		AnglaisH1._inventory = null;
		assertFalse(AnglaisH1.isPurchased(FULL));
		AnglaisH1.loadSKUItems(CALLBACK);
		assertFalse(AnglaisH1.isPurchased(FULL));

		AnglaisH1.mHelper = new PaidHelper();
		AnglaisH1.loadSKUItems(CALLBACK);
		assertTrue(AnglaisH1.isPurchased(FULL));
	}

	@Test
	public void buyingTellsTheGameHowItEnded()
	{
		AnglaisH1.buyFullVersion(CALLBACK);
		PaidHelper paid = new PaidHelper();
		AnglaisH1.mHelper = paid;
		AnglaisH1.buyFullVersion(CALLBACK);
		AnglaisH1.purchaseItem("lesson.2", CALLBACK);

		// In order: the unpaid store fails the full version, the paid one sells it, and lesson.2
		// fails even though it was bought, after being consumed.
		assertEquals(List.of(told(HBFSettings.PURCHASE_FAIL), told(HBFSettings.PURCHASE_FULL_VERSION_SUCCESS), told(HBFSettings.PURCHASE_FAIL)), said("game"));
		assertEquals(List.of("lesson.2"), paid.consumed);
	}

	@Test
	public void purchaseResultsGoToTheHelperFirst()
	{
		game.onActivityResult(AnglaisH1.RC_REQUEST, Activity.RESULT_OK, new Intent());
		assertFalse(said(AnglaisH1.TAG).contains("onActivityResult handled by IABUtil."));

		AnglaisH1.mHelper = new PaidHelper();
		game.onActivityResult(AnglaisH1.RC_REQUEST, Activity.RESULT_OK, new Intent());
		assertTrue(said(AnglaisH1.TAG).contains("onActivityResult handled by IABUtil."));
	}
}
