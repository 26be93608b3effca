/*
 * Robolectric tests of the AnglaisH1 activity: what start registers, the alert dialog, the online
 * check and what destroy releases. Each test builds a fresh activity with setup(), which takes it
 * through create, start, postCreate, resume and visible. It then checks the resulting static state
 * through shadows, the log and reflection.
 */
package fr.welvitia.tommyetjulie.cm1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nuance.nmdp.speechkit.Recognizer;
import com.nuance.nmdp.speechkit.SpeechKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AppTest
{
	/**
	 * Reads a field declared on AnglaisH1 itself, past its access modifier; pass null as owner for
	 * a static field, as done for myContext. An inherited or unknown name throws
	 * NoSuchFieldException.
	 */
	static Object field(Object owner, String name) throws Exception
	{
		Field field = AnglaisH1.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void startKeepsTheActivityAndJoinsTheNativeBridge() throws Exception
	{
		AnglaisH1 game = Robolectric.buildActivity(AnglaisH1.class).setup().get();

		assertSame(game, AnglaisH1.myActivity);
		assertSame(game.getApplicationContext(), field(null, "myContext"));
		// Only the first entry under tag "game" is checked, so nothing else may be logged under
		// that tag before initJNIBridge.
		assertEquals("initJNIBridge", ShadowLog.getLogsForTag("game").get(0).msg);
	}

	@Test
	public void alertShowsTheMessageWithOk()
	{
		Robolectric.buildActivity(AnglaisH1.class).setup();

		AnglaisH1.alert("Well done!");

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Well done!", shadowOf(dialog).getMessage());
		assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
	}

	@Test
	public void isOnlineAnswersFromTheConnectivityService()
	{
		AnglaisH1 game = Robolectric.buildActivity(AnglaisH1.class).setup().get();
		ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Arguments are detailed state, network type, subtype 0, available, then state; the null
		// case below means no active network at all.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(AnglaisH1.isOnline());
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(AnglaisH1.isOnline());
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(AnglaisH1.isOnline());
	}

	@Test
	public void destroyCancelsTheRecognizerReleasesSpeechKitAndDisposesBilling() throws Exception
	{
		ActivityController<AnglaisH1> controller = Robolectric.buildActivity(AnglaisH1.class).setup();
		AnglaisH1 game = controller.get();
		game.initSpeechManager();
		AnglaisH1.initInAppBilling();
		Recognizer.hear(0.5f, "cat");
		game.startRecording();
		// Read before destroy, because the field is expected to be null afterwards while this
		// object's session id is still checked.
		SpeechKit speechKit = (SpeechKit) field(game, "_speechKit");

		controller.destroy();
		// Runs what the recognizer posted to the main looper; once cancelled, the stub recognizer
		// drops those events, so none can change the status after destroy.
		shadowOf(getMainLooper()).idle();

		assertEquals(AnglaisH1.SPEECH_STATUS_INIT, AnglaisH1.getSpeechSatus());
		assertEquals(0f, AnglaisH1.getRecordingVolume(), 0f);
		// The stub SpeechKit clears its session id only in release(), so null here shows release
		// was called.
		assertNull(speechKit.getSessionId());
		assertNull(field(game, "_speechKit"));
		assertNull(AnglaisH1.mHelper);
	}
}
