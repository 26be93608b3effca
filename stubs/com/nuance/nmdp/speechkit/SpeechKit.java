// Stand-in for Nuance SpeechKit: the speech-recognition service and the microphone can't be had here.
// What the microphone hears is given to it through Recognizer.hear.
package com.nuance.nmdp.speechkit;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class SpeechKit
{
	private final Context context;
	private String sessionId;

	private SpeechKit(Context context)
	{
		this.context = context;
	}

	public static SpeechKit initialize(Context context, String appId, String server, int port, boolean ssl, byte[] applicationKey)
	{
		return new SpeechKit(context);
	}

	public void connect()
	{
		// Only makes a random id; unlike SpeechKit's connect, no server is contacted.
		sessionId = UUID.randomUUID().toString();
	}

	public void release()
	{
		sessionId = null;
	}

	public String getSessionId()
	{
		return sessionId;
	}

	// opens the raw sound, so that a missing one fails; there is no speaker to play it
	public Prompt defineAudioPrompt(int resourceId)
	{
		try (InputStream sound = context.getResources().openRawResource(resourceId))
		{
			return new Prompt();
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public Recognizer createRecognizer(String type, int detection, String language, Recognizer.Listener listener, Handler handler)
	{
		return new Recognizer(listener, handler);
	}
}
