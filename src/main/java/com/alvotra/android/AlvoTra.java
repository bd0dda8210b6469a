package com.alvotra.android;

import android.content.Context;
import android.support.annotation.Keep;

public final class AlvoTra {

    private static boolean initialized = false;
    private static boolean initializing = false;

    private AlvoTra() {
    }

    /**
     * Currency that the event won.
     */
    @Keep
    public enum Currency {
        /**
         * Only the code is written to an event by setCurrency. The sign is for display, and some
         * signs are shared, for example "kr" and "лв".
         */
        USD("USD", "$"),
        EUR("EUR", "€"),
        ARS("ARS", "AR$"),
        AUD("AUD", "$A"),
        BSD("BSD", "B$"),
        BBD("BBD", "Bds$"),
        BMD("BMD", "Bd.$"),
        BGN("BGN", "лв"),
        BRL("BRL", "R$"),
        GBP("GBP", "£"),
        BND("BND", "BND$"),
        CAD("CAD", "CAN$"),
        KYD("KYD", "Cl$"),
        CLP("CLP", "C$"),
        CNY("CNY", "¥"),
        COP("COP", "COL$"),
        HRK("HRK", "kn"),
        CZK("CZK", "Kč"),
        DKK("DKK", "kr"),
        DOP("DOP", "RD$"),
        XCD("XCD", "XCD$"),
        EGP("EGP", "EGP£"),
        EEK("EEK", "kr"),
        FJD("FJD", "$F"),
        GYD("GYD", "GYD$"),
        HKD("HKD", "HK$"),
        HUF("HUF", "Ft"),
        INR("INR", "Rs"),
        IDR("IDR", "Rp"),
        IRR("IRR", "IRR﷼"),
        ILS("ILS", "₪"),
        JMD("JMD", "J$"),
        JPY("JPY", "JPY¥"),
        KZT("KZT", "лв"),
        KRW("KRW", "₩"),
        LVL("LVL", "Ls"),
        LTL("LTL", "Lt"),
        MYR("MYR", "RM"),
        MXN("MXN", "MXN$"),
        MZN("MZN", "MT"),
        ANG("ANG", "ƒ"),
        NZD("NZD", "NZ$"),
        NOK("NOK", "kr"),
        OMR("OMR", "OMR﷼"),
        PKR("PKR", "₨"),
        PAB("PAB", "B/."),
        PEN("PEN", "S/."),
        PHP("PHP", "Php"),
        PLN("PLN", "zł"),
        QAR("QAR", "QAR﷼"),
        RON("RON", "lei"),
        RUB("RUB", "руб."),
        SAR("SAR", "SAR﷼"),
        RSD("RSD", "Дин."),
        SGD("SGD", "S$"),
        ZAR("ZAR", "R"),
        SEK("SEK", "kr"),
        CHF("CHF", "CHF"),
        SYP("SYP", "SYP£"),
        TWD("TWD", "NT$"),
        THB("THB", "THB"),
        TTD("TTD", "TT$"),
        TRY("TRY", "TL"),
        UAH("UAH", "₴"),
        AED("AED", "د.إ"),
        VEF("VEF", "Bs"),
        VND("VND", "₫"),
        YER("YER", "YER﷼");

        public final String code;
        public final String sign;

        Currency(String code, String sign) {
            this.code = code;
            this.sign = sign;
        }
    }

    @Keep
    public enum LogLevel {
        /**
         * 详细日志
         */
        ALVOTRA_LOG_LEVEL_DEBUG,
        /**
         * 警告日志
         */
        ALVOTRA_LOG_LEVEL_WARN,
        /**
         * 信息日志
         */
        ALVOTRA_LOG_LEVEL_INFO,
        /**
         * 仅显示错误日志
         */
        ALVOTRA_LOG_LEVEL_ERROR,
        /**
         * 不输出日志
         */
        ALVOTRA_LOG_LEVEL_NONE
    }

    private static void startInit(final Context context, final String appToken, final String trackerToken, final String secretKey) {
        // The flags reject a second init, but initialized is set as soon as the thread starts.
        // init therefore returns before EventDispatcher.init has finished.
        if (!initialized && !initializing) {
            initializing = true;
            Thread initThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs on a new thread, so the context and tokens are used after the caller
                    // has returned.
                    EventDispatcher.init(context, appToken, trackerToken, secretKey);
                }
            });
            initThread.start();
            initializing = false;
            initialized = true;
        } else {
            // Every later init call is ignored, including one with different tokens.
            AlvoTraUtil.logWarn("init", "Can not init multiple times");
        }
    }

    /**
     * Create a AlvoTraEvent tracking object
     *
     * @param eventToken 事件类型
     * @return AlvoTraEvent object ready for detailed configuration before being sent
     */
    public static AlvoTraEvent createEvent(String eventToken) {
        return new AlvoTraEvent(eventToken, false);
    }

    /**
     * Disable the ECO settings
     * 禁用ECO设置
     */
    public static void diableEco() {
        // With ECO turned off, AlvoTraEvent.send takes the completion path (sendAsync) instead of
        // storing the event directly.
        AlvoTraUtil.setReady(false);
    }

    /**
     * Disable tracking.
     */
    public static void disableTracking() {
        // Only turns the enabled flag off. Events are then dropped by sendNow and sendAsync.
        if (AlvoTraUtil.isEnabled()) {
            AlvoTraUtil.setEnabled(false);
        }
    }

    /**
     * Enable the ECO settings
     * 启用ECO设置
     */
    public static void enableEco() {
        AlvoTraUtil.setReady(true);
    }

    /**
     * Enable tracking.
     *
     */
    public static void enableTracking(Context context) {
        // The flush timer is started only on the change from disabled to enabled, so repeated
        // calls do not start more timers.
        if (!AlvoTraUtil.isEnabled()) {
            AlvoTraUtil.setEnabled(true);
            EventDispatcher.startFlushTimer(context);
        }
    }

    /**
     * Initialize the tracking sdk with appToken
     *
     * @param context  ApplicationContext
     * @param appToken Alvotra Tracking AppToken
     */
    public static void init(Context context, String appToken) {
        // Either appToken or trackerToken is passed, never both. The other one is null.
        startInit(context, appToken, null, null);
    }

    /**
     * Initialize the tracking sdk with appToken
     *
     * @param context   ApplicationContext
     * @param appToken  Alvotra appToken
     * @param secretKey secret key
     */
    public static void init(Context context, String appToken, String secretKey) {
        startInit(context, appToken, null, secretKey);
    }

    /**
     * Initialize the tracking sdk with tracker
     *
     * @param context      ApplicationContext
     * @param trackerToken Alvotra tracker
     */
    public static void initByTracker(Context context, String trackerToken) {
        startInit(context, null, trackerToken, null);
    }

    /**
     * Initialize the tracking sdk with tracker
     *
     * @param context      ApplicationContext
     * @param trackerToken Alvotra tracker
     * @param secretKey    secret key
     */
    public static void initByTracker(Context context, String trackerToken, String secretKey) {
        startInit(context, null, trackerToken, secretKey);
    }

    /**
     * Is the ECO settings enable.
     *
     * @return true or false.
     */
    public static boolean isEcoEnable() {
        return AlvoTraUtil.isConfigReady();
    }

    /**
     * Sends an event to the backend
     *
     * @param event the event object to send
     */
    public static void sendEvent(AlvoTraEvent event) {
        event.send();
    }

    /**
     * Sends an event to the backend
     *
     * @param eventToken the token of the event to send
     */
    public static void sendEvent(String eventToken) {
        // Goes through the token allow-list, so a token not on the list yields an event without a
        // token or defaults.
        new AlvoTraEvent(eventToken, false).send();
    }

    /**
     * Specify the log output level
     *
     * @param level Log level
     */
    public static void setLogLevel(LogLevel level) {
        AlvoTraUtil.setLogLevel(level);
    }

    /**
     * Set the attribution result callback
     *
     * @param listener AlvoTraAttributionListener object
     */
    public static void setOnAttributionListener(AlvoTraAttributionListener listener) {
        // Static and global: the last listener set replaces any earlier one.
        AlvoTraResponse.attributionListener = listener;
    }

    /**
     * 自定义的私钥
     */
    public static void setPrivateKey(String key) {
        // Stored as DeviceInfo's custom parameter, not on any single event.
        DeviceInfo.getInstance().setCustomParameter(key);
    }

    /**
     * A unique user ID on the site
     * 在网站上分配给用户唯一的ID
     */
    public static void setUser(String userId) {
        // Stored in DeviceInfo, so later events with no user of their own pick it up in
        // prepareForSend.
        DeviceInfo.getInstance().setUserId(userId);
    }

}
