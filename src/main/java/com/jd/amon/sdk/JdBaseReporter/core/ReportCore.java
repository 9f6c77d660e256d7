/*
 * Routes records from ReportSdk to one of two delivery paths: a RealTimeReporter that is always
 * created and started, and a LocalReporter that is started up front only when the Strategy enables
 * local reporting. Construction also starts a RuleFetchThread and queues a strategy request, so
 * building a ReportCore triggers the first strategy fetch. Data calls pick the path from
 * Strategy.isRealTime for the typeId/chId pair, while exception calls always use the real-time
 * path.
 */
package com.jd.amon.sdk.JdBaseReporter.core;

import android.content.Context;

import com.jd.amon.sdk.JdBaseReporter.ReportSdk;
import com.jd.amon.sdk.JdBaseReporter.core.local.LocalReporter;
import com.jd.amon.sdk.JdBaseReporter.core.realtime.RealTimeReporter;
import com.jd.amon.sdk.JdBaseReporter.strategy.Strategy;
import com.jd.amon.sdk.JdBaseReporter.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public final class ReportCore {
    private RealTimeReporter realtimeReporter;
    private LocalReporter localReporter;
    private Context context;

    public ReportCore(Context context) {
        this.context = context;
        RuleFetchThread rule = new RuleFetchThread(context, this);
        rule.startWorker();
        rule.requestStrategy();
        // Reads the Strategy that ReportSdk.initialize assigned just before constructing this
        // object.
        Strategy st = ReportSdk.getReportsdk().getStrategy();
        realtimeReporter = new RealTimeReporter(context);
        realtimeReporter.start();

        if (st.isLocalReportEnabled()) {
            localReporter = new LocalReporter(context);
            localReporter.start();
        }

    }

    /**
     * 上报批量异常信息
     */
    public void sendException(ArrayList<HashMap<String, String>> data, String sdk) {
        BaseReporter report = realtimeReporter;
        if (null != report) {
            report.report(data, sdk);
        }
    }

    public synchronized void sendData(ArrayList<HashMap<String, String>> data, String sdk, String typeId, String chId) {
        BaseReporter report = null;
        if (ReportSdk.getReportsdk().getStrategy().isRealTime(typeId, chId)) {
            report = realtimeReporter;
        } else {
            report = localReporter;
        }

        // 没有可用的上报器时创建本地上报器
        if (null == report) {
            // If the constructor throws, report stays null and this record is dropped; if only
            // start() throws, the reporter was already assigned and still receives the data.
            try {
                localReporter = new LocalReporter(context);
                report = localReporter;
                localReporter.start();
            } catch (Exception e) {
                if (Logger.isDebug) {
                    Logger.error(e.getMessage());
                }
            }

        }
        if (null != report) {
            report.report(data, sdk);
        }

    }

    /**
     * 上报异常信息数据
     */

    public void sendException(HashMap<String, String> data, String sdk) {
        BaseReporter report = realtimeReporter;
        if (null != report) {
            report.report(data, sdk);
        }
    }

    /**
     * Same routing and lazy LocalReporter creation as the batch overload.
     */
    public void sendData(HashMap<String, String> data, String sdk, String typeId, String chId) {
        BaseReporter report = null;
        if (ReportSdk.getReportsdk().getStrategy().isRealTime(typeId, chId)) {
            report = realtimeReporter;
        } else {
            report = localReporter;
        }

        // 没有可用的上报器时创建本地上报器
        if (null == report) {
            try {
                localReporter = new LocalReporter(context);
                report = localReporter;
                localReporter.start();
            } catch (Exception e) {
                if (Logger.isDebug) {
                    Logger.error(e.getMessage());
                }
            }

        }
        if (null != report) {
            report.report(data, sdk);
        }

    }

}
