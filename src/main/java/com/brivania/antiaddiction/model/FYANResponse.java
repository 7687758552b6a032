package com.brivania.antiaddiction.model;

/**
 * 防沉迷接口响应 (FYANServerConfigManager creates one per answer and reads nothing from it).
 */

public class FYANResponse {
}
