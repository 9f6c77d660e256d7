/*
 * Keeps the current reporting rules in memory. They are read from SharedPreferences at
 * construction and replaced by update() when a server answer carries a strategy list. apply()
 * parses the whole answer into a new map before swapping it in, so readers see either the old
 * rules or the new ones. Rules are looked up by typeId and chId, with the global switch and
 * local-report flags beside them. Registered listeners are told after each accepted update.
 */
package com.jd.amon.sdk.JdBaseReporter.strategy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jd.amon.sdk.JdBaseReporter.entity.StategyEntity;
import com.jd.amon.sdk.JdBaseReporter.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 上报策略：来自服务端 getRule 的规则，保存在本地，下次启动时先使用本地规则。
 * Rules: {"switch":"1","localReport":"0","strategy":[{"typeId":..,"chId":..,"ret":"1","rea":"1","param":{..}}]}
 */
public class Strategy {
    private static final String SP_NAME = "jd_report_strategy";
    private static final String SP_RULE = "rule";

    private final Context context;
    /**
     * Replaced whole and never edited after being published, so readers only ever see a complete
     * map.
     */
    private volatile HashMap<String, StategyEntity> entities = new HashMap<String, StategyEntity>();
    private volatile boolean switchOn = false;
    private volatile boolean localReport = false;
    private final CopyOnWriteArrayList<IStrategyChange> listeners = new CopyOnWriteArrayList<IStrategyChange>();

    public Strategy(Context context) {
        this.context = context;
        apply(context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(SP_RULE, null));
    }

    /**
     * Applies the rules in a server answer, keeps them and tells the listeners. An answer without
     * a strategy list (such as a report's answer) changes nothing.
     */
    public void update(String json) {
        if (!apply(json)) return;
        // Saved only after a successful parse, so a bad answer never overwrites the stored rules.
        // SharedPreferences apply() writes asynchronously.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(SP_RULE, json).apply();
        for (IStrategyChange listener : listeners) {
            listener.onChange();
        }
    }

    private boolean apply(String json) {
        if (TextUtils.isEmpty(json)) return false;
        try {
            JSONObject rule = new JSONObject(json);
            JSONArray list = rule.optJSONArray("strategy");
            // Returns before touching any field, so the previous rules stay in force.
            if (list == null) return false;
            HashMap<String, StategyEntity> map = new HashMap<String, StategyEntity>();
            for (int i = 0; i < list.length(); i++) {
                StategyEntity entity = StategyEntity.fromJson(list.getJSONObject(i));
                // A repeated typeId/chId pair keeps the later entry.
                map.put(key(entity.typeId, entity.chId), entity);
            }
            entities = map;
            switchOn = "1".equals(rule.optString("switch"));
            localReport = "1".equals(rule.optString("localReport"));
            return true;
        } catch (Exception e) {
            Logger.error("策略解析失败 " + e.getMessage());
            return false;
        }
    }

    private static String key(String typeId, String chId) {
        // typeId 12 and chId 3 give the key 12_3.
        return typeId + "_" + chId;
    }

    public StategyEntity getEntity(String typeId, String chId) {
        return entities.get(key(typeId, chId));
    }

    public boolean isTypeEnabled(String typeId, String chId) {
        StategyEntity entity = getEntity(typeId, chId);
        // Only the exact string 1 enables a type; an unknown pair counts as disabled.
        return entity != null && "1".equals(entity.ret);
    }

    public boolean isRealTime(String typeId, String chId) {
        StategyEntity entity = getEntity(typeId, chId);
        return entity != null && "1".equals(entity.rea);
    }

    public boolean isSwitchOn() {
        return switchOn;
    }

    public boolean isLocalReportEnabled() {
        return localReport;
    }

    public void registerListener(IStrategyChange listener) {
        // Null is ignored, and a listener already present isn't added twice.
        if (listener != null) listeners.addIfAbsent(listener);
    }

    public void unregisterListener(IStrategyChange listener) {
        listeners.remove(listener);
    }

    /**
     * 策略变化的监听
     */
    public interface IStrategyChange {
        void onChange();
    }
}
