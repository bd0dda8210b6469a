/*
 * Wraps an AMap location client set up for a single high-accuracy fix with address lookup and
 * caching turned off. Results go only to the listener passed to getInstance. A caller creates an
 * instance, calls start, then stop and destroy on that same instance. objLock serializes those
 * calls on the client.
 */
package com.example.ecrbtb.utils;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationProvider {
    /**
     * Static, so every new instance overwrites the context shared by all instances.
     */
    private static Context mContext;
    //声明定位回调监听器
    public AMapLocationListener mLocationListener = null;
    //声明AMapLocationClient类对象
    private AMapLocationClient mLocationClient = null;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;

    private Object objLock = new Object();

    private LocationProvider(Context context, AMapLocationListener aMapLocationListener) {
        mContext = context;
        mLocationListener = aMapLocationListener;

        // 初始化定位客户端
        synchronized (objLock) {
            // Always true here, because each instance is new and its client field starts as null.
            if (mLocationClient == null) {
                mLocationClient = new AMapLocationClient(mContext);
                //设置定位参数和定位回调监听
                mLocationClient.setLocationOption(getDefaultLocationClientOption());
                mLocationClient.setLocationListener(mLocationListener);
            }
        }
    }
    /**
     * Creates a new provider and client on every call, not a shared instance.
     */
    public static LocationProvider getInstance(Context context, AMapLocationListener aMapLocationListener) {
        return new LocationProvider(context, aMapLocationListener);
    }

    /**
     * 默认的定位参数
     */
    public AMapLocationClientOption getDefaultLocationClientOption(){
        // The option object is built once per instance and then reused.
        if(mLocationOption == null){
            mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
            mLocationOption.setOnceLocation(true);//设置为单次定位
            mLocationOption.setNeedAddress(true);//需要地址信息
            // Network timeout in milliseconds: 15000 is 15 s.
            mLocationOption.setHttpTimeOut(15000);//设置网络请求超时为15秒
            mLocationOption.setLocationCacheEnable(false);//不使用缓存定位
        }
        return mLocationOption;
    }

    /**
     * 启动定位
     */
    public void start(){
        //启动高德定位
        synchronized (objLock) {
            if (mLocationClient != null) {
                mLocationClient.startLocation();
            }
        }
    }
    /**
     * 停止定位
     */
    public void stop(){
        //停止高德定位
        synchronized (objLock) {
            if (mLocationClient != null) {
                mLocationClient.stopLocation();
            }
        }
    }
    /**
     * 销毁
     */
    public  void destroy() {
        //销毁高德定位
        synchronized (objLock) {
            if (mLocationClient != null) {
                mLocationClient.onDestroy();
            }
        }
    }




}
