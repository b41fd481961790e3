/*
 * Process-wide singleton that keeps the application Context for later getContext calls and passes
 * a working directory to native init. Init reads the directory only once, so setWorkDir must run
 * before Init to take effect. setWorkDir is static and can be called before getInstance.
 */
package nortaDex;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

/**
 * 引擎的入口：保存应用上下文和工作目录，启动引擎初始化（完成后引擎回调 TalkListenerManager.OnInitFinish）
 */
public class JavaInterface {
	private static JavaInterface mInstance;
	private static String mWorkDir;
	private Context mContext;

	public static synchronized JavaInterface getInstance() {
		if (mInstance == null) {
			mInstance = new JavaInterface();
		}
		return mInstance;
	}

	/**
	 * 未设置时使用外部存储下的 lanvilio 目录
	 */
	public static void setWorkDir(String workDir) {
		mWorkDir = workDir;
	}

	public String getWorkDir() {
		if (mWorkDir == null) {
			// Computed on each call rather than stored, so a later setWorkDir still takes
			// precedence over this default.
			return Environment.getExternalStorageDirectory() + "/lanvilio";
		}
		return mWorkDir;
	}

	public void Init(Context context, Handler handler) {
		mContext = context;
		nativeInit(getWorkDir());
	}

	public Context getContext() {
		return mContext;
	}

	private native void nativeInit(String workDir);
	public native String getIp();
	public static native boolean isTv();
}
