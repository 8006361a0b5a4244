package com.renrovio.zbqt.scancode.android;

/**
 * 摄像头的替身：在没有摄像头的设备上（如测试环境）由它提供扫码用的预览帧。
 * 帧为摄像头预览的 YUV 数据（NV21，亮度平面在前），连同宽高一起设置；扫码界面取走后即清空。
 */
public class FrameSource {
    final byte[] data;
    final int width;
    final int height;

    private static FrameSource frame;

    private FrameSource(byte[] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }

    /**
     * 放入一帧
     */
    public static synchronized void setFrame(byte[] yuv, int width, int height) {
        frame = new FrameSource(yuv, width, height);
    }

    /**
     * 取走当前帧，没有时返回null
     */
    static synchronized FrameSource take() {
        FrameSource f = frame;
        frame = null;
        return f;
    }
}
