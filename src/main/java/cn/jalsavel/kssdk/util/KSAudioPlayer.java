/*
 * Plays one audio clip at a time through a single static MediaPlayer shared by every method.
 * playSound prepares and starts it on a new background thread, while pause, resume, stop and the
 * position queries act on it directly from the caller's thread. release frees the player and
 * clears the field, so the next playSound builds a fresh one.
 */
package cn.jalsavel.kssdk.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import cn.jalsavel.util.FileUtil;

import java.io.File;

/**
 * 客服音频播放类
 */
public class KSAudioPlayer {

    private static MediaPlayer sMediaPlayer;
    /**
     * Set by pause and cleared by resume; stop and release leave it unchanged, so resume only
     * restarts a clip that pause last halted.
     */
    private static boolean sIsPause;

    /**
     * 播放音频
     */
    public static void playSound(final String mp3Url, final Callback callback) {

        // prepare() is synchronous and may fetch the URL, so it runs off the caller's thread;
        // results reach the caller only through the callback.
        new Thread(new Runnable(){

            @Override
            public void run() {
                // The class lock serialises overlapping playSound threads with each other and with
                // release, which is a synchronized static method on the same lock.
                synchronized (KSAudioPlayer.class) {
                try {
                    if(sMediaPlayer == null){
                        sMediaPlayer = new MediaPlayer();
                    }else {
                        // reset returns a reused player to the idle state so a new data source can
                        // be set.
                        sMediaPlayer.reset();
                    }
                    sMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                    //设置播放完成后的回调
                    sMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if(callback != null){
                                callback.onCompletion();
                            }
                        }
                    });

                    // 设置播放错误后的回调
                    sMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener(){
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            mp.reset();
                            if(callback != null){
                                callback.onError();
                            }
                            // Returning false makes MediaPlayer also call the completion listener,
                            // so callback may receive onError and then onCompletion.
                            return false;
                        }
                    });

                    //先判断本地的文件是否存在
                    String fileName = mp3Url.substring(mp3Url.lastIndexOf("/") + 1);
                    // The local copy is looked up by the name after the last slash, e.g.
                    // audio/a/voice.mp3 becomes voice.mp3 under FileUtil.getVideoPath(); a string
                    // without a slash is used whole.
                    String localMp3Path = FileUtil.getVideoPath() + fileName;
                    File localMp3File = new File(localMp3Path);
                    if (localMp3File.exists()) {
                        sMediaPlayer.setDataSource(localMp3Path);
                    }else {
                        sMediaPlayer.setDataSource(mp3Url);
                    }

                    sMediaPlayer.prepare();
                    sMediaPlayer.start();
                } catch (Exception e){
                    if(callback != null){
                        callback.onError();
                    }
                }
                }
            }
        }).start();
    }

    /**
     * 恢复播放音频
     */
    public static void resume() {
        if(sMediaPlayer != null && sIsPause){
            sMediaPlayer.start();
            sIsPause = false;
        }
    }

    /**
     * 暂停播放音频
     */
    public static void pause(){
        if(isPlaying()){
            sMediaPlayer.pause();
            sIsPause = true;
        }
    }

    /**
     * 停止播放音频
     */
    public static void stop() {
        if(isPlaying()){
            sMediaPlayer.stop();
        }
    }

    /**
     * 判断是否正在播放音频
     */
    public static boolean isPlaying() {
        return sMediaPlayer != null && sMediaPlayer.isPlaying();
    }

    /**
     * 释放资源
     */
    public static synchronized void release() {
        stop();
        if(sMediaPlayer != null){
            sMediaPlayer.release();
            sMediaPlayer = null;
        }
    }

    /**
     * 获取当前播放位置
     */
    public static int getCurrentPosition() {
        int currentPosition = 0;
        if(isPlaying()){
            currentPosition = sMediaPlayer.getCurrentPosition();
            // A playing clip at its start reports 1, keeping 0 for the not-playing case;
            // getCurrentDuration does the same.
            currentPosition = currentPosition == 0 ? 1 : currentPosition;
        }
        return currentPosition;
    }

    /**
     * 获取当前音频时长
     */
    public static int getCurrentDuration() {
        int duration = 0;
        if(isPlaying()){
            duration = sMediaPlayer.getDuration();
            duration = duration == 0 ? 1 : duration;
        }
        return duration;
    }

    /**
     *根据音频文件的URI地址获取音频文件的持续时间(秒)
     */
    public static int getDurationByFilePath(Context context,String path){
        int duration = 0;
        try{
            MediaPlayer mp = MediaPlayer.create(context, Uri.parse(path));
            // Milliseconds to whole seconds: 2500 ms gives 2, and any clip under 1000 ms is raised
            // to 1 below.
            duration = mp.getDuration() /1000;
            mp.release();
            duration = duration == 0 ? 1 : duration;
        }catch (Exception e){
            // Any failure, including a null player from create, reports 0 seconds.
            duration = 0;
        }
        return duration;
    }

    /**
     *音频播放回调
     */
    public static interface Callback {
        public void onCompletion();
        public void onError();
    }
}
