package com.brivania.cedar;

/**
 * Stands in for a hidden-string decoder (the SDK's credentials are kept encoded and decoded by
 * it). This stand-in decodes nothing: every call returns an empty string.
 */
public class FYCedar {

    public static String m3(String data, String key, String version) {
        return "";
    }
}
