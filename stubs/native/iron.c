/*
 * Stand-in for the native game engine libiron (the real engine is not part of this project).
 * It holds every native method that IronActivity and RewardVideo declare, and does no game work:
 * each call is printed and appended as one line, "name arg1 arg2 ...", to the file that the
 * environment variable IRON_ENGINE_LOG names (target/engine.log when it is unset), where a test
 * or the start example reads what the engine received. Strings come back plain.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

#define ACT(name) Java_com_lanmerix_iron_huawei_IronActivity_##name
#define AD(name) Java_com_lanmerix_iron_huawei_ad_RewardVideo_##name

static void record(const char *fmt, ...)
{
	const char *path = getenv("IRON_ENGINE_LOG");
	FILE *out = fopen(path ? path : "target/engine.log", "a");
	va_list args;
	va_start(args, fmt);
	vprintf(fmt, args);
	va_end(args);
	printf("\n");
	fflush(stdout);
	if (out == NULL)
		return;
	va_start(args, fmt);
	vfprintf(out, fmt, args);
	va_end(args);
	fprintf(out, "\n");
	fclose(out);
}

/* The UTF-8 text of a Java string, or "null"; release it with text_end. */
static const char *text(JNIEnv *env, jstring s)
{
	return s ? (*env)->GetStringUTFChars(env, s, NULL) : "null";
}

static void text_end(JNIEnv *env, jstring s, const char *chars)
{
	if (s)
		(*env)->ReleaseStringUTFChars(env, s, chars);
}

static void record_int_strings(JNIEnv *env, const char *name, jint code, jstring a, jstring b)
{
	const char *ta = text(env, a), *tb = text(env, b);
	record("%s %d %s %s", name, code, ta, tb);
	text_end(env, a, ta);
	text_end(env, b, tb);
}

static void record_strings(JNIEnv *env, const char *name, jstring a, jstring b)
{
	const char *ta = text(env, a), *tb = text(env, b);
	record("%s %s %s", name, ta, tb);
	text_end(env, a, ta);
	text_end(env, b, tb);
}

JNIEXPORT void JNICALL ACT(nativeInit)(JNIEnv *env, jobject self, jint w, jint h, jboolean trial)
{
	record("nativeInit %d %d %s", w, h, trial ? "true" : "false");
}

JNIEXPORT void JNICALL ACT(nativeRender)(JNIEnv *env, jobject self)
{
	record("nativeRender");
}

JNIEXPORT void JNICALL ACT(nativeResize)(JNIEnv *env, jobject self, jint w, jint h)
{
	record("nativeResize %d %d", w, h);
}

JNIEXPORT void JNICALL ACT(nativeTouch)(JNIEnv *env, jobject self, jint action, jfloat x, jfloat y, jint index)
{
	record("nativeTouch %d %.1f %.1f %d", action, x, y, index);
}

JNIEXPORT void JNICALL ACT(nativeDeviceBackKey)(JNIEnv *env, jobject self)
{
	record("nativeDeviceBackKey");
}

JNIEXPORT void JNICALL ACT(nativeEditBoxChanged)(JNIEnv *env, jobject self, jstring s)
{
	const char *t = text(env, s);
	record("nativeEditBoxChanged %s", t);
	text_end(env, s, t);
}

JNIEXPORT void JNICALL ACT(nativeShareFinish)(JNIEnv *env, jobject self)
{
	record("nativeShareFinish");
}

JNIEXPORT void JNICALL ACT(nativeLoginResult)(JNIEnv *env, jobject self, jboolean ok, jstring id, jstring name, jstring credential)
{
	const char *ti = text(env, id), *tn = text(env, name), *tc = text(env, credential);
	record("nativeLoginResult %s %s %s %s", ok ? "true" : "false", ti, tn, tc);
	text_end(env, id, ti);
	text_end(env, name, tn);
	text_end(env, credential, tc);
}

JNIEXPORT void JNICALL ACT(nativeGameLoginSuccess)(JNIEnv *env, jobject self, jstring id, jstring name)
{
	record_strings(env, "nativeGameLoginSuccess", id, name);
}

JNIEXPORT void JNICALL ACT(nativePause)(JNIEnv *env, jobject self)
{
	record("nativePause");
}

JNIEXPORT void JNICALL ACT(nativeResume)(JNIEnv *env, jclass cls)
{
	record("nativeResume");
}

JNIEXPORT void JNICALL ACT(nativeExit)(JNIEnv *env, jobject self)
{
	record("nativeExit");
}

JNIEXPORT jstring JNICALL ACT(nativeGetLocalText)(JNIEnv *env, jobject self, jstring s)
{
	const char *t = text(env, s);
	record("nativeGetLocalText %s", t);
	text_end(env, s, t);
	return s;
}

JNIEXPORT void JNICALL ACT(nativeShowMessageBox)(JNIEnv *env, jobject self, jstring title, jstring msg)
{
	record_strings(env, "nativeShowMessageBox", title, msg);
}

JNIEXPORT void JNICALL ACT(nativePurchaseSuccess)(JNIEnv *env, jobject self, jint code, jstring order)
{
	record_int_strings(env, "nativePurchaseSuccess", code, order, NULL);
}

JNIEXPORT void JNICALL ACT(nativePurchaseSuccessReceipt)(JNIEnv *env, jclass cls, jint code, jstring order, jstring receipt)
{
	record_int_strings(env, "nativePurchaseSuccessReceipt", code, order, receipt);
}

JNIEXPORT jstring JNICALL ACT(nativeGetNotifyUrl)(JNIEnv *env, jobject self)
{
	record("nativeGetNotifyUrl");
	return (*env)->NewStringUTF(env, "https://localhost/notify");
}

JNIEXPORT void JNICALL ACT(nativeRewardedVideoLoaded)(JNIEnv *env, jclass cls)
{
	record("nativeRewardedVideoLoaded");
}

JNIEXPORT void JNICALL ACT(nativeRewardedVideoAdShowFailed)(JNIEnv *env, jclass cls)
{
	record("nativeRewardedVideoAdShowFailed");
}

JNIEXPORT void JNICALL ACT(nativeRewardedVideoRewarded)(JNIEnv *env, jclass cls)
{
	record("nativeRewardedVideoRewarded");
}

JNIEXPORT void JNICALL ACT(nativeRewardedVideoClosed)(JNIEnv *env, jclass cls)
{
	record("nativeRewardedVideoClosed");
}

JNIEXPORT void JNICALL ACT(nativeRewardedVideoOpened)(JNIEnv *env, jclass cls)
{
	record("nativeRewardedVideoOpened");
}

JNIEXPORT void JNICALL ACT(nativeQuerySuccessReceipt)(JNIEnv *env, jclass cls, jint code, jstring order, jstring receipt)
{
	record_int_strings(env, "nativeQuerySuccessReceipt", code, order, receipt);
}

JNIEXPORT void JNICALL ACT(naticeRewardedVedeoDontRewarded)(JNIEnv *env, jclass cls)
{
	record("naticeRewardedVedeoDontRewarded");
}

JNIEXPORT void JNICALL ACT(nativeSetPaths)(JNIEnv *env, jobject self, jobject ctx, jobject assets, jstring path, jstring mccmnc)
{
	record_strings(env, "nativeSetPaths", path, mccmnc);
}

JNIEXPORT void JNICALL ACT(nativeIdentity)(JNIEnv *env, jobject self)
{
	record("nativeIdentity");
}

JNIEXPORT void JNICALL ACT(nativeMouseScrollWheel)(JNIEnv *env, jobject self, jfloat scroll)
{
	record("nativeMouseScrollWheel %.1f", scroll);
}

JNIEXPORT void JNICALL AD(nativeSetRewardedVideoSupport)(JNIEnv *env, jclass cls, jboolean support)
{
	record("nativeSetRewardedVideoSupport %s", support ? "true" : "false");
}

JNIEXPORT void JNICALL AD(nativeSetRewardedTimes)(JNIEnv *env, jclass cls, jint times)
{
	record("nativeSetRewardedTimes %d", times);
}

JNIEXPORT void JNICALL AD(nativeSetRewardedCD)(JNIEnv *env, jclass cls, jint cd)
{
	record("nativeSetRewardedCD %d", cd);
}

JNIEXPORT jstring JNICALL AD(nativeGetDeviceID)(JNIEnv *env, jclass cls)
{
	record("nativeGetDeviceID");
	return (*env)->NewStringUTF(env, "engine-device-1");
}
