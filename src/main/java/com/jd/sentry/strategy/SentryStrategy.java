/*
 * Base class for the monitoring strategies. Each subclass passes in its rule ids, and isEnabled
 * asks the report SDK's current Strategy whether the global switch is on and that id pair is
 * enabled. A missing Strategy counts as off, and onChange does nothing unless a subclass overrides
 * it.
 */
package com.jd.sentry.strategy;

import com.jd.amon.sdk.JdBaseReporter.ReportSdk;
import com.jd.amon.sdk.JdBaseReporter.strategy.Strategy;

/**
 * 一个监控模块的策略：是否开启由服务端规则中该模块的 typeId、chId 决定
 */
public abstract class SentryStrategy implements Strategy.IStrategyChange {
    public static final String SDK_VERSION = "1.9.0";
    private final String typeId;
    private final String chId;

    protected SentryStrategy(String typeId, String chId) {
        this.typeId = typeId;
        this.chId = chId;
    }

    public boolean isEnabled() {
        Strategy strategy = ReportSdk.getReportsdk().getStrategy();
        return strategy != null && strategy.isSwitchOn() && strategy.isTypeEnabled(typeId, chId);
    }

    @Override
    public void onChange() {
    }
}
