package com.obdavex.sandbox.platform.bean;

/**
 * 用户中心参数. The sandbox user center shows the signed-in account and reads no parameter.
 */
public class FYSPUsercenterData {
}
