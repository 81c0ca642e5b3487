/*
 * Wraps MediaRecorder and a MediaProjection to record the screen into an MP4 file under external
 * storage, reporting start, progress and end through a RecordCallback. Callers set the projection
 * and may call configure, then call start, which prepares the recorder, mirrors the screen onto
 * its surface through a virtual display and begins encoding. The recording flag, shared by start,
 * stop and the main-thread handler, blocks double starts and ends the once-a-second progress loop.
 * stop, called directly or from the recorder's limit and error listeners, finalizes the file,
 * releases the recorder and display, and asks the media scanner to index the file.
 */
package app.recorder;

import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;

import util.PermissionUtils;
import util.StorageUtils;

/**
 * 屏幕录制包装类 <br>
 */
public class ScreenRecorder {

    public MediaRecorder recorder;
    public MediaProjection projection;
    public VirtualDisplay virtualDisplay;

    // 质量
    public int quality = 1;
    // 录制文件名
    public String fileName = "";
    // 录制文件输出路径
    public String outputPath = "";
    // 视频宽
    public int width = 1080;
    // 视频高
    public int height = 1920;

    // 是否横屏
    public boolean landscape;
    // 比特率
    public int bitRate = 2 * 1024 * 1024;
    // 已录制时长(毫秒)
    public int elapsedMillis = 0;
    // 是否正在录制
    public boolean recording = false;
    // 状态
    public final int STATE_IDLE = 1;
    public final int STATE_RUNNING = 2;
    // 消息类型
    public static final int MSG_START = 1;
    public static final int MSG_TICK = 2;
    public static final int MSG_STOP = 3;

    public static volatile ScreenRecorder instance;
    // 回调函数
    public RecordCallback callback;
    // 每秒上报一次录制进度
    public Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_START: {
                    // A fresh start resets the count and drops any tick left from an earlier
                    // recording, so only one loop runs.
                    elapsedMillis = 0;
                    handler.removeMessages(MSG_TICK);
                    handler.sendEmptyMessageDelayed(MSG_TICK, 1000);
                    break;
                }
                case MSG_TICK: {
                    // The loop reschedules itself only while recording and a callback is set; once
                    // stop clears recording, the next tick ends it. Three ticks report 1000, 2000
                    // and 3000 ms.
                    if (recording && callback != null) {
                        elapsedMillis += 1000;
                        callback.onProgress(elapsedMillis);
                        handler.sendEmptyMessageDelayed(MSG_TICK, 1000);
                    }
                    break;
                }
            }
        }
    };

    public ScreenRecorder() {
    }

    public static ScreenRecorder getInstance() {
        if (null == instance) {
            synchronized (ScreenRecorder.class) {
                if (null == instance) {
                    instance = new ScreenRecorder();
                }
            }
        }
        return instance;
    }

    /**
     * 录制信息回调 <br>
     */
    private void onRecorderInfo(MediaRecorder mr, int what, int extra) {
        // These notices fire when the limits set in configureRecorder are reached, and stop()
        // finalizes the file.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
            stop();
        }
    }

    /**
     * 录制失败回调 <br>
     */
    private void onRecorderError(MediaRecorder mr, int what, int extra) {
        stop();
    }

    /**
     * 设置回调 <br>
     */
    public void setCallback(RecordCallback callback) {
        this.callback = callback;
    }

    /**
     * 录制配置 <br>
     * Returns false, after releasing the recorder and reporting the error, when it can't be prepared.
     */
    public boolean configureRecorder() {
        // MediaRecorder needs even dimensions, so odd ones are rounded down, e.g. 1081x1921
        // becomes 1080x1920; in landscape a portrait size is then swapped, giving 1920x1080.
        if (width % 2 == 1) {
            width -= 1;
        }
        if (height % 2 == 1) {
            height -= 1;
        }
        if (landscape && width < height) {
            int temp = width;
            width = height;
            height = temp;
        }

        recorder = new MediaRecorder();
        recorder.setOnInfoListener(this::onRecorderInfo);
        recorder.setOnErrorListener(this::onRecorderError);
        // MediaRecorder setters must come in this order: source, then output format, then file,
        // size, encoder and limits, with prepare last.
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        // Names the file from the current time as yyyyMMdd-HHmmss plus _quality and the quality,
        // so quality 2 ends in _quality2.mp4.
        fileName = new SimpleDateFormat("yyyyMMdd-HHmmss").format(System.currentTimeMillis()) + "_quality" + quality + ".mp4";
        String directory = getVideoDirectory();
        outputPath = directory + fileName;
        recorder.setOutputFile(outputPath);

        recorder.setVideoSize(width, height);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setVideoEncodingBitRate(bitRate);
        recorder.setVideoFrameRate(18);
        // Limits of 60 seconds and 100 MB; reaching either fires onRecorderInfo, which stops the
        // recording.
        recorder.setMaxDuration(60 * 1000);
        recorder.setMaxFileSize(100 * 1024 * 1024);
        try {
            // A missing directory is thrown as IOException so it takes the same release-and-report
            // path as a failed prepare.
            if (directory == null) {
                throw new IOException("No writable video directory");
            }
            recorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            recorder.release();
            if (null != callback) {
                callback.onError(e);
            }
            return false;
        }
        return true;
    }

    /**
     * 录制配置 <br>
     */
    public void configure(boolean landscape, int width, int height, int quality, int bitrate) {
        this.landscape = landscape;
        // A zero argument keeps the current value, so configure(true, 0, 0, 0, 0) only switches to
        // landscape; landscape itself is always overwritten.
        if (quality != 0) {
            this.quality = quality;
        }
        if (width != 0) {
            this.width = width;
        }
        if (height != 0) {
            this.height = height;
        }
        if (bitrate != 0) {
            bitRate = bitrate;
        }
    }

    /**
     * 开始录制 <br>
     */
    public void start() {
        // Requires setProjection first; a second start while recording is ignored.
        if (projection == null || recording) {
            return;
        }
        if (!configureRecorder()) {
            return;
        }
        try {
            // The virtual display is created after prepare because the recorder's input surface is
            // only available once it is prepared.
            createVirtualDisplay();
            recorder.start();
            recording = true;
            if (callback != null) {
                callback.onStart();
            }
            if (handler != null) {
                handler.sendEmptyMessage(MSG_START);
            }
        } catch (Exception e) {
            e.printStackTrace();
            recording = false;
            recorder.release();
            if (virtualDisplay != null) {
                virtualDisplay.release();
            }
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    /**
     * 设置投影 <br>
     */
    public void setProjection(MediaProjection projection) {
        this.projection = projection;
    }

    /**
     * 创建一个虚拟显示对象用来实时捕获屏幕内容并输出到媒体记录器
     */
    public void createVirtualDisplay() {
        try {
            // Mirrors the screen at density 1 onto the recorder surface; the exception is rethrown
            // so start does the cleanup.
            virtualDisplay = projection.createVirtualDisplay("VirtualScreen", width, height, 1, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.getSurface(), null, null);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * 停止录制
     */
    public void stop() {
        if (!recording) {
            return;
        }
        // Cleared before stopping so repeated calls, including those from the info and error
        // listeners, return early and the progress loop ends.
        recording = false;
        try {
            recorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
            if (null != callback) {
                callback.onError(e);
            }
            return;
        } finally {
            // Runs even when stop throws, so the recorder and display are always released;
            // configureRecorder makes a new recorder for the next start.
            recorder.reset();
            recorder.release();
            if (virtualDisplay != null) {
                virtualDisplay.release();
            }
        }
        if (callback != null) {
            // onError with null marks a normal end, as RecordCallback's contract lists onError as
            // the stop signal; the scan broadcast then lets the media store index the new file.
            callback.onError(null);
            Context context = Utils.getApp();
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.parse("file://" + getVideoDirectory() + fileName);
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);
        }
    }

    /**
     * 获取文件目录地址
     */
    public String getVideoDirectory() {
        // Returns the video folder path with a trailing slash, creating it if needed, or null when
        // write permission is missing or the folder can't be created.
        Context context = Utils.getApp();
        if (PermissionUtils.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            String directoryPath = StorageUtils.getStorageRoot() + "/com.fxwff.yxh33/video/";
            File directory = new File(directoryPath);
            if (!directory.exists()) {
                return directory.mkdirs() ? directoryPath : null;
            }
            return directoryPath;
        }
        return null;
    }

    /**
     * 录制回调
     * <p>
     * onStart录制开始 onError 录制停止 onProgress 分段记录
     */
    public interface RecordCallback {

        void onStart();

        void onError(Throwable e);

        void onProgress(long elapsed);
    }

    public int getQuality() {
        return quality;
    }
}
