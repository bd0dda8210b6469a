package com.example.ecrbtb.config;

/**
 * 全局常量；接口地址由 MyApplication.initBaseUrl 从偏好设置填入。
 */
public class Constants {

    /** 接口地址（Route.axd 所在域名，以 / 结尾） */
    public static String API_URL = "";
    /** H5站点地址（以 / 结尾） */
    public static String BASE_URL = "";
    /** 图片地址（以 / 结尾） */
    public static String IMAGE_URL = "";

    /** 是否定制版 */
    public static boolean IS_CUSTOMIZED = false;
    /** 是否多运营商 */
    public static boolean IS_MULTIZONER = false;
    /** 当前是否供应商登录 */
    public static boolean IS_SUPPLIER_LOGIN = false;
    /** WebView 缓存路径是否已设置 */
    public static boolean IS_SET_APPCACHE = false;

    /** 偏好设置键：采购商登录 Cookie 名称(TokenKey) */
    public static final String STORE_TOKEN_KEY = "store_token_key";
    /** 偏好设置键：供应商登录 Cookie 名称(TokenKey) */
    public static final String SUPPLIER_TOKEN_KEY = "supplier_token_key";
}
