/*
 * Shares content through the system ACTION_SEND chooser. It joins the text, the remark and then
 * either the link or, when there is no link, the image address, one per line. The title goes into
 * the subject and title extras. When no app can receive the share, a toast is shown instead.
 */
package com.example.ecrbtb.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 分享。第三方一键分享 SDK 不可用，这里通过系统分享面板（ACTION_SEND）分享标题、文字和链接。
 */
public class OnekeyShareUtil {

    private OnekeyShareUtil() {
    }

    /**
     * @param title  标题
     * @param text   分享文字
     * @param url    链接，可为空
     * @param imgUrl 图片地址（系统文本分享不携带图片，仅在无链接时附在文字后）
     * @param remark 备注（附在文字后，可为空）
     */
    public static void showShare(Context context, String title, String text, String url, String imgUrl, String remark) {
        if (context == null) {
            return;
        }
        StringBuilder content = new StringBuilder();
        // Empty parts are skipped, so text "A" with url "u" and no remark gives "A\nu".
        if (!StringUtils.isEmpty(text)) {
            content.append(text);
        }
        if (!StringUtils.isEmpty(remark)) {
            appendLine(content, remark);
        }
        if (!StringUtils.isEmpty(url)) {
            appendLine(content, url);
        } else if (!StringUtils.isEmpty(imgUrl)) {
            appendLine(content, imgUrl);
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (!StringUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            // The title is put in both extras because receivers may read either one.
            intent.putExtra(Intent.EXTRA_TITLE, title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, content.toString());

        Intent chooser = Intent.createChooser(intent, "分享到");
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs NEW_TASK,
            // otherwise startActivity throws.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (android.content.ActivityNotFoundException e) {
            ToastUtils.showNormalToast(context, "没有可用的分享应用");
        }
    }

    private static void appendLine(StringBuilder sb, String line) {
        // A newline is added only between parts, never at the start.
        if (sb.length() > 0) {
            sb.append('\n');
        }
        sb.append(line);
    }
}
