// Stand-in for com.artjimlop:altex-image-downloader (not served by the registry): downloads the
// URL, off the main thread, into the public Pictures folder under the given subfolder.
package com.artjimlop.altex;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class AltexImageDownloader {

    public static void writeToDisk(Context context, final String url, final String subfolder) {
        // Context is ignored here because this stub downloads on a plain thread, while the library
        // queues the download with Android's DownloadManager.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), subfolder);
                dir.mkdirs();
                try (InputStream in = new URL(url).openStream();
                     OutputStream out = new FileOutputStream(new File(dir, Uri.parse(url).getLastPathSegment()))) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                    Log.e("AltexImageDownloader", "download failed: " + url, e);
                }
            }
        }).start();
    }
}
