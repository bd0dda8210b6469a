/*
 * Carries the scanned code text as one public string set by the constructor.
 */
package com.example.ecrbtb.event;

/**
 * 扫码的结果
 */
public class ScanResultEvent {
    public String code;

    public ScanResultEvent(String code) {
        this.code = code;
    }
}
