/*
 * Lazily created singleton storing the one FYPAPayListener that JsApi notifies when a payment
 * ends. Setting a new listener replaces the old one.
 */
package com.brivania.platform.pay.listener;

public class FYPAListenerHolder {

    public static FYPAListenerHolder instance;

    public FYPAPayListener listener;


    public static FYPAListenerHolder getInstence() {
        if (instance == null) {
            instance = new FYPAListenerHolder();
        }
        return instance;
    }

    public FYPAPayListener getListener() {
        return listener;
    }

    public void setListener(FYPAPayListener listener) {
        this.listener = listener;
    }


}
