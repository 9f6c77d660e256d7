/*
 * One rule from the server's strategy list. fromJson reads with optString, so a missing field
 * becomes an empty string, and a missing or non-object param becomes null.
 */
package com.jd.amon.sdk.JdBaseReporter.entity;

import org.json.JSONObject;

/**
 * 一个上报类型（typeId + chId）的策略
 */
public class StategyEntity {
    public String typeId;
    public String chId;
    /** "1": 上报开启 */
    public String ret;
    /** "1": 实时上报，否则本地上报 */
    public String rea;
    /** 各模块的参数，可能为空 */
    public JSONObject param;

    public static StategyEntity fromJson(JSONObject json) {
        StategyEntity entity = new StategyEntity();
        entity.typeId = json.optString("typeId");
        entity.chId = json.optString("chId");
        entity.ret = json.optString("ret");
        entity.rea = json.optString("rea");
        entity.param = json.optJSONObject("param");
        return entity;
    }
}
