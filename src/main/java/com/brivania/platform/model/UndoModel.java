/*
 * Read-only holder for an undo offer; it exposes only getters, so its fields are not set through
 * this class's API.
 */
package com.brivania.platform.model;

/**
 * 账号处于注销冷静期时服务端返回的信息
 */
public class UndoModel {

    private String union_id;
    private String token;
    private String title;

    public String getUnion_id() {
        return union_id;
    }

    public String getToken() {
        return token;
    }

    public String getTitle() {
        return title;
    }
}
