package net.obvaria.sdk.fse;

/**
 * 人脸特征搜索引擎接口
 */
public interface FeatureSe {
	/**
	 * 添加特征码,featureId已存在时替换
	 * @return 特征码长度不是4096字节时返回false
	 */
	boolean addFeature(String featureId, byte[] feature);

	/**
	 * 删除特征码
	 * @return featureId不存在时返回false
	 */
	boolean removeFeature(String featureId);

	/**
	 * 搜索相似度不小于similarity的特征码,相似度高的在前
	 * @param rows 最多返回行数(不超过初始化时的maxRows)
	 */
	FseResult[] searchCode(byte[] feature, double similarity, int rows);
}
