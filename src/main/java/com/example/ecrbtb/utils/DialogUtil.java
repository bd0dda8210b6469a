/*
 * Builds dialogs and keeps one in each of three static slots: a generic dialog, a loading dialog
 * and a network-error dialog. Opening a new dialog of a kind first dismisses the previous one if
 * it is still showing. The loading variants inflate dialog_loading, start its LoadingView
 * animation and wrap it in the full_screen_dialog style. These and showDialog only build and
 * return the dialog, and the caller must call show(). Only showNetworkConnectErrorDialog shows its
 * dialog itself.
 */
package com.example.ecrbtb.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.loadingview.LoadingView;

public class DialogUtil {

    private static Dialog dialog = null;
    private static Dialog loadingDialog = null;
    private static AlertDialog networkErrorDialog = null;

    /**
     * The layout is inflated with no parent. The new dialog replaces the static slot, so the
     * dismiss check only sees the most recent dialog.
     */
    public static Dialog showDialog(Context context, int layoutId, int theme) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        dialog = new Dialog(context, theme);
        dialog.setContentView(view);
        return dialog;
    }

    public static Dialog showLoading(Context context) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        View view = createView(context);
        LoadingView loadingView = createLoadingView(view);
        loadingView.startAnimator();
        loadingDialog = createDialog(context, view);
        return loadingDialog;
    }

    /**
     * Unlike the three-argument form, this one sets the load type after starting the animator.
     */
    public static Dialog showLoading(Context context, int LoadType) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        View view = createView(context);
        LoadingView loadingView = createLoadingView(view);
        loadingView.startAnimator();
        loadingView.setLoadType(LoadType);
        loadingDialog = createDialog(context, view);
        return loadingDialog;
    }

    /**
     * The type and colour are set before startAnimator here.
     */
    public static Dialog showLoading(Context context, int LoadType, int paintColor) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        View view = createView(context);
        LoadingView loadingView = createLoadingView(view);
        loadingView.setLoadType(LoadType);
        loadingView.setPaintColor(paintColor);
        loadingView.startAnimator();
        loadingDialog = createDialog(context, view);
        return loadingDialog;
    }

    public static LoadingView createLoadingView(View view) {
        return (LoadingView) view.findViewById(R.id.progress_load);
    }

    public static Dialog createDialog(Context context, View view) {
        // The local variable shadows the static field, so this helper stores nothing. The
        // showLoading methods assign its result to the slot themselves.
        Dialog loadingDialog = new Dialog(context, R.style.full_screen_dialog);
        loadingDialog.setContentView(view);
        return loadingDialog;
    }

    public static View createView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
    }

    public static Dialog showLoading(Context context, String message) {
        // Builds the loading dialog through the plain overload and then sets the label. The
        // tv_load lookup works before show() because setContentView has already attached the view
        // to the window.
        showLoading(context);
        if (loadingDialog != null) {
            TextView loadText = (TextView) loadingDialog.getWindow().getDecorView().findViewById(R.id.tv_load);
            loadText.setText(message);
        }
        return loadingDialog;
    }

    public static void showNetworkConnectErrorDialog(final Context context, DialogInterface.OnClickListener negative, final DialogInterface.OnClickListener positive) {
        if (networkErrorDialog != null && networkErrorDialog.isShowing()) {
            networkErrorDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.check_network_errorTitle));
        builder.setMessage(context.getResources().getString(R.string.check_network_errorMessage));
        builder.setPositiveButton(context.getResources().getString(R.string.check_network_setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The caller's callback runs first, then the Wi-Fi settings screen is always
                // opened.
                if (positive != null) {
                    positive.onClick(dialog, which);
                }
                Intent intent;
                // SDK_INT above 10 uses the public ACTION_WIFI_SETTINGS action. Older versions
                // target the settings app's Wi-Fi activity by explicit component.
                if (android.os.Build.VERSION.SDK_INT > 10) {
                    //3.0以上直接打开wifi设置界面
                    intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                } else {
                    intent = new Intent();
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.wifi.WifiSettings");
                    intent.setComponent(cn);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        });
        // With no negative listener the dialog has no close button and cannot be cancelled, so the
        // settings button is the only way to leave it.
        if (negative != null) {
            builder.setNegativeButton(context.getResources().getString(R.string.check_network_close), negative);
        } else {
            builder.setCancelable(false);
        }
        networkErrorDialog = builder.create();
        networkErrorDialog.show();
    }
}
