/*
 * Copies a bundled asset into the app's external cache directory and returns the copy's absolute
 * path, or null if copying fails. The cache file is named after the last path segment of the asset
 * name, so assets in different folders with one file name share a cache file. An existing cache
 * file is reused without comparing its content.
 */
package com.engine;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ShareFileUtil {

    /**
     * Ignores IOException from close so cleanup in finally blocks does not replace the copy's
     * outcome; the argument must not be null.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ioe) {
            // ignore
        }
    }


    public static String getShareFileFromAsset(Context context, String assetName) {
        String outFile = null;
        try {
            // 只保留asset路径中的文件名作为缓存文件名
            String targetFileName;
            // For example, fonts/a.ttf gives a.ttf, and a name without a slash is used whole.
            int index = assetName.lastIndexOf('/');
            if (index >= 0) {
                targetFileName = assetName.substring(index + 1);
            } else {
                targetFileName = assetName;
            }
            File file = new File(context.getExternalCacheDir(), targetFileName);
            // Once a copy exists, its path is returned at once, even if the asset has since
            // changed.
            if (file.exists()) {
                outFile = file.getAbsolutePath();
            } else {
                InputStream open = context.getResources().getAssets().open(assetName);

                int assetByte = 0;
                BufferedInputStream bis = null;
                BufferedOutputStream output = null;
                byte[] buffer = null;
                if (!file.exists()) {
                    //不存在老文件则直接拷贝; 失败时关闭两个流并删掉拷了一半的文件
                    try {
                        if (!file.exists()) {
                            // Copies in 4096-byte chunks through 8192-byte buffered streams.
                            buffer = new byte[4096];
                            bis = new BufferedInputStream(open, 8192);
                            output = new BufferedOutputStream(new FileOutputStream(file), 8192);
                        }
                        int count;
                        while ((count = bis.read(buffer)) != -1) {
                            output.write(buffer, 0, count);
                        }
                        // Flushing before setting outFile means a set path implies every byte
                        // reached the file stream.
                        output.flush();
                        outFile = file.getAbsolutePath();
                    } finally {
                        closeQuietly(open);
                        if (output != null) {
                            closeQuietly(output);
                        }
                        // outFile stays null if any read or write threw, so the partial copy is
                        // removed before the exception reaches the outer catch.
                        if (outFile == null) {
                            file.delete();
                        }
                    }
                } else {
                    //存在老文件先对比字节
                    assetByte = open.available();
                    FileInputStream fis = new FileInputStream(file);
                    int fileByte = fis.available();
                    closeQuietly(fis);

                    if (assetByte == fileByte) {
                        closeQuietly(open);
                        outFile = file.getAbsolutePath();
                    } else {
                        file.delete();
                    }
                }
            }
        } catch (IOException ioe) {
            // Errors are only printed; the caller then gets null.
            ioe.printStackTrace();
        }
        return outFile;
    }


}
