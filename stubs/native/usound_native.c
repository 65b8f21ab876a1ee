/*
 * usound_native.c - stand-in for usound-native, the maker's DSP core, which can't be had here.
 *
 * It makes no sound and reads no microphone. It implements the 12 natives of
 * co.solvotia.uSoundLib.uSoundCore.cppGlueIface.header.uSoundNativeCoreJNI and only keeps state:
 * engine parameters by id (0x0000-0xFFFF), per-index volumes, the running flag, the engine type
 * and the output device. A parameter that was never set reads 0.
 *
 * The one computed reading is the tone generator's level, parameter 0xB008 (TGR group 0xB000),
 * which the app reads as the answered level in dB HL:
 *   0xB000  bypass: writing 0 starts the generator at the start level, writing non-zero stops it
 *           and keeps the reading of that moment in 0xB008
 *   0xB002  floor (lowest level)       0xB005  start level
 *   0xB004  ramp time in ms            0xB006  ceiling (highest level)
 *   0xB007  direction: 0 holds, 1 climbs from start to ceiling in the ramp time,
 *           -3 falls three times as fast
 *   0xB008  while the generator runs: the value written to 0xB008 before it started, plus the
 *           climb since the start (the level now less the start level). The app writes 10, so a
 *           tone answered at its start reads 10, and more the later the person answers.
 * The level moves linearly and stays between floor and ceiling. A write to 0xB001-0xB008 while
 * the generator runs first fixes the level reached so far, so changes take effect from that
 * moment. Elapsed time comes from android.os.SystemClock.uptimeMillis, the clock of the handlers
 * that time the app's ramp, hold and fall.
 * Build: gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *            -o libusound-native.so stubs/native/usound_native.c
 */
#include <jni.h>
#include <string.h>

#define PARAM_COUNT  0x10000
#define VOLUME_COUNT 256
#define MAX_VOLUME   100

#define TGR_BYPASS   0xB000
#define TGR_FLOOR    0xB002
#define TGR_RAMP_MS  0xB004
#define TGR_START    0xB005
#define TGR_CEILING  0xB006
#define TGR_DIR      0xB007
#define TGR_LEVEL    0xB008

static float params[PARAM_COUNT];
static int volumes[VOLUME_COUNT];
static int running;
static int engine_type;
static int usb_record_volume;
static int out_route, out_rate, out_buffer;
static char out_name[128], out_maker[128], wav_path[512];

static int tone_on;          /* generator enabled (0xB000 written 0) */
static float tone_anchor;    /* level at tone_since */
static double tone_since;    /* seconds of SystemClock.uptimeMillis */
static float tone_base;      /* 0xB008 reading at level tone_base_level */
static float tone_base_level;

static double now_seconds(JNIEnv *env)
{
	jclass clock = (*env)->FindClass(env, "android/os/SystemClock");
	jmethodID uptime = (*env)->GetStaticMethodID(env, clock, "uptimeMillis", "()J");
	jlong ms = (*env)->CallStaticLongMethod(env, clock, uptime);

	(*env)->DeleteLocalRef(env, clock);
	return ms / 1000.0;
}

/* Level of the tone generator now: linear from the anchor, clamped to floor and ceiling. */
static float tone_level(JNIEnv *env)
{
	float start = params[TGR_START], ceiling = params[TGR_CEILING], lowest = params[TGR_FLOOR];
	float ramp_s = params[TGR_RAMP_MS] / 1000.0f, rate = 0.0f, level;

	if (ramp_s > 0.0f && ceiling > start)
		rate = (ceiling - start) / ramp_s;
	level = tone_anchor + params[TGR_DIR] * rate * (float)(now_seconds(env) - tone_since);
	if (lowest < ceiling) {
		if (level > ceiling)
			level = ceiling;
		if (level < lowest)
			level = lowest;
	}
	return level;
}

/* The 0xB008 reading: the base plus the climb since the base level; the kept one when stopped. */
static float tone_reading(JNIEnv *env)
{
	if (!tone_on)
		return params[TGR_LEVEL];
	return tone_base + tone_level(env) - tone_base_level;
}

static void tone_set_anchor(JNIEnv *env, float level)
{
	tone_anchor = level;
	tone_since = now_seconds(env);
}

static void copy_jstring(JNIEnv *env, jstring s, char *dst, size_t size)
{
	const char *chars;

	dst[0] = '\0';
	if (s == NULL || (chars = (*env)->GetStringUTFChars(env, s, NULL)) == NULL)
		return;
	strncpy(dst, chars, size - 1);
	dst[size - 1] = '\0';
	(*env)->ReleaseStringUTFChars(env, s, chars);
}

#define JNI_NAME(name) Java_co_solvotia_uSoundLib_uSoundCore_cppGlueIface_header_uSoundNativeCoreJNI_##name

JNIEXPORT jfloat JNICALL JNI_NAME(getEngineParam)(JNIEnv *env, jclass cls, jint p)
{
	if (p < 0 || p >= PARAM_COUNT)
		return 0.0f;
	return p == TGR_LEVEL ? tone_reading(env) : params[p];
}

JNIEXPORT jint JNICALL JNI_NAME(setEngineParam)(JNIEnv *env, jclass cls, jint p, jfloat v)
{
	if (p < 0 || p >= PARAM_COUNT)
		return -1;
	if (p == TGR_BYPASS) {
		if (v == 0.0f && !tone_on) {
			tone_on = 1;
			tone_base = params[TGR_LEVEL];
			tone_base_level = params[TGR_START];
			tone_set_anchor(env, params[TGR_START]);
		} else if (v != 0.0f && tone_on) {
			params[TGR_LEVEL] = tone_reading(env);
			tone_on = 0;
		}
	} else if (tone_on && p > TGR_BYPASS && p <= TGR_LEVEL) {
		tone_set_anchor(env, tone_level(env));
		if (p == TGR_LEVEL) {
			tone_base = v;
			tone_base_level = tone_anchor;
		}
	}
	params[p] = v;
	return 0;
}

JNIEXPORT jint JNICALL JNI_NAME(getMaxVolume)(JNIEnv *env, jclass cls)
{
	return MAX_VOLUME;
}

JNIEXPORT jint JNICALL JNI_NAME(setVolume)(JNIEnv *env, jclass cls, jint p, jint v)
{
	if (p < 0 || p >= VOLUME_COUNT)
		return -1;
	volumes[p] = v < 0 ? 0 : (v > MAX_VOLUME ? MAX_VOLUME : v);
	return 0;
}

JNIEXPORT jint JNICALL JNI_NAME(getVolume)(JNIEnv *env, jclass cls, jint p)
{
	if (p < 0 || p >= VOLUME_COUNT)
		return 0;
	return volumes[p];
}

/* Java names these destination, channelNumber, sampleRate, manufacturer, model, but
 * UsoundLibAdapter.reinitialize passes route, sample rate, buffer size, Build.MODEL and
 * Build.MANUFACTURER in that order; they are named here by what arrives. */
JNIEXPORT jint JNICALL JNI_NAME(setOutputDevice)(JNIEnv *env, jclass cls, jint route,
		jint sampleRate, jint bufferSize, jstring deviceName, jstring deviceMaker)
{
	out_route = route;
	out_rate = sampleRate;
	out_buffer = bufferSize;
	copy_jstring(env, deviceName, out_name, sizeof(out_name));
	copy_jstring(env, deviceMaker, out_maker, sizeof(out_maker));
	return 0;
}

JNIEXPORT void JNICALL JNI_NAME(readWavFile)(JNIEnv *env, jclass cls, jstring p)
{
	copy_jstring(env, p, wav_path, sizeof(wav_path));
}

JNIEXPORT jint JNICALL JNI_NAME(start)(JNIEnv *env, jclass cls)
{
	running = 1;
	return 0;
}

JNIEXPORT jint JNICALL JNI_NAME(stop)(JNIEnv *env, jclass cls, jboolean p)
{
	running = 0;
	return 0;
}

JNIEXPORT jboolean JNICALL JNI_NAME(isRunning)(JNIEnv *env, jclass cls)
{
	return running ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL JNI_NAME(setEngineType)(JNIEnv *env, jclass cls, jint type)
{
	engine_type = type;
	return 0;
}

JNIEXPORT void JNICALL JNI_NAME(setUsbRecordVolume)(JNIEnv *env, jclass cls, jint volume)
{
	usb_record_volume = volume;
}
