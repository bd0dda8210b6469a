/** Stand-in for zxing-library's ZXingLibrary (not served by any registry): the scanner needs no display set-up here, since CaptureActivity takes typed input. */
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {
    /** 初始化屏幕参数: nothing to prepare for the typed-input CaptureActivity. */
    public static void initDisplayOpinion(Context context) {
    }
}
