/*
 * Holds the fields a game passes for a payment and turns them into a JSON parameter string through
 * getParams. Two naming schemes exist side by side: current fields such as payAmount, goodsId and
 * playerId, and deprecated ones such as amount, productId and roleId. Each old-style setter stores
 * its own value and, when that value is non-empty, also copies it into its current counterpart, so
 * older callers still fill the fields that getParams reads. Every getter except getSandbox passes
 * the stored value through FYStringUtils.clearNull before returning it.
 */
package com.brivania.combine.model;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public class FYCombinePayInfo {

    /**
     * Old-scheme fields run from here through sandbox; getParams reads none of them directly.
     */
    private String amount;
    private String productId;
    private String productName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String orderId;
    private String extra;
    private String coinType;
    private String sandbox;
    private String notifyURL;
    /**
     * Written by setPayAmount and also mirrored by setAmount; whichever of the two runs last with
     * a non-empty value wins.
     */
    private String payAmount;
    private String gameOrderId;
    private String goodsId;
    private String serverId;
    private String serverName;
    private String playerId;
    private String goodsName;
    private String playerLevel;
    private String playerName;
    private String vipLevel;
    private String paySignType;
    private String notifyExt;

    /**
     * 支付金额
     *
     * @return 支付金额
     */
    public String getPayAmount() {
        return FYStringUtils.clearNull(payAmount);
    }

    public void setPayAmount(String payAmount) {
        // Plain assignment: unlike the mirroring setters, passing null or an empty value here does
        // overwrite what was stored.
        this.payAmount = payAmount;
    }

    /**
     * 游戏订单
     *
     * @return 游戏订单
     */
    public String getGameOrderId() {
        return FYStringUtils.clearNull(gameOrderId);
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    /**
     * 游戏侧商品id
     *
     * @return 游戏侧商品id
     */
    public String getGoodsId() {
        return FYStringUtils.clearNull(goodsId);
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    /**
     * 游戏侧商品名称
     *
     * @return 游戏侧商品名称
     */
    public String getGoodsName() {
        return FYStringUtils.clearNull(goodsName);
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    /**
     * 游戏侧角色id
     *
     * @return 游戏侧角色id
     */
    public String getPlayerId() {
        return FYStringUtils.clearNull(playerId);
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    /**
     * 游戏侧角色名称
     *
     * @return 游戏侧角色名称
     */
    public String getPlayerName() {
        return FYStringUtils.clearNull(playerName);
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    /**
     * 游戏侧角色等级
     *
     * @return 游戏侧角色等级
     */
    public String getPlayerLevel() {
        return FYStringUtils.clearNull(playerLevel);
    }

    public void setPlayerLevel(String playerLevel) {
        this.playerLevel = playerLevel;
    }

    /**
     * 扩展参数
     *
     * @return 扩展参数
     */
    public String getNotifyExt() {
        return FYStringUtils.clearNull(notifyExt);
    }

    public void setNotifyExt(String notifyExt) {
        this.notifyExt = notifyExt;
    }

    /**
     * 支付签名类型
     *
     * @return 支付签名类型
     */
    public String getPaySignType() {
        return FYStringUtils.clearNull(paySignType);
    }

    public void setPaySignType(String paySignType) {
        this.paySignType = paySignType;
    }

    /**
     * 游戏侧区服id
     *
     * @return 游戏侧区服id
     */
    public String getServerId() {
        return FYStringUtils.clearNull(serverId);
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * 游戏侧区服名称
     *
     * @return 游戏侧区服名称
     */
    public String getServerName() {
        return FYStringUtils.clearNull(serverName);
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * 游戏侧vip等级
     *
     * @return 游戏侧vip等级
     */
    public String getVipLevel() {
        return FYStringUtils.clearNull(vipLevel);
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    /**
     * 角色id
     *
     * @return 角色id
     */
    @Deprecated
    public String getRoleId() {
        return FYStringUtils.clearNull(roleId);
    }

    @Deprecated
    public void setRoleId(String roleId) {
        this.roleId = roleId;
        if (!FYStringUtils.isEmpty(roleId)) {
            // Mirroring goes one way and is skipped for empty input: setRoleId("") leaves an
            // earlier playerId intact, but setRoleId("r1") after setPlayerId("p9") replaces "p9"
            // with "r1".
            this.playerId = roleId;
        }
    }

    /**
     * 角色名称
     *
     * @return 角色名称
     */
    @Deprecated
    public String getRoleName() {
        return FYStringUtils.clearNull(roleName);
    }


    /**
     * Same non-empty mirroring, here into playerName; getRoleName still returns the value kept in
     * roleName.
     */
    public void setRoleName(String roleName) {
        this.roleName = roleName;
        if (!FYStringUtils.isEmpty(roleName)) {
            this.playerName = roleName;
        }
    }

    /**
     * 角色等级
     *
     * @return 角色等级
     */
    @Deprecated
    public String getRoleLevel() {
        return FYStringUtils.clearNull(roleLevel);
    }

    @Deprecated
    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        if (!FYStringUtils.isEmpty(roleLevel)) {
            // playerLevel, not roleLevel, is the value that reaches getParams.
            this.playerLevel = roleLevel;
        }
    }

    /**
     * 商品ID
     *
     * @return 商品ID
     */
    @Deprecated
    public String getProductId() {
        return FYStringUtils.clearNull(productId);
    }

    @Deprecated
    public void setProductId(String productId) {
        this.productId = productId;
        if (!FYStringUtils.isEmpty(productId)) {
            // productId reaches the output only as goodsId; getProductId keeps returning the old
            // field.
            this.goodsId = productId;
        }
    }

    /**
     * 商品名称
     *
     * @return 商品名称
     */
    @Deprecated
    public String getProductName() {
        return FYStringUtils.clearNull(productName);
    }

    @Deprecated
    public void setProductName(String productName) {
        this.productName = productName;
        if (!FYStringUtils.isEmpty(productName)) {
            // A non-empty product name overwrites any goodsName set earlier, whatever order the
            // caller used.
            this.goodsName = productName;
        }
    }

    /**
     * 支付金额
     *
     * @return 支付金额
     */
    @Deprecated
    public String getAmount() {
        return FYStringUtils.clearNull(amount);
    }

    @Deprecated
    public void setAmount(String amount) {
        this.amount = amount;
        if (!FYStringUtils.isEmpty(amount)) {
            // Example: setAmount("6.00") sets both amount and payAmount to "6.00", so getParams
            // emits payAmount "6.00"; a later setAmount(null) clears amount only.
            this.payAmount = amount;
        }
    }

    /**
     * 游戏订单号
     *
     * @return 游戏订单号
     */
    @Deprecated
    public String getOrderId() {
        return FYStringUtils.clearNull(orderId);
    }

    @Deprecated
    public void setOrderId(String orderId) {
        this.orderId = orderId;
        if (!FYStringUtils.isEmpty(orderId)) {
            // orderId is delivered through gameOrderId, which is the key getParams sends.
            this.gameOrderId = orderId;
        }
    }

    public String getNotifyURL() {
        return FYStringUtils.clearNull(notifyURL);
    }

    public void setNotifyURL(String notifyURL) {
        this.notifyURL = notifyURL;
    }

    /**
     * 扩展参数
     *
     * @return 扩展参数
     */
    @Deprecated
    public String getExtra() {
        return FYStringUtils.clearNull(extra);
    }

    @Deprecated
    public void setExtra(String extra) {
        this.extra = extra;
        if (!FYStringUtils.isEmpty(extra)) {
            // extra reaches the output through notifyExt, which is the key getParams writes.
            this.notifyExt = extra;
        }
    }

    /**
     * 货币类型
     *
     * @return 货币类型
     */
    @Deprecated
    public String getCoinType() {
        return FYStringUtils.clearNull(coinType);
    }

    @Deprecated
    public void setCoinType(String coinType) {
        // No mirroring here: coinType has no current counterpart and never reaches getParams.
        this.coinType = coinType;
    }

    /**
     * 是否沙盒模式
     */
    @Deprecated
    public String getSandbox() {
        // Unlike every other getter, this one skips clearNull, so it returns null while the field
        // is unset.
        return sandbox;
    }

    @Deprecated
    public void setSandbox(String sandbox) {
        this.sandbox = sandbox;
    }

    /**
     * 获取params
     *
     * @return 支付参数的JSON字符串
     */
    public String getParams() {
        // Collects twelve current-scheme keys, each read through its getter, so every value goes
        // out after clearNull rather than as the raw field; old-style values appear only through
        // their setters' mirroring.
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("payAmount", getPayAmount());
        dataMap.put("gameOrderId", getGameOrderId());
        dataMap.put("goodsId", getGoodsId());
        dataMap.put("serverId", getServerId());
        dataMap.put("goodsName", getGoodsName());
        dataMap.put("playerId", getPlayerId());
        dataMap.put("playerName", getPlayerName());
        dataMap.put("playerLevel", getPlayerLevel());
        dataMap.put("notifyExt", getNotifyExt());
        dataMap.put("vipLevel", getVipLevel());
        dataMap.put("paySignType", getPaySignType());
        dataMap.put("notifyURL", getNotifyURL());
        // The output format comes from FYJSONUtils.mapToJSON, and a HashMap keeps no insertion
        // order for the keys.
        return FYJSONUtils.mapToJSON(dataMap);
    }

}
