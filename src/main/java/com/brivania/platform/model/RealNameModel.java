/*
 * Holds one encrypted birthday string, which is stored and returned unchanged with no null
 * handling.
 */
package com.brivania.platform.model;

public class RealNameModel {
    private String birthday_encrypted;

    public String getBirthday_encrypted() {
        return birthday_encrypted;
    }

    public void setBirthday_encrypted(String birthday_encrypted) {
        this.birthday_encrypted = birthday_encrypted;
    }
}
