/*
 * Holds one shared instance that is built on first use, whose two native methods switch capture
 * off and on. Because getInstance is synchronized, concurrent first calls create only one object.
 */
package nortaDex;

/**
 * 音频采集的暂停与恢复，由引擎执行
 */
public class AudioFraming {
	private static AudioFraming mInstance;

	public static synchronized AudioFraming getInstance() {
		if (mInstance == null) {
			mInstance = new AudioFraming();
		}
		return mInstance;
	}

	public native void rest();
	public native void work();
}
