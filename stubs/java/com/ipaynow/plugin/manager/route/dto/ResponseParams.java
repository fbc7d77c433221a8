package com.ipaynow.plugin.manager.route.dto;

/**
 * Stand-in for the ipaynow plug-in's ResponseParams, which no registry serves: the result of one
 * payment as the plug-in hands it to its ReceivePayResult (respCode "00" paid, "01" failed,
 * "02" not completed, "03" unknown).
 */
public class ResponseParams {
    public String respCode;
    public String errorCode;
    public String respMsg;

    public ResponseParams() {
    }
}
