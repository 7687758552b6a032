/*
 * Lazily created process-wide singleton holding one FYPAAliPayStatuslisenter. Creation is
 * unsynchronized, and setListener replaces any earlier listener, including with null.
 */
package com.brivania.platform.pay.listener;

public class FYPAAliPayStatusHolder {
    
    public static FYPAAliPayStatusHolder instance;
    
    public FYPAAliPayStatuslisenter listener;
    
    
    public static FYPAAliPayStatusHolder getInstence() {
        if (instance == null) {
            instance = new FYPAAliPayStatusHolder();
        }
        return instance;
    }

    public FYPAAliPayStatuslisenter getListener() {
        return listener;
    }

    public void setListener(FYPAAliPayStatuslisenter listener) {
        this.listener = listener;
    }
    
    
}
