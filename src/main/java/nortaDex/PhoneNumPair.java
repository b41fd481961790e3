/*
 * One entry of dataContact.m_listNumber: a number string plus an int type code.
 */
package nortaDex;

/**
 * 联系人号码及其类型
 */
public class PhoneNumPair {
	public String m_strNum;
	public int m_iType;
}
