/*
 * Builds an ImageLoaderOption from heap-derived cache sizes, app settings and statistics hooks,
 * then hands it to the given initializer. register fills the options, attaches load and network
 * statistics and the exception listener, and calls registerHttpClient before initialize so the
 * chosen HTTP client is already part of the options. Loader exceptions are sent to ErrorReporter
 * through one shared static listener.
 */
package com.ss.android.framework.image.register;

import com.bytedance.frameworks.baselib.network.http.HttpClient;
import com.bytedance.ttnet.TTNetClientProvider;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.DebugSwitch;
import com.ss.android.buzz.BuzzSpModel;
import com.ss.android.framework.image.statictics.ImageLoadStatistics;
import com.ss.android.framework.image.statictics.ImageNetworkStatistics;
import com.ss.android.framework.imageloader.base.BitmapCacheConfig;
import com.ss.android.framework.imageloader.base.ExceptionListener;
import com.ss.android.framework.imageloader.base.ImageLoaderInitializer;
import com.ss.android.framework.imageloader.base.ImageLoaderOption;
import com.ss.android.framework.imageloader.base.request.RequestConfig;
import com.ss.android.framework.imageloader.base.statistics.ClientType;
import com.ss.android.framework.retrofit.config.NetworkConfig;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.framework.statistic.ErrorReporter;
import com.ss.android.network.threadpool.ThreadPoolManager;
import com.ss.android.utils.kit.Logger;

public class ImageLoaderServiceRegister {

    /**
     * A single static listener instance is shared by every register call, so all loaders report
     * through the same path.
     */
    private static ExceptionListener errorLogger = e -> logError(e);

    public static void register(ImageLoaderInitializer initializer) {
        // Example with a 256 MiB heap (268,435,456 bytes): memCacheSize is 268,435,456 / 24 =
        // 11,184,810 and the bitmap cache limit is 268,435,456 * 2 / 24 = 22,369,621, both rounded
        // down by integer division.
        long maxMemory = (int) Runtime.getRuntime().maxMemory();//获取系统分配给应用的总内存大小
        long memCacheSize = maxMemory / 24;
        long bitMapMemoryCacheSize = maxMemory * 2 / 24;
        // The disk cache is a fixed 10 MiB regardless of heap size.
        long diskCacheSize = 10 * 1024 * 1024;

        ImageLoaderOption options = new ImageLoaderOption(BaseApplication.getAppContext(), ThreadPoolManager.networkExecutor, ThreadPoolManager.decodeExecutor, ThreadPoolManager.backgroundExecutor);
        BitmapCacheConfig memoryCache = new BitmapCacheConfig();
        memoryCache.setMaxSize(bitMapMemoryCacheSize);
        RequestConfig requestConfig = new RequestConfig();
        options.setDebugEnabled(DebugSwitch.isEnabled());
        // fresco 打包不开启日志打点
        options.setLogEnabled(AppSettings.getInstance().values.enableImageLog.getValue() || BuzzSpModel.INSTANCE.getEnableImageDebug().getValue());
        options.setMemoryCacheSize(memCacheSize);
        options.setBitmapCacheConfig(memoryCache);
        options.setDiskCacheSize(diskCacheSize);
        options.setRequestConfig(requestConfig);
        options.setLoadStatistics(ImageLoadStatistics.create(BaseApplication.getAppContext()));
        options.setNetworkStatistics(ImageNetworkStatistics.create(BaseApplication.getAppContext()));
        options.setExceptionListener(errorLogger);
        // Must run before initialize, since the initializer receives the options as they stand at
        // that point.
        registerHttpClient(options);
        initializer.initialize(options);
    }

    /**
     * Only sets a client when TTNet is enabled and returns a non-null HttpClient; otherwise the
     * options keep whatever client they already have. The type defaults to TT_OKHTTP3 and switches
     * to CORNET when TTNet reports a Cronet client. Any exception is logged at debug level and
     * swallowed, so register still proceeds to initialize.
     */
    private static void registerHttpClient(ImageLoaderOption options) {
        try {
            if (NetworkConfig.isTtnetEnabled()) {
                String urlHost = "";
                HttpClient httpClient = TTNetClientProvider.getHttpClient(urlHost);
                ClientType t = ClientType.TT_OKHTTP3;

                if (TTNetClientProvider.isCronetClient()) {
                    t = ClientType.CORNET;
                }
                if (httpClient != null) {
                    options.setHttpClient(httpClient, t);
                }
            }
        } catch (Exception e) {
            Logger.d("ImageLoaderServiceRegister", "", e);
        }
    }

    private static void logError(Throwable e) {
        ErrorReporter.report(e);
    }
}
