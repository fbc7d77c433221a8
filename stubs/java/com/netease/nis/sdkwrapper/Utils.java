package com.netease.nis.sdkwrapper;

/**
 * Stand-in for the NetEase Yidun wrapper's Utils, which no registry serves. The code calls
 * rL(args) only to start the MSA OAID SDK (args: null, context, isSupportedCertification,
 * IIdentifierListener, 28, timestamp), which answers an Integer code. No MSA service is present
 * here, so the start reports 1008612 (the device is not supported) and calls no listener; the
 * caller then reports "no id" itself.
 */
public class Utils {
    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static Object rL(Object[] args) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
