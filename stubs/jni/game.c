/* Stand-in for libgame.so, the native Cocos2d-x game: it is not rebuilt, each call only logs
   what the game was told through android.util.Log with tag "game". */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *message)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, message));
}

JNIEXPORT void JNICALL Java_fr_welvitia_tommyetjulie_cm1_AnglaisH1_initJNIBridge(JNIEnv *env, jobject activity)
{
	say(env, "initJNIBridge");
}

JNIEXPORT void JNICALL Java_fr_welvitia_tommyetjulie_cm1_AnglaisH1_nativeactionFinished(JNIEnv *env, jclass type, jlong callback_address, jint purchaseResult)
{
	char message[64];
	snprintf(message, sizeof message, "nativeactionFinished %lld %d", (long long) callback_address, (int) purchaseResult);
	say(env, message);
}
