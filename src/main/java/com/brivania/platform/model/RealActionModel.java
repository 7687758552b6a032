/*
 * Two string constants whose values equal their own names, with no instance state.
 */
package com.brivania.platform.model;

public class RealActionModel {
    public static final String forceRealName = "forceRealName";
    public static final String realName = "realName";
}
