/*
 * Loads the feature-compare native library once at class load and initialises the inherited search
 * engine with fixed arguments. It then hands out one shared FeatureSe.
 */
package net.obvaria.cassdk;

import net.obvaria.sdk.fse.BaseFeatureSearchEngine;
import net.obvaria.sdk.fse.FeatureSe;

public class FseAndroidBridge extends BaseFeatureSearchEngine{
    private final static String DEFAULT_LIB_NAME = "FS_FaceFeatureCompare";
    private final static FeatureSe FSE_INSTANCE = 
            new FeatureSeImpl(FseAndroidBridge.class.getName());
    static{
        try {
            System.loadLibrary(DEFAULT_LIB_NAME);
            init(0,256,0.75f,1024); // 按默认参数初始化
            // Set only after both the load and init() return without throwing.
            libraryLoaded = true;
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }
    protected FseAndroidBridge() {
    }
    /**
     * 获取 {@link FeatureSe}实例
     * @return 如果所需动态库加载成功返回 {@link FeatureSe}唯一实例，否则返回null
     */
    public static FeatureSe getFeatureSe() {
        return isLibraryLoaded() ? FSE_INSTANCE : null;
    }
}
