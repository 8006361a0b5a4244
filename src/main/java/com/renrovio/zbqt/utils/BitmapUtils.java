/*
 * Helpers to save, orient and shrink photos as JPEG files. decodePath ties them together: it reads
 * the image bounds without decoding pixels, picks a power-of-two sample size, decodes, rotates by
 * the EXIF angle and writes a copy to the compress cache folder. On failure the helpers fall back
 * to 0 degrees, false from the save methods, or the original path from decodePath.
 */
package com.renrovio.zbqt.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import com.renrovio.zbqt.base.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片处理：保存、旋转、压缩
 */
public class BitmapUtils {

    /**
     * 保存图片到指定路径
     *
     * @return 是否已写入文件
     */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        // A null bitmap returns false without touching the file system.
        if (bitmap == null) {
            return false;
        }
        // The file is always written as JPEG at quality 100, whatever extension the path has.
        return compressImage(bitmap, 100, new File(path));
    }

    /**
     * 读取图片的旋转角度
     *
     * @param path 图片绝对路径
     */
    public static int readPictureDegree(String path) {
        try {
            // An unreadable file or missing EXIF data gives 0 degrees.
            return getDegree(new ExifInterface(path));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 读取图片的旋转角度
     *
     * @param uri 图片的uri（相册返回的content://或file://）
     */
    public static int readPictureDegree(Context context, Uri uri) {
        // The InputStream constructor of ExifInterface exists only from Android N. Earlier
        // versions resolve the URI to a file path, and a path that cannot be resolved gives 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            String path = Util.getRealPathFromURI(uri, context);
            return path == null ? 0 : readPictureDegree(path);
        }
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in != null) {
                // The stream is closed in finally, and any failure along the way gives 0.
                return getDegree(new ExifInterface(in));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    private static int getDegree(ExifInterface exif) {
        // A missing tag reads as normal and gives 0. Mirrored or transposed orientations also give
        // 0.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * 旋转图片
     *
     * @param angle  角度
     * @param bitmap 原图
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the same bitmap when the matrix leaves it unchanged, for example
        // at angle 0. The source is recycled only when a new bitmap came back, so callers must use
        // the returned one.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * 按质量压缩图片并保存到文件
     *
     * @param quality 0-100
     * @return 是否已写入文件
     */
    public static boolean compressImage(Bitmap bitmap, int quality, File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // Missing parent folders are created first. The result of mkdirs is not checked, and a
            // failure shows up when the stream is opened.
            parent.mkdirs();
        }
        FileOutputStream out = null;
        boolean saved = false;
        try {
            out = new FileOutputStream(file);
            // saved holds what compress returned. A failure while flushing or closing turns it to
            // false.
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            saved = false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    saved = false;
                }
            }
        }
        return saved;
    }

    /**
     * 按尺寸缩小、按角度摆正、按质量压缩图片，保存到缓存目录
     *
     * @param path      原图路径
     * @param reqWidth  最大宽度
     * @param reqHeight 最大高度
     * @param quality   压缩质量 0-100
     * @return 压缩后图片的路径，失败时返回原图路径
     */
    public static String decodePath(String path, int reqWidth, int reqHeight, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        // The sample size doubles while either halved side still reaches its limit. For a
        // 4000x3000 image with limits 1080x1920: 4000/2 = 2000 ≥ 1080, so it becomes 2; then 1000
        // < 1080 and 750 < 1920, so it stops at 2, which decodes about 2000x1500.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                || options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            // An undecodable file returns the original path, and nothing is written.
            return path;
        }
        // The angle comes from the original file's EXIF data, because the decoded bitmap carries
        // no orientation.
        int degree = readPictureDegree(path);
        if (degree != 0) {
            bitmap = rotaingImageView(degree, bitmap);
        }
        // The current time in milliseconds names the output file inside the compress cache folder.
        File file = FileUtil.getExpectFile(System.currentTimeMillis() + ".jpg", MyApp.CACHE_PATH + "compress/");
        boolean saved = compressImage(bitmap, quality, file);
        // After writing, the bitmap is recycled, so only the file remains.
        bitmap.recycle();
        return saved ? file.getAbsolutePath() : path;
    }
}
