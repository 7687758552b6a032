/*
 * Collects the player, VIP and server fields for the user center and serialises them as one flat
 * JSON object of strings.
 */
package com.brivania.combine.model;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户中心参数. As in FYCombinePayInfo, each deprecated role setter copies a non-empty value into
 * the player field (roleId to playerId, roleName to playerName, roleLevel to playerLevel), and
 * getParams sends only the player fields.
 */
public class FYCombineUserCenterInfo {

    private String playerId;
    private String playerName;
    private String playerLevel;
    private String vipLevel;
    private String serverId;
    private String serverName;

    @Deprecated
    public void setRoleId(String roleId) {
        // Deprecated setters skip null or empty values, while the plain setters overwrite
        // unconditionally. So setPlayerId("42") followed by setRoleId("") keeps "42", but
        // setRoleId("7") followed by setPlayerId(null) leaves it unset.
        if (!FYStringUtils.isEmpty(roleId)) {
            this.playerId = roleId;
        }
    }

    @Deprecated
    public void setRoleName(String roleName) {
        if (!FYStringUtils.isEmpty(roleName)) {
            this.playerName = roleName;
        }
    }

    @Deprecated
    public void setRoleLevel(String roleLevel) {
        if (!FYStringUtils.isEmpty(roleLevel)) {
            this.playerLevel = roleLevel;
        }
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * 获取params
     *
     * @return 用户中心参数的JSON字符串
     */
    public String getParams() {
        // All six keys are always put, even for fields never set, so the receiver sees the same
        // key set every time.
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("playerId", FYStringUtils.clearNull(playerId));
        dataMap.put("playerName", FYStringUtils.clearNull(playerName));
        dataMap.put("playerLevel", FYStringUtils.clearNull(playerLevel));
        dataMap.put("vipLevel", FYStringUtils.clearNull(vipLevel));
        dataMap.put("serverId", FYStringUtils.clearNull(serverId));
        dataMap.put("serverName", FYStringUtils.clearNull(serverName));
        return FYJSONUtils.mapToJSON(dataMap);
    }
}
