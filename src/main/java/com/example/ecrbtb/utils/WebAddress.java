package com.example.ecrbtb.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析网址的域名；相对地址没有域名
 */
public class WebAddress {

    private static final Pattern ADDRESS = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.\\-]*://([^/?#:]*)");

    private String mDomain = "";

    public WebAddress(String address) {
        if (address == null) {
            return;
        }
        // The address is trimmed first. A scheme-less "//host/path" does not match, so the domain
        // stays "".
        Matcher matcher = ADDRESS.matcher(address.trim());
        if (matcher.find()) {
            mDomain = matcher.group(1);
        }
    }

    /**
     * 主机名；相对地址时为 ""
     */
    public String getDomain() {
        return mDomain;
    }
}
