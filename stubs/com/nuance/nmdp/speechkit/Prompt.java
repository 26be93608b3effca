// Stand-in for Nuance SpeechKit's prompt, a sound played around a recording (see SpeechKit).
package com.nuance.nmdp.speechkit;

public class Prompt
{
}
