/*
 * Packs files and directories into one zip archive, either directly through zip() or in a
 * background AsyncTask that reports success or failure to a listener on the main thread. zip()
 * opens the archive and passes each source to a recursive helper, which writes file entries and
 * walks subdirectories, building entry names from a path prefix. Errors while adding a single
 * entry are logged and skipped, so zip() returns false only when opening or writing the archive
 * itself fails.
 */
package com.lanvilio.utils;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanvilio.common.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
    private final static String TAG = "ZipUtil";

    /**
     * 文件压缩事件监听
     */
    public interface ZipEvent {
        /**
         * ZipTask calls this on the main thread when zip() returns false, including when fewer
         * than two parameters were given.
         */
        void onZipFail();
        void onZipOver();
    }

    public static final String ZIP_NAME_SUFFIX = ".zip";

    /**
     * zip单个文件或者文件夹到压缩包内的指定路径
     * @param zipOutputStream 输出流
     * @param file 要压缩的文件
     * @param filePathName 压缩包内的路径前缀
     */
    private static void zipFileOrDirectory(ZipOutputStream zipOutputStream,
                                            File file, String filePathName)
    {
        FileInputStream inputStream = null;
        try {
            // A file becomes one entry named prefix plus file name. A directory appends its own
            // name and "/" to the prefix for its children, and an empty directory adds no entry.
            if (!file.isDirectory()) {  //压缩文件
                byte[] buffer = new byte[1024 * 4];
                inputStream = new FileInputStream(file);
                ZipEntry entry = new ZipEntry(filePathName + file.getName());
                zipOutputStream.putNextEntry(entry);
                int length = 0;
                while ((length = inputStream.read(buffer)) != -1) {
                    zipOutputStream.write(buffer, 0, length);
                }
                zipOutputStream.closeEntry();
            } else {//压缩目录
                File[] fileList = file.listFiles();
                if(fileList == null)
                    return;
                for (int i = 0; i < fileList.length; i++) {
                    zipFileOrDirectory(zipOutputStream, fileList[i],
                            (filePathName + file.getName() + "/"));
                }
            }
        } catch (IOException e) {
            // An IOException here, such as a second entry whose name was already written, drops
            // only this entry, and the caller goes on with its next item.
            DebugLog.e(TAG, "zip :" + e);
        } finally {
            if(inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException e) {
                    DebugLog.e(TAG, "zip :" + e);
                }
        }
    }

    /**
     * @param path 要压缩的文件或文件夹路径
     * @param zipPathName 压缩包路径
     * @return 是否压缩成功
     */
    public synchronized static boolean zip(List<String> path, String zipPathName) {
        // The method is synchronized on the class, so concurrent calls, including several
        // ZipTasks, build one archive at a time.
        ZipOutputStream zipOutputStream = null;
        if(TextUtils.isEmpty(zipPathName) || (path == null || path.isEmpty()))
            return false;
        try {
            File zip = new File(zipPathName);
            zip.deleteOnExit();
            zip.createNewFile();
            zipOutputStream = new ZipOutputStream(new FileOutputStream(zip));
            for(String p : path) {
                File inputFile = new File(p);
                // Paths that do not exist are skipped without failing the call.
                if(!inputFile.exists())
                    continue;
                if(inputFile.isFile()) {
                    // Top-level files and the direct children of a listed directory go in with an
                    // empty prefix, so the listed directory's own name never appears. A directory
                    // holding x.txt and sub/y.txt yields the entries "x.txt" and "sub/y.txt".
                    zipFileOrDirectory(zipOutputStream,inputFile,"");
                }
                else { //文件夹  压缩文件夹下的文件
                    File[] fileArr = inputFile.listFiles();
                    if(fileArr == null)
                        continue;
                    for(int i = 0; i < fileArr.length; i++) {
                        zipFileOrDirectory(zipOutputStream,fileArr[i],"");
                    }
                }
            }
        }
        catch (Exception e)
        {
            DebugLog.e(TAG,"zip :" + e);
            return false;
        }
        finally {
            if(zipOutputStream != null)
                try {
                    zipOutputStream.close();
                } catch (IOException e1) {
                    DebugLog.e(TAG, "zip :" +e1);
                }
        }
        return true;
    }

    /**
     * 封装一个ZipAsyncTask的异步任务类
     */
    public static class ZipTask extends AsyncTask<String,Integer,Boolean>
    {

        private ZipEvent zipEvent;

        public ZipTask(ZipEvent event)
        {
            zipEvent = event;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if(zipEvent != null)
            {
                if(success)
                {
                    zipEvent.onZipOver();
                }
                else
                {
                    zipEvent.onZipFail();
                }
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            List<String> files = new ArrayList<>();
            // The last parameter is the archive path and all earlier ones are sources, so
            // execute("/a", "/b", "/out.zip") zips /a and /b into /out.zip.
            if(params == null || params.length < 2)
                return false;
            for(int i = 0; i < params.length - 1; i++)
            {
                files.add(params[i]);
            }
            return ZipUtil.zip(files,
                    params[params.length - 1]);
        }
    }
}
