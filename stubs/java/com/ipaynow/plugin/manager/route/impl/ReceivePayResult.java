package com.ipaynow.plugin.manager.route.impl;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;

/**
 * Stand-in for the ipaynow plug-in's ReceivePayResult, which no registry serves: the callback
 * through which the plug-in reports a payment's outcome.
 */
public interface ReceivePayResult {
    void onIpaynowTransResult(ResponseParams responseParams);

    void onPluginError(Throwable throwable);
}
