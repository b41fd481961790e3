package nortaDex;

/**
 * 摄像头：m_iType 0 后置，1 前置
 */
public class cameraDevice {
	public String m_strName;
	public int m_iType;
}
