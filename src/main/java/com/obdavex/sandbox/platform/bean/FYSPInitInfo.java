package com.obdavex.sandbox.platform.bean;

/**
 * 初始化参数. The sandbox keeps its accounts on the device and reads no init parameter.
 */
public class FYSPInitInfo {
}
