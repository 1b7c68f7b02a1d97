/*
 * Immutable search hit that pairs a feature id with its similarity; it can only be constructed
 * inside this package, including by the native search.
 */
package net.obvaria.sdk.fse;

/**
 * 特征搜索结果
 */
public class FseResult {
	private final String featureId;
	private final double similarity;

	/** 由native搜索调用 */
	FseResult(String featureId, double similarity) {
		this.featureId = featureId;
		this.similarity = similarity;
	}
	public String getFeatureId() {
		return featureId;
	}
	public double getSimilarity() {
		return similarity;
	}
}
