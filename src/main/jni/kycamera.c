/*
 * kycamera: the native image processing of FrameSet.
 * Pixels are Android ARGB ints (0xAARRGGBB).
 */
#include <jni.h>

#define ALPHA(p)	(((p) >> 24) & 0xFF)
#define RED(p)		(((p) >> 16) & 0xFF)
#define GREEN(p)	(((p) >> 8) & 0xFF)
#define BLUE(p)		((p) & 0xFF)
#define ARGB(a, r, g, b)	((jint) (((unsigned) (a) << 24) | ((r) << 16) | ((g) << 8) | (b)))

/* each pixel's grey value, its alpha kept */
JNIEXPORT void JNICALL Java_net_ixvolia_games_kycam_zhtw_googleplay_free_FrameSet_grayscaleJni(
		JNIEnv *env, jclass clazz, jintArray dest, jintArray src, jint width, jint height) {
	jint *d = (*env)->GetIntArrayElements(env, dest, NULL);
	jint *s = (*env)->GetIntArrayElements(env, src, NULL);
	int i;

	for (i = 0; i < width * height; i++) {
		jint p = s[i];
		int grey = (RED(p) * 299 + GREEN(p) * 587 + BLUE(p) * 114) / 1000;
		d[i] = ARGB(ALPHA(p), grey, grey, grey);
	}
	(*env)->ReleaseIntArrayElements(env, src, s, JNI_ABORT);
	(*env)->ReleaseIntArrayElements(env, dest, d, 0);
}

/* fore laid over back by fore's alpha; dest may be back itself */
JNIEXPORT void JNICALL Java_net_ixvolia_games_kycam_zhtw_googleplay_free_FrameSet_normalWithAlphaJni(
		JNIEnv *env, jclass clazz, jintArray dest, jintArray fore, jintArray back, jint width, jint height) {
	jint *d = (*env)->GetIntArrayElements(env, dest, NULL);
	jint *f = (*env)->GetIntArrayElements(env, fore, NULL);
	jint *b = (*env)->GetIntArrayElements(env, back, NULL);
	int i;

	for (i = 0; i < width * height; i++) {
		jint fp = f[i], bp = b[i];
		int fa = ALPHA(fp), ba = 255 - fa;
		d[i] = ARGB(fa + ALPHA(bp) * ba / 255,
				(RED(fp) * fa + RED(bp) * ba) / 255,
				(GREEN(fp) * fa + GREEN(bp) * ba) / 255,
				(BLUE(fp) * fa + BLUE(bp) * ba) / 255);
	}
	(*env)->ReleaseIntArrayElements(env, back, b, JNI_ABORT);
	(*env)->ReleaseIntArrayElements(env, fore, f, JNI_ABORT);
	(*env)->ReleaseIntArrayElements(env, dest, d, 0);
}

/* the width x height landscape image turned a quarter turn clockwise into a height x width portrait one */
JNIEXPORT void JNICALL Java_net_ixvolia_games_kycam_zhtw_googleplay_free_FrameSet_landscape2PortraitJni(
		JNIEnv *env, jclass clazz, jintArray dest, jintArray src, jint width, jint height) {
	jint *d = (*env)->GetIntArrayElements(env, dest, NULL);
	jint *s = (*env)->GetIntArrayElements(env, src, NULL);
	int x, y;

	for (y = 0; y < height; y++) {
		for (x = 0; x < width; x++) {
			d[x * height + (height - 1 - y)] = s[y * width + x];
		}
	}
	(*env)->ReleaseIntArrayElements(env, src, s, JNI_ABORT);
	(*env)->ReleaseIntArrayElements(env, dest, d, 0);
}
