package com.ipaynow.plugin.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

import b.c.a.k.b_2;

/**
 * Stand-in for the ipaynow pay plug-in's IpaynowPlugin, which no registry serves. There is no
 * ipaynow app or server here, so a payment is never completed: pay posts respCode "02" (not
 * completed) to the receiver on the main thread, as the plug-in reports its results. Only a
 * test's own call to {@link #setNextResultForTest(String, String, String)} chooses another
 * answer, for the next payment only.
 */
public class IpaynowPlugin {
    private static final String NOT_PAID = "02";

    private static final IpaynowPlugin INSTANCE = new IpaynowPlugin();

    private static ResponseParams nextResult;

    private Context context;
    private b_2 loading;
    private ReceivePayResult receiver;

    public static IpaynowPlugin getInstance() {
        return INSTANCE;
    }

    public IpaynowPlugin init(Context context) {
        this.context = context;
        return this;
    }

    /**
     * The plug-in's environment check is switched off; the stand-in has none.
     */
    public IpaynowPlugin unCkeckEnvironment() {
        return this;
    }

    /**
     * A new loading dialog on the context given to init.
     */
    public b_2 getDefaultLoading() {
        return new b_2(context);
    }

    public IpaynowPlugin setCustomLoading(b_2 loading) {
        this.loading = loading;
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    public void pay(String payData) {
        final ReceivePayResult target = receiver;
        final ResponseParams result = takeNextResult();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onIpaynowTransResult(result);
                }
            }
        });
    }

    /**
     * For tests: the answer of the next pay call (respCode "00" paid, "01" failed, "03" unknown,
     * with the error code and message given). Later calls answer "02" again.
     */
    public static synchronized void setNextResultForTest(String respCode, String errorCode, String respMsg) {
        ResponseParams params = new ResponseParams();
        params.respCode = respCode;
        params.errorCode = errorCode;
        params.respMsg = respMsg;
        nextResult = params;
    }

    private static synchronized ResponseParams takeNextResult() {
        ResponseParams params = nextResult;
        nextResult = null;
        if (params == null) {
            params = new ResponseParams();
            params.respCode = NOT_PAID;
            params.respMsg = "用户取消支付";
        }
        return params;
    }
}
