/*
 * Stand-in for the native feature search library libFS_FaceFeatureCompare, which cannot be had here:
 * an in-memory table of id -> 4096-byte code, searched one entry after another (threads unused).
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include "fs_similarity.h"

#define FN(name) Java_net_obvaria_sdk_fse_BaseFeatureSearchEngine_##name

typedef struct {
	char *id;
	double feature[FS_FEATURE_LEN];
} entry;

typedef struct {
	int index;
	double similarity;
} hit;

static entry *table;
static int count, capacity, max_rows;
static float load_factor;

JNIEXPORT void JNICALL FN(init)(JNIEnv *env, jclass cls, jint threads, jint maxRows, jfloat loadFactor,
		jint initialCapacity)
{
	max_rows = maxRows;
	load_factor = loadFactor > 0 && loadFactor <= 1 ? loadFactor : 0.75f;
	capacity = initialCapacity > 0 ? initialCapacity : 16;
	table = realloc(table, sizeof(entry) * capacity);
}

/* index of the entry with this id, or -1 */
static int find(const char *id)
{
	int at = count - 1;
	while (at >= 0 && strcmp(table[at].id, id) != 0)
		--at;
	return at;
}

JNIEXPORT jboolean JNICALL FN(nativeAddFeature)(JNIEnv *env, jclass cls, jstring featureId, jbyteArray feature)
{
	if (featureId == NULL || feature == NULL || (*env)->GetArrayLength(env, feature) != FS_FEATURE_BYTES)
		return JNI_FALSE;
	const char *id = (*env)->GetStringUTFChars(env, featureId, NULL);
	int at = find(id);
	if (at < 0) {
		if (count + 1 > capacity * load_factor) {
			capacity *= 2;
			table = realloc(table, sizeof(entry) * capacity);
		}
		at = count++;
		table[at].id = strdup(id);
	}
	(*env)->ReleaseStringUTFChars(env, featureId, id);
	(*env)->GetByteArrayRegion(env, feature, 0, FS_FEATURE_BYTES, (jbyte *)table[at].feature);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(nativeRemoveFeature)(JNIEnv *env, jclass cls, jstring featureId)
{
	if (featureId == NULL)
		return JNI_FALSE;
	const char *id = (*env)->GetStringUTFChars(env, featureId, NULL);
	int at = find(id);
	(*env)->ReleaseStringUTFChars(env, featureId, id);
	if (at < 0)
		return JNI_FALSE;
	free(table[at].id);
	table[at] = table[--count];
	return JNI_TRUE;
}

/* best first */
static int by_similarity(const void *a, const void *b)
{
	double d = ((const hit *)b)->similarity - ((const hit *)a)->similarity;
	return d > 0 ? 1 : d < 0 ? -1 : 0;
}

JNIEXPORT jobjectArray JNICALL FN(nativeSearchCode)(JNIEnv *env, jclass cls, jbyteArray feature,
		jdouble similarity, jint rows)
{
	jclass result = (*env)->FindClass(env, "net/obvaria/sdk/fse/FseResult");
	jmethodID create = (*env)->GetMethodID(env, result, "<init>", "(Ljava/lang/String;D)V");
	double code[FS_FEATURE_LEN];
	int found = 0;
	hit *hits = malloc(sizeof(hit) * (count + 1));
	if (feature != NULL && (*env)->GetArrayLength(env, feature) == FS_FEATURE_BYTES) {
		(*env)->GetByteArrayRegion(env, feature, 0, FS_FEATURE_BYTES, (jbyte *)code);
		for (int i = 0; i < count; ++i) {
			double s = fs_similarity(code, table[i].feature);
			if (s >= similarity)
				hits[found++] = (hit){i, s};
		}
	}
	qsort(hits, found, sizeof(hit), by_similarity);
	found = found < rows ? found : rows < 0 ? 0 : rows;
	found = found < max_rows ? found : max_rows;
	jobjectArray out = (*env)->NewObjectArray(env, found, result, NULL);
	for (int i = 0; i < found; ++i) {
		jstring id = (*env)->NewStringUTF(env, table[hits[i].index].id);
		jobject one = (*env)->NewObject(env, result, create, id, hits[i].similarity);
		(*env)->SetObjectArrayElement(env, out, i, one);
		(*env)->DeleteLocalRef(env, one);
		(*env)->DeleteLocalRef(env, id);
	}
	free(hits);
	return out;
}
