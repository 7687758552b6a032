/*
 * Receives the outcome of a config fetch: an error text, an extension string, or the parsed
 * InitModel on success.
 */
package com.brivania.platform.businiss.init;

import com.brivania.platform.model.InitModel;

/**
 * Result of InitServiceController.initConfig.
 */
public interface InitListener {

    /**
     * @param code the server's message, or the net error text
     */
    void OnInitError(String code);

    void onInitExtend(String s);

    void onInitSuccess(InitModel initModel);
}
