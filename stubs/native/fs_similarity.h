/*
 * Stand-in, not the real face SDK: the similarity of two 512-double features, shared by the
 * FS_AndroidFaceSDK and FS_FaceFeatureCompare stand-ins.
 */
#ifndef FS_SIMILARITY_H
#define FS_SIMILARITY_H

#define FS_FEATURE_LEN 512
#define FS_FEATURE_BYTES (FS_FEATURE_LEN * 8)

/* dot product of two features, clamped to [0, 1] */
static double fs_similarity(const double *f1, const double *f2)
{
	double dot = 0;
	for (int i = 0; i < FS_FEATURE_LEN; ++i)
		dot += f1[i] * f2[i];
	return dot < 0 ? 0 : dot > 1 ? 1 : dot;
}

#endif
