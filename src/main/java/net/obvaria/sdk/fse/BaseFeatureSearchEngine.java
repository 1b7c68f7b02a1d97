/*
 * JNI entry points for one native feature search engine shared by the whole process. Add, remove
 * and search are static native methods, and FeatureSeImpl exposes them as the FeatureSe interface.
 * Those three natives are static synchronized, so calls from all threads and instances take turns
 * on the class object. Subclasses set libraryLoaded.
 */
package net.obvaria.sdk.fse;

/**
 * 人脸特征搜索引擎JNI接口基类,子类负责加载动态库并调用{@link #init(int, int, float, int)}
 */
public abstract class BaseFeatureSearchEngine {
	/**
	 * 动态库加载并初始化成功后由子类设置为true
	 */
	protected static boolean libraryLoaded = false;

	public static boolean isLibraryLoaded() {
		return libraryLoaded;
	}
	/**
	 * 初始化搜索引擎
	 * @param threads 搜索线程数,0为默认
	 * @param maxRows 搜索返回最大行数
	 * @param loadFactor 特征表负载因子
	 * @param initialCapacity 特征表初始容量
	 */
	protected static native void init(int threads, int maxRows, float loadFactor, int initialCapacity);

	protected static synchronized native boolean nativeAddFeature(String featureId, byte[] feature);

	protected static synchronized native boolean nativeRemoveFeature(String featureId);

	protected static synchronized native FseResult[] nativeSearchCode(byte[] feature, double similarity, int rows);

	/**
	 * {@link FeatureSe}实现,调用native搜索引擎
	 */
	protected static class FeatureSeImpl implements FeatureSe {
		/**
		 * Used only as the toString result, which tests compare with the bridge class name.
		 */
		private final String bridgeName;

		/**
		 * @param bridgeName 加载动态库的桥接类名
		 */
		public FeatureSeImpl(String bridgeName) {
			this.bridgeName = bridgeName;
		}
		@Override
		public boolean addFeature(String featureId, byte[] feature) {
			// Every instance delegates to the same static native state, so a feature added through
			// one instance is visible through all others.
			return nativeAddFeature(featureId, feature);
		}
		@Override
		public boolean removeFeature(String featureId) {
			return nativeRemoveFeature(featureId);
		}
		@Override
		public FseResult[] searchCode(byte[] feature, double similarity, int rows) {
			return nativeSearchCode(feature, similarity, rows);
		}
		@Override
		public String toString() {
			return bridgeName;
		}
	}
}
