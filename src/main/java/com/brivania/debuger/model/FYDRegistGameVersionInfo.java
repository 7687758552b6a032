/*
 * Carries the game version string that FYDebugger.registGameVersion stores and logs as JSON.
 */
package com.brivania.debuger.model;

/**
 * 开发者中心 游戏版本
 */

public class FYDRegistGameVersionInfo {

    private String gameVersion;

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }
}
