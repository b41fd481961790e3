/*
 * Streams an OkHttp response body into a file at destFileDir/destFileName and reports download
 * progress while it writes. parseNetworkResponse delegates to saveFile. saveFile posts each
 * progress value through the library's delivery executor to the three-argument inProgress. That
 * method forwards the value, with the stored tag, to the four-argument overload that subclasses
 * override.
 */
package com.mg.djy.net;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

/**
 * 文件下载回调
 */
public abstract class FileCallBack extends Callback<File> {

    private String destFileDir;
    private String destFileName;
    /**
     * Set only by the three-argument constructor; it stays null when the two-argument constructor
     * is used.
     */
    private Object tag;

    public FileCallBack(String destFileDir, String destFileName,String tag) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
        this.tag=tag;
    }

    @Override
    public void inProgress(float progress, long total, int id) {
        inProgress(progress,total,id,tag);
    }

    /**
     * Empty by default, so progress is ignored unless a subclass overrides this overload.
     */
    public void inProgress(float progress, long total, int id,Object tag){}
    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;

    }

    @Override
    public File parseNetworkResponse(Response response, int id) throws Exception {
        return saveFile(response,id);
    }

    public File saveFile(Response response, final int id ) throws IOException
    {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len;
        FileOutputStream fos = null;
        try
        {
            is = response.body().byteStream();

            final long total = response.body().contentLength();

            long sum = 0;

            // The target directory is created, with any missing parents, before the file is
            // opened.
            File dir = new File(destFileDir);
            if (!dir.exists()){
                dir.mkdirs();
            }
            File file = new File(dir, destFileName);
            // FileOutputStream without append truncates any existing file of the same name.
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1)
            {
                sum += len;
                fos.write(buf, 0, len);
                // contentLength() is the declared body size and serves as the denominator, e.g.
                // after 1024 of 4096 bytes the progress is 0.25.
                final float progress = sum * 1.0f / total;
                // 进度回调切换到主线程执行
                OkHttpUtils.getInstance().getDelivery().execute(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(progress, total, id);
                    }
                });

            }

            fos.flush();

            return file;

        } finally
        {
            // Runs on success and on exception alike; close failures are caught here so they never
            // replace the method's own result or exception.
            try
            {
                response.body().close();
                if (is != null) is.close();
            } catch (IOException e)
            {
            }
            try
            {
                if (fos != null) fos.close();
            } catch (IOException e)
            {

            }
        }

    }
}
