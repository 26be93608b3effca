// Stand-in for Nuance SpeechKit's recognizer and the microphone: what is heard is given by a run or a test
// through hear(); each event is reported through the caller's Handler, none after cancel().
package com.nuance.nmdp.speechkit;

import android.os.Handler;

public class Recognizer
{
	public interface Listener
	{
		void onRecordingBegin(Recognizer recognizer);

		void onRecordingDone(Recognizer recognizer);

		void onError(Recognizer recognizer, SpeechError error);

		void onResults(Recognizer recognizer, Recognition results);
	}

	private static float heardLevel;
	private static String[] heardTexts = {};

	// what the microphone hears next: its audio level and the recogniser's ranked texts, best first
	public static void hear(float audioLevel, String... texts)
	{
		heardLevel = audioLevel;
		heardTexts = texts;
	}

	private final Listener listener;
	private final Handler handler;
	private boolean recording;
	private boolean cancelled;

	Recognizer(Listener listener, Handler handler)
	{
		this.listener = listener;
		this.handler = handler;
	}

	/**
	 * Ignores the prompt, whereas SpeechKit plays it at the matching recording event.
	 */
	public void setPrompt(int type, Prompt prompt)
	{
	}

	public void start()
	{
		recording = true;
		report(() -> listener.onRecordingBegin(this));
	}

	public float getAudioLevel()
	{
		// Gives the level set by hear(), not a measured one.
		return recording ? heardLevel : 0;
	}

	public void stopRecording()
	{
		recording = false;
		String[] texts = heardTexts;
		report(() -> listener.onRecordingDone(this));
		if (texts.length == 0)
			report(() -> listener.onError(this, new SpeechError("Nothing was heard.", "Speak after the tone.")));
		else
			report(() -> listener.onResults(this, new Recognition(texts)));
	}

	public void cancel()
	{
		recording = false;
		cancelled = true;
	}

	private void report(Runnable event)
	{
		handler.post(() -> { if (!cancelled) event.run(); });
	}
}
