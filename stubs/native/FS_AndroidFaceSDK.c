/*
 * Stand-in for the native face SDK libFS_AndroidFaceSDK, which cannot be had here.
 * Licence: FDInit and FFInit refuse every licence (-406, SDK_FAIL_LICENSE_COMPARE).
 * Detection: a face is a bright (grey >= 128) 4-connected region of at least 16 pixels.
 * Feature: the face box sampled on 32 x 16 grey cells, minus its mean, scaled to length 1.
 */
#include <jni.h>
#include <stdlib.h>
#include <math.h>
#include "fs_similarity.h"

#define FDDATA_LEN 61
#define MIN_FACE_PIXELS 16
#define FAIL_LICENSE_COMPARE (-406)
#define IMG_ARG_ERROR (-65)
#define FN(name) Java_net_obvaria_cassdk_CasAndroidArmBridge_##name

JNIEXPORT jint JNICALL FN(FDInit)(JNIEnv *env, jclass cls, jbyteArray code, jbyteArray key, jbyteArray path,
		jint minl, jint maxl, jdouble threshold, jlongArray handle)
{
	return FAIL_LICENSE_COMPARE;
}

JNIEXPORT jint JNICALL FN(FFInit)(JNIEnv *env, jclass cls, jbyteArray code, jbyteArray key, jbyteArray path,
		jlongArray handle)
{
	return FAIL_LICENSE_COMPARE;
}

JNIEXPORT void JNICALL FN(FDDestroy)(JNIEnv *env, jclass cls, jlong handle)
{
}

JNIEXPORT void JNICALL FN(FFDestroy)(JNIEnv *env, jclass cls, jlong handle)
{
}

JNIEXPORT jstring JNICALL FN(FDgetVersion)(JNIEnv *env, jclass cls)
{
	return (*env)->NewStringUTF(env, "FS_FD stand-in 1.0");
}

JNIEXPORT jstring JNICALL FN(FFgetVersion)(JNIEnv *env, jclass cls)
{
	return (*env)->NewStringUTF(env, "FS_FF stand-in 1.0");
}

/* grey values of a BGR image, NULL when the image is not width * height * 3 bytes at least */
static unsigned char *grey_image(JNIEnv *env, jbyteArray bgr, jint width, jint height)
{
	if (bgr == NULL || width <= 0 || height <= 0 || (*env)->GetArrayLength(env, bgr) / 3 / width < height)
		return NULL;
	int n = width * height;
	unsigned char *grey = malloc(n);
	jbyte *pix = (*env)->GetByteArrayElements(env, bgr, NULL);
	for (int i = 0; i < n; ++i) {
		unsigned char *p = (unsigned char *)pix + i * 3;
		grey[i] = (p[0] + p[1] + p[2]) / 3;
	}
	(*env)->ReleaseByteArrayElements(env, bgr, pix, JNI_ABORT);
	return grey;
}

static void set_point(double *rec, int point, double x, double y)
{
	rec[10 + point * 2] = x;
	rec[11 + point * 2] = y;
}

/* fills one record from a region's box, pixel count and grey sum */
static void face_record(double *rec, const unsigned char *grey, int width,
		int left, int top, int w, int h, int count, double sum)
{
	double diff = 0;
	for (int y = top; y < top + h; ++y)
		for (int x = left; x + 1 < left + w; ++x)
			diff += abs(grey[y * width + x + 1] - grey[y * width + x]);
	int pairs = (w - 1) * h;
	rec[0] = left;
	rec[1] = top;
	rec[2] = w;
	rec[3] = h;
	rec[4] = (double)count / (w * h);
	rec[5] = rec[6] = rec[7] = 0;
	rec[8] = pairs > 0 ? diff / pairs * 100 / 255 : 0;
	rec[9] = sum / count;
	for (int p = 0; p < 25; ++p)
		set_point(rec, p, left + 0.5 * w, top + 0.5 * h);
	static const int left_eye[] = {0, 16, 17, 18}, right_eye[] = {1, 19, 20, 21};
	for (int i = 0; i < 4; ++i) {
		set_point(rec, left_eye[i], left + 0.3 * w, top + 0.4 * h);
		set_point(rec, right_eye[i], left + 0.7 * w, top + 0.4 * h);
	}
	set_point(rec, 7, left + 0.5 * w, top + 0.6 * h);
	set_point(rec, 14, left + 0.5 * w, top + 0.8 * h);
	rec[60] = rec[4];
}

JNIEXPORT jint JNICALL FN(FDDetect)(JNIEnv *env, jclass cls, jlong handle, jbyteArray bgr,
		jint width, jint height, jdoubleArray rect)
{
	unsigned char *grey = grey_image(env, bgr, width, height);
	if (grey == NULL || rect == NULL) {
		free(grey);
		return IMG_ARG_ERROR;
	}
	int n = width * height, max = (*env)->GetArrayLength(env, rect) / FDDATA_LEN, faces = 0;
	unsigned char *seen = calloc(n, 1);
	int *stack = malloc(sizeof(int) * n);
	double *out = (*env)->GetDoubleArrayElements(env, rect, NULL);
	for (int start = 0; start < n && faces < max; ++start) {
		if (seen[start] || grey[start] < 128)
			continue;
		int top = 0, minx = width, miny = height, maxx = 0, maxy = 0, count = 0;
		double sum = 0;
		seen[start] = 1;
		stack[top++] = start;
		while (top > 0) {
			int i = stack[--top], x = i % width, y = i / width;
			int next[4] = {x > 0 ? i - 1 : -1, x + 1 < width ? i + 1 : -1, y > 0 ? i - width : -1, y + 1 < height ? i + width : -1};
			++count;
			sum += grey[i];
			minx = x < minx ? x : minx;
			maxx = x > maxx ? x : maxx;
			miny = y < miny ? y : miny;
			maxy = y > maxy ? y : maxy;
			for (int k = 0; k < 4; ++k)
				if (next[k] >= 0 && !seen[next[k]] && grey[next[k]] >= 128) {
					seen[next[k]] = 1;
					stack[top++] = next[k];
				}
		}
		if (count >= MIN_FACE_PIXELS)
			face_record(out + faces++ * FDDATA_LEN, grey, width, minx, miny, maxx - minx + 1, maxy - miny + 1, count, sum);
	}
	(*env)->ReleaseDoubleArrayElements(env, rect, out, 0);
	free(stack);
	free(seen);
	free(grey);
	return faces;
}

/* the feature of the face whose record is rect; -65 for a bad image or record, or an output array under out_len */
static int extract(JNIEnv *env, jbyteArray bgr, jint width, jint height, jdoubleArray rect, jarray out, int out_len,
		double *feature)
{
	if (rect == NULL || (*env)->GetArrayLength(env, rect) < FDDATA_LEN || out == NULL
			|| (*env)->GetArrayLength(env, out) < out_len)
		return IMG_ARG_ERROR;
	unsigned char *grey = grey_image(env, bgr, width, height);
	if (grey == NULL)
		return IMG_ARG_ERROR;
	double box[4], mean = 0, norm = 0;
	(*env)->GetDoubleArrayRegion(env, rect, 0, 4, box);
	for (int r = 0; r < 32; ++r)
		for (int c = 0; c < 16; ++c) {
			int x = (int)(box[0] + (c + 0.5) * box[2] / 16), y = (int)(box[1] + (r + 0.5) * box[3] / 32);
			x = x < 0 ? 0 : x >= width ? width - 1 : x;
			y = y < 0 ? 0 : y >= height ? height - 1 : y;
			feature[r * 16 + c] = grey[y * width + x];
			mean += feature[r * 16 + c] / FS_FEATURE_LEN;
		}
	free(grey);
	for (int i = 0; i < FS_FEATURE_LEN; ++i) {
		feature[i] -= mean;
		norm += feature[i] * feature[i];
	}
	norm = sqrt(norm);
	for (int i = 0; i < FS_FEATURE_LEN; ++i)
		feature[i] = norm > 0 ? feature[i] / norm : 0;
	return 0;
}

JNIEXPORT jint JNICALL FN(FFFeaExtract)(JNIEnv *env, jclass cls, jlong handle, jbyteArray bgr,
		jint width, jint height, jdoubleArray feature, jdoubleArray rect)
{
	double values[FS_FEATURE_LEN];
	int ret = extract(env, bgr, width, height, rect, feature, FS_FEATURE_LEN, values);
	if (ret == 0)
		(*env)->SetDoubleArrayRegion(env, feature, 0, FS_FEATURE_LEN, values);
	return ret;
}

JNIEXPORT jint JNICALL FN(FFFeaExtractByte)(JNIEnv *env, jclass cls, jlong handle, jbyteArray bgr,
		jint width, jint height, jbyteArray feature, jdoubleArray rect)
{
	double values[FS_FEATURE_LEN];
	int ret = extract(env, bgr, width, height, rect, feature, FS_FEATURE_BYTES, values);
	if (ret == 0)
		(*env)->SetByteArrayRegion(env, feature, 0, FS_FEATURE_BYTES, (jbyte *)values);
	return ret;
}

JNIEXPORT jdouble JNICALL FN(FFSimilarity)(JNIEnv *env, jclass cls, jdoubleArray feature1, jdoubleArray feature2)
{
	double f1[FS_FEATURE_LEN], f2[FS_FEATURE_LEN];
	if (feature1 == NULL || feature2 == NULL || (*env)->GetArrayLength(env, feature1) < FS_FEATURE_LEN
			|| (*env)->GetArrayLength(env, feature2) < FS_FEATURE_LEN)
		return 0;
	(*env)->GetDoubleArrayRegion(env, feature1, 0, FS_FEATURE_LEN, f1);
	(*env)->GetDoubleArrayRegion(env, feature2, 0, FS_FEATURE_LEN, f2);
	return fs_similarity(f1, f2);
}

JNIEXPORT jdouble JNICALL FN(FFSimilarityByte)(JNIEnv *env, jclass cls, jbyteArray feature1, jbyteArray feature2)
{
	double f1[FS_FEATURE_LEN], f2[FS_FEATURE_LEN];
	if (feature1 == NULL || feature2 == NULL || (*env)->GetArrayLength(env, feature1) != FS_FEATURE_BYTES
			|| (*env)->GetArrayLength(env, feature2) != FS_FEATURE_BYTES)
		return 0;
	(*env)->GetByteArrayRegion(env, feature1, 0, FS_FEATURE_BYTES, (jbyte *)f1);
	(*env)->GetByteArrayRegion(env, feature2, 0, FS_FEATURE_BYTES, (jbyte *)f2);
	return fs_similarity(f1, f2);
}
