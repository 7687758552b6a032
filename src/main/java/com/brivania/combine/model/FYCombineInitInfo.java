/*
 * Carries the game version given at init and serialises it as a one-key JSON object.
 */
package com.brivania.combine.model;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 初始化参数
 */
public class FYCombineInitInfo {

    private String gameVersion;

    /**
     * 游戏版本
     *
     * @return 游戏版本
     */
    public String getGameVersion() {
        return FYStringUtils.clearNull(gameVersion);
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    /**
     * 获取params
     *
     * @return 初始化参数的JSON字符串
     */
    public String getParams() {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        // The getter is used rather than the field, so the JSON carries the same value callers
        // read back.
        dataMap.put("gameVersion", getGameVersion());
        return FYJSONUtils.mapToJSON(dataMap);
    }
}
