/*
 * Obtains the device OAID once per process and persists it through AccountManager. init records
 * the Application and a Logger and starts the lookup only if SdkManager reports the protocol
 * agreed. initIfAllowed repeats that check later and needs init to have stored the Application
 * first. The lookup returns early with a cached value; otherwise it tries a first provider and
 * turns to the msa library through startMsaInit when that fails or yields an empty value. Results
 * reach the shared oaid field through callbacks and are stored only when non-empty.
 */
package app.storage;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.netease.nis.sdkwrapper.Utils;

import java.util.concurrent.atomic.AtomicBoolean;

import sdk.core.SdkManager;

/**
 * OAID获取：先读缓存，再尝试GismSDK，失败时使用msa
 */
public class SdkInitializer {
    public static final SdkInitializer INSTANCE = new SdkInitializer();

    /**
     * Set by the first initOaid call and never reset, so the lookup runs at most once, even if it
     * ends with no OAID.
     */
    public final AtomicBoolean initialized = new AtomicBoolean(false);
    public Logger logger;
    public String oaid = "";
    public Application application;

    public static SdkInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Application application, Logger logger) {
        this.logger = logger;
        this.application = application;
        if (SdkManager.isProtocolAgreed()) {
            initOaid(application);
        }
    }

    public void initIfAllowed() {
        if (SdkManager.isProtocolAgreed() && null != application) {
            initOaid(application);
        }
    }

    public void initOaid(final Application application) {
        if (initialized.compareAndSet(false, true)) {
            // The cached value is copied into oaid before the check, so getOaid returns it at once
            // when present.
            final String cachedOaid = AccountManager.getInstance().getOaid();
            oaid = cachedOaid;
            if (!TextUtils.isEmpty(cachedOaid)) {
                if (null != logger) {
                    logger.debug("OAIDUtil", "读取到缓存的oaid->" + this.oaid);
                }
                return;
            } else {
                if (null != logger) {
                    logger.debug("OAIDUtil", "GismSDK开始初始化");
                }
            }

            b.b.b.c.a(b.b.b.a_2.a(application).b("1000").c("JZ").a("10000").a());
            // On the success branch the OAID arrives later through the registered callback;
            // otherwise the msa lookup starts right away.
            if (b.b.b.d.a()) {
                if (null != logger) {
                    logger.debug("OAIDUtil", "GismSDK初始化成功");
                }
                b.b.b.c.a(new b.b.b.e.a_2() {
                    @Override
                    public void a(String oaid) {
                        if (null != logger) {
                            logger.debug("OAIDUtil", "GismSDK->onOaidGet->" + oaid);
                        }
                        // The provider's value is kept even when empty, and the emptiness check
                        // below then sends the lookup to msa.
                        SdkInitializer.this.oaid = oaid;
                        if(TextUtils.isEmpty(getOaid())) {
                            startMsaInit(application.getApplicationContext(), new IIdentifierListener() {
                                @Override
                                public void OnSupport(boolean isSupport, IdSupplier supplier) {
                                    if (null != logger) {
                                        logger.debug("OAIDUtil", "getMsaOaId->OnSupport->" + isSupport + "," + (supplier != null ? supplier.getOAID() : null));
                                    }
                                    // A value is taken only when support is reported with a
                                    // supplier; otherwise oaid keeps the provider's empty result.
                                    if (isSupport && supplier != null) {
                                        SdkInitializer.this.oaid = supplier.getOAID();
                                    }
                                    if (!TextUtils.isEmpty(getOaid())) {
                                        AccountManager.getInstance().setOaid(getOaid());
                                    }
                                }
                            });
                        } else {
                            AccountManager.getInstance().setOaid(getOaid());
                        }
                    }
                });
            } else {
                if (null != logger) {
                    logger.debug("OAIDUtil", "GismSDK初始化失败");
                }
                // On this path too a non-empty result is persisted in AccountManager.
                startMsaInit(application.getApplicationContext(), new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean isSupport, IdSupplier supplier) {
                        if (null != logger) {
                            logger.debug("OAIDUtil", "getMsaOaId->OnSupport->" + isSupport + "," + (supplier != null ? supplier.getOAID() : null));
                        }
                        if (isSupport && supplier != null) {
                            SdkInitializer.this.oaid = supplier.getOAID();
                        }
                        if (!TextUtils.isEmpty(getOaid())) {
                            AccountManager.getInstance().setOaid(getOaid());
                        }
                    }
                });
            }
        }
    }

    /**
     * Here the listener gets (false, null) only for 1008611, 1008612, 1008613 and 1008615, so the
     * caller's fallback finishes with no stored value. For 1008614, RESULT_CODE and any other code
     * this method does not call the listener, so a result can come only through the listener
     * handed to callMsaInit.
     */
    public final void startMsaInit(Context context, IIdentifierListener listener) {
        if (null != logger) {
            logger.debug("OAIDUtil", "msa开始初始化");
        }
        final int errCode = callMsaInit(context, true, listener);
        if (errCode == 1008612) {
            if (null != logger) {
                logger.debug("OAIDUtil", "msa初始化失败->不支持的设备");
            }
            listener.OnSupport(false, null);
        } else if (errCode == 1008613) {
            if (null != logger) {
                logger.debug("OAIDUtil", "msa初始化失败->加载配置文件出错");
            }
            listener.OnSupport(false, null);
        } else if (errCode == 1008611) {
            if (null != logger) {
                logger.debug("OAIDUtil", "msa初始化失败->不支持的设备厂商");
            }
            listener.OnSupport(false, null);
        } else if (errCode == 1008614) {
            if (null != logger) {
                logger.debug("OAIDUtil", "msa初始化->INIT_ERROR_RESULT_DELAY");
            }
        } else if (errCode == 1008615) {
            if (null != logger) {
                logger.debug("OAIDUtil", "msa初始化失败->反射调用出错");
            }
            listener.OnSupport(false, null);
        } else if (errCode == RESULT_CODE) {
            if (null != logger) {
                logger.debug("OAIDUtil", "msa初始化异常");
            }
        } else {
            if (null != logger) {
                logger.debug("OAIDUtil", "msa初始化->" + errCode);
            }
        }
    }

    public String getOaid() {
        // oaid becomes null when a provider or supplier returns null, so this check keeps every
        // caller on a non-null string.
        if (oaid == null) {
            return "";
        }
        return oaid;
    }

    public final int callMsaInit(Context context, boolean isSupportedCertification, IIdentifierListener listener) {
        Object result = Utils.rL(new Object[]{null, context, isSupportedCertification, listener, 28, 1606976968500L});
        // Any result that is not an Integer, including null, becomes RESULT_CODE, which
        // startMsaInit logs as the exception case.
        if (result instanceof Integer) {
            return (int) result;
        }
        return RESULT_CODE;
    }

    private static final int RESULT_CODE = -1;

    /**
     * Each call site checks the logger for null first, so passing no Logger just turns debug
     * output off.
     */
    public interface Logger {
        void debug(String tag, String msg);
    }

}
