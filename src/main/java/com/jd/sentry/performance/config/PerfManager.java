/*
 * Singleton that reads the base performance rule (typeId 0, chId 1) from the report SDK. After
 * init registers it, every rule change copies that rule's params into PerfSettings.baseConfig.
 */
package com.jd.sentry.performance.config;

import com.jd.amon.sdk.JdBaseReporter.ReportSdk;
import com.jd.amon.sdk.JdBaseReporter.entity.StategyEntity;
import com.jd.amon.sdk.JdBaseReporter.strategy.Strategy;

import org.json.JSONObject;

/**
 * 性能监控基础配置：服务端规则中 typeId 0、chId 1 的参数
 */
public class PerfManager implements Strategy.IStrategyChange {
    public static final String BASE_TYPE_ID = "0";
    public static final String BASE_CH_ID = "1";
    private static final PerfManager instance = new PerfManager();

    public static PerfManager getInstance() {
        return instance;
    }

    public JSONObject getBaseConfig() {
        StategyEntity entity = ReportSdk.getReportsdk().getEntity(BASE_TYPE_ID, BASE_CH_ID);
        // Falls back to an empty JSONObject when there is no rule or it has no params, so callers
        // get an object to query rather than null.
        return entity == null || entity.param == null ? new JSONObject() : entity.param;
    }

    /**
     * Keeps PerfSettings in step with the rules that arrive later.
     */
    public void init() {
        ReportSdk.getReportsdk().registStrategyChangeLisener(this);
    }

    @Override
    public void onChange() {
        // Replaces the shared reference as a whole rather than merging keys into it.
        PerfSettings.baseConfig = getBaseConfig();
    }
}
