/*
 * Holds the monitoring setup for the sentry module. A Builder collects the application, identity
 * and flag values, and build() runs the constructor. The constructor initializes the report SDK if
 * that has not happened yet, creates seven strategy objects and registers each with the report SDK
 * as a strategy-change listener. Each strategy getter creates its strategy lazily if none exists,
 * so an instance from getDefault, whose fields are all unset, still hands out strategies, while
 * the isEnable checks return false for any strategy not yet created.
 */
package com.jd.sentry;

import android.app.Application;

import com.jd.amon.sdk.JdBaseReporter.ReportSdk;
import com.jd.amon.sdk.JdBaseReporter.entity.UserProfile;
import com.jd.sentry.performance.activity.core.ActivityPerfContext;
import com.jd.sentry.performance.block.BlockDetectContext;
import com.jd.sentry.performance.block.util.ProcessChecker;
import com.jd.sentry.performance.config.PerfManager;
import com.jd.sentry.performance.config.PerfSettings;
import com.jd.sentry.performance.network.ImagePerfContext;
import com.jd.sentry.performance.network.NetworkPerfContext;
import com.jd.sentry.performance.network.setting.DefaultRequestIdentityResolver;
import com.jd.sentry.performance.network.setting.RequestIdentityResolver;
import com.jd.sentry.strategy.ActivityStrategy;
import com.jd.sentry.strategy.AppForegroundStrategy;
import com.jd.sentry.strategy.BlockDetectStrategy;
import com.jd.sentry.strategy.ImageStrategy;
import com.jd.sentry.strategy.NetworkStrategy;
import com.jd.sentry.strategy.SentryStrategy;
import com.jd.sentry.strategy.StartUpStrategy;
import com.jd.sentry.strategy.WebviewStrategy;

/**
 * sentry的设置类，创建并注册各个模块的监控策略对象
 */
public class SentryConfig {
    private SentryStrategy blockDetectStrategy;
    private SentryStrategy networkStrategy;
    private SentryStrategy imageStrategy;
    private SentryStrategy webviewStrategy;
    private SentryStrategy activityStrategy;
    private SentryStrategy appForegroundStrategy;
    /**
     * Computed once from the application by ProcessChecker in the builder constructor.
     */
    private boolean isMainProcess;
    private Application application;
    private SentryStrategy startUpStrategy;
    private boolean isHookSocket;
    private boolean hasInitilize = false;

    /**
     * Copied from the builder as given, possibly null; getRequestIdentityResolver supplies a
     * DefaultRequestIdentityResolver on first read when it is null.
     */
    private RequestIdentityResolver requestIdentityResolver;

    private SentryConfig(Builder builder) {
        if (hasInitilize) return;
        application = builder.application();
        isMainProcess = ProcessChecker.isMainProcess(application);
        isHookSocket = builder.isHookSocket;

        // The same debug flag also goes into ReportSdk.initialize below.
        Sentry.setIsDebug(builder.isDebug());
        //在没有监控SDK初始化的时候，初始化监控SDK
        if(!ReportSdk.getReportsdk().hasInit()) {
            // Profile values come straight from the builder and are null when their setters were
            // not called; the SDK version is fixed at "1.9.0", and isReportByRealTime becomes the
            // env flag.
            UserProfile user = new UserProfile(builder.appId);
            user.setUuid(builder.uuid);
            user.setAccountId(builder.accountId);
            user.setAccountIdConfig(builder.accountIdConfig);
            user.setUuidConfig(builder.uuidConfig);
            user.setVersionName(builder.versionName);
            user.setVersionCode(builder.versionCode);
            user.setSdkVersion("1.9.0");
            user.setPartner(builder.partner);
            user.setEnv(builder.isReportByRealTime);

            //初始化监控SDK
            ReportSdk.getReportsdk().initialize(application, user, builder.isDebug());
        }


        ///////////////以下是创建各个模块的监控策略对象

        //检测block的监控策略对象
        blockDetectStrategy = new BlockDetectStrategy();
        //网络监控的策略对象
        networkStrategy = new NetworkStrategy();
        //图片监控的策略对象
        imageStrategy = new ImageStrategy();
        //WebView监控的策略对象
        webviewStrategy = new WebviewStrategy();
        requestIdentityResolver = builder.requestIdentityResolver;
        //Activity生命周期监控对象
        activityStrategy = new ActivityStrategy();
        //App前台后台切换监控对象
        appForegroundStrategy = new AppForegroundStrategy();
        //初始化性能监控基础配置
        PerfSettings.baseConfig = PerfManager.getInstance().getBaseConfig();
        PerfManager.getInstance().init();
        //App启动耗时监控对象
        startUpStrategy = new StartUpStrategy();
        //以下是把监控策略对象注册到监控SDK去，在监控的配置发生变化的时候，监控SDK会回调策略对象
        ReportSdk.getReportsdk().registStrategyChangeLisener(blockDetectStrategy);
        // Together with the calls around it, registers every strategy created above; one left out
        // would get no strategy-change callbacks from the SDK.
        ReportSdk.getReportsdk().registStrategyChangeLisener(networkStrategy);
        ReportSdk.getReportsdk().registStrategyChangeLisener(imageStrategy);
        ReportSdk.getReportsdk().registStrategyChangeLisener(webviewStrategy);
        ReportSdk.getReportsdk().registStrategyChangeLisener(activityStrategy);
        ReportSdk.getReportsdk().registStrategyChangeLisener(startUpStrategy);
        ReportSdk.getReportsdk().registStrategyChangeLisener(appForegroundStrategy);
        hasInitilize = true;
    }

    /**
     * Leaves every field at its default: strategies and application null, both flags false.
     */
    private SentryConfig() {
    }

    /**
     * Returns a fresh object on each call and registers nothing with the report SDK.
     */
    public static SentryConfig getDefault() {
        return new SentryConfig();
    }

    /**
     * Creating the builder already hands the application to Sentry, before build() is called.
     */
    public static SentryConfig.Builder newBuilder(Application application) {
        return new SentryConfig.Builder(application);
    }

    /**
     * Creates an ActivityStrategy on first call if none exists; a strategy created lazily here is
     * not registered with the report SDK, unlike those made in the builder constructor.
     */
    public SentryStrategy getActivityStrategy() {
        if (activityStrategy == null) {
            activityStrategy = new ActivityStrategy();
        }

        return activityStrategy;
    }

    public ActivityPerfContext getActivtyPerfContext() {
        // The cast holds because activityStrategy is only ever assigned an ActivityStrategy, both
        // here and in the constructor.
        ActivityStrategy strategy = (ActivityStrategy) getActivityStrategy();
        return strategy.getContext();
    }


    public SentryStrategy getAppForegroudStrategy() {
        if (appForegroundStrategy == null) {
            appForegroundStrategy = new AppForegroundStrategy();
        }

        return appForegroundStrategy;
    }

    public Application getApplication() {
        return application;
    }

    public BlockDetectContext getBlockContext() {
        // The same holds here: blockDetectStrategy is only assigned a BlockDetectStrategy, so
        // getBlockDetectStratety can be cast.
        BlockDetectStrategy strategy = (BlockDetectStrategy) getBlockDetectStratety();
        return strategy.getContext();
    }

    public SentryStrategy getBlockDetectStratety() {
        if (blockDetectStrategy == null) {
            blockDetectStrategy = new BlockDetectStrategy();
        }

        return blockDetectStrategy;
    }

    public ImagePerfContext getImageContext() {
        ImageStrategy strategy = (ImageStrategy) getImageStrategy();
        return strategy.getContext();
    }

    public SentryStrategy getImageStrategy() {
        if (imageStrategy == null) {
            imageStrategy = new ImageStrategy();
        }

        return imageStrategy;
    }

    public NetworkPerfContext getNetWorkContext() {
        NetworkStrategy strategy = (NetworkStrategy) getNetworkStrategy();
        return strategy.getContext();
    }

    public SentryStrategy getNetworkStrategy() {
        if (networkStrategy == null) {
            networkStrategy = new NetworkStrategy();
        }

        return networkStrategy;
    }

    public RequestIdentityResolver getRequestIdentityResolver() {
        if (requestIdentityResolver == null) {
            requestIdentityResolver = new DefaultRequestIdentityResolver();
        }

        return this.requestIdentityResolver;
    }

    public SentryStrategy getStartUpStratety() {
        if (startUpStrategy == null) {
            startUpStrategy = new StartUpStrategy();
        }

        return startUpStrategy;
    }

    public SentryStrategy getWebviewStrategy() {
        if (webviewStrategy == null) {
            webviewStrategy = new WebviewStrategy();
        }

        return webviewStrategy;
    }

    /**
     * False when the strategy was never created, for example on a getDefault instance before
     * getActivityStrategy runs; otherwise the strategy's own isEnabled decides.
     */
    public boolean isEnableActivityInstrument() {
        return activityStrategy != null && activityStrategy.isEnabled();
    }

    public boolean isEnableAppForegroud() {
        return appForegroundStrategy != null && appForegroundStrategy.isEnabled();
    }

    public boolean isEnableBlockDetect() {
        return blockDetectStrategy != null && blockDetectStrategy.isEnabled();
    }

    public boolean isEnableImageInstrument() {
        return imageStrategy != null && imageStrategy.isEnabled();
    }

    public boolean isEnableNetworkInstrument() {
        return networkStrategy != null && networkStrategy.isEnabled();
    }

    public boolean isEnableStartUpTime() {
        return startUpStrategy != null && startUpStrategy.isEnabled();
    }

    public boolean isEnableWebViewInstrument() {
        return webviewStrategy != null && webviewStrategy.isEnabled();
    }

    public boolean isHookSocket() {
        return isHookSocket;
    }

    public boolean isMainProcess() {
        return isMainProcess;
    }



    /**
     * Collects values for build(); each setter returns this for chaining, and any value left unset
     * reaches SentryConfig as null or false.
     */
    public static class Builder {
        private boolean isDebug = false;
        private boolean isHookSocket = false;
        private Application application;

        private BlockDetectContext blockContext;
        private boolean isReportByRealTime = false;

        /**
         * Private; callers get a builder through SentryConfig.newBuilder.
         */
        private Builder(Application application) {
            Sentry.setApplication(application);
            this.application = application;
        }

        /**
         * sentry的内部监控数据会走debug日志
         */
        private boolean isDebug() {
            return isDebug;
        }

        public Application application() {
            return this.application;
        }

        /**
         * Each call builds a new SentryConfig and so runs the whole constructor again, including
         * strategy creation and registration.
         */
        public SentryConfig build() {
            return new SentryConfig(this);
        }

        private RequestIdentityResolver requestIdentityResolver;

        private String appId;
        private String uuid;
        private String accountId;
        private UserProfile.IAccountIdCallBack accountIdConfig;
        private UserProfile.IUUIDCallBack uuidConfig;
        private String versionName;
        private String versionCode;

        private String partner;

        public Builder setAccountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public Builder setAccountIdConfig(UserProfile.IAccountIdCallBack accountIdConfig) {
            this.accountIdConfig = accountIdConfig;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setIsDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public Builder setIsHookSocket(boolean isHookSocket) {
            this.isHookSocket = isHookSocket;
            return this;
        }

        /**
         * Passed to UserProfile.setEnv, which is used only when the report SDK has not been
         * initialized yet.
         */
        public Builder setIsReportByRealTime(boolean isReportByRealTime) {
            this.isReportByRealTime = isReportByRealTime;
            return this;
        }

        public Builder setPartner(String partner) {
            this.partner = partner;
            return this;
        }

        public Builder setRequestIdentityResolver(RequestIdentityResolver requestIdentityResolver) {
            this.requestIdentityResolver = requestIdentityResolver;
            return this;
        }

        public Builder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder setUuidConfig(UserProfile.IUUIDCallBack uuidConfig) {
            this.uuidConfig = uuidConfig;
            return this;
        }

        public Builder setVersionCode(String versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Builder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }
    }
}
