/*
 * Drives AnglaisH1's speech calls as the game does, with the Recognizer stub hearing texts that
 * each test sets. Recognizer events are posted to the main looper, so the looper is idled after
 * start and after stop for them to arrive. The status is checked between the steps.
 */
package fr.welvitia.tommyetjulie.cm1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import com.nuance.nmdp.speechkit.Recognizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest
{
	private AnglaisH1 game;

	@Before
	public void launch()
	{
		game = Robolectric.buildActivity(AnglaisH1.class).setup().get();
		game.initSpeechManager();
	}

	// one recording, driven as the game drives it, in which the microphone hears the given texts
	private void record(String word, String... heard)
	{
		AnglaisH1.setWordToRecognize(word);
		Recognizer.hear(0.5f, heard);
		game.startRecording();
		shadowOf(getMainLooper()).idle();
		assertEquals(AnglaisH1.SPEECH_STATUS_RECORDING, AnglaisH1.getSpeechSatus());
		AnglaisH1.stopRecording();
		// Processing is set by stopRecording itself, before idling delivers the done and result
		// events.
		assertEquals(AnglaisH1.SPEECH_STATUS_PROCESSING, AnglaisH1.getSpeechSatus());
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void ratesTheSpokenWord()
	{
		record("cat", "cat", "hat");
		assertEquals(AnglaisH1.SPEECH_STATUS_IDLE, AnglaisH1.getSpeechSatus());
		// The word heard first gives 3 stars and heard third gives 2. When it is not heard, among
		// two texts or one, it gives 1.
		assertEquals(3, AnglaisH1.getStarRecoRating());
		record("cat", "hat", "bat", "cat");
		assertEquals(2, AnglaisH1.getStarRecoRating());
		record("cat", "hat", "bat");
		assertEquals(1, AnglaisH1.getStarRecoRating());
		record("cat", "hat");
		assertEquals(1, AnglaisH1.getStarRecoRating());
	}

	@Test
	public void givesTheHeardLevelWhileRecording()
	{
		Recognizer.hear(0.7f, "cat");
		game.startRecording();
		shadowOf(getMainLooper()).idle();
		assertEquals(0.7f, AnglaisH1.getRecordingVolume(), 0f);

		AnglaisH1.stopRecording();
		shadowOf(getMainLooper()).idle();
		assertEquals(0f, AnglaisH1.getRecordingVolume(), 0f);
	}

	@Test
	public void cancelledRecordingChangesNoRating()
	{
		record("cat", "hat");
		Recognizer.hear(0.5f, "cat");
		game.startRecording();
		shadowOf(getMainLooper()).idle();
		// Stopped but not yet idled, so the done and result events for "cat" are still waiting;
		// cancelling makes the stub drop them, and the rating stays at the 1 from "hat".
		AnglaisH1.stopRecording();

		AnglaisH1.cancelRecording();
		shadowOf(getMainLooper()).idle();

		assertEquals(AnglaisH1.SPEECH_STATUS_IDLE, AnglaisH1.getSpeechSatus());
		assertEquals(1, AnglaisH1.getStarRecoRating());
		assertEquals(0f, AnglaisH1.getRecordingVolume(), 0f);
	}

	@Test
	public void nothingHeardEndsInError()
	{
		// With no texts heard, the stub reports an error instead of results.
		record("cat");
		assertEquals(AnglaisH1.SPEECH_STATUS_ERROR, AnglaisH1.getSpeechSatus());
	}
}
