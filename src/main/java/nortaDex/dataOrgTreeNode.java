package nortaDex;

/**
OrgTree信息的节点
**/
public class dataOrgTreeNode
{
    // 节点类型
    public static final int ONT_UNKNOW = 0;  // 未知的类型
	/**
	 * Types other than ONT_UNKNOW are distinct powers of two, so each takes its own bit.
	 */
	public static final int ONT_ORG = 1;  // 组织
	public static final int ONT_STAFF = 2; // 员工
	public static final int ONT_DEVICE = 4; // 设备
	public static final int ONT_VMR        = 8;  // 虚拟会议室
	public static final int ONT_THIRDPARTY = 16; // 第三方通信录
	public static final int ONT_EXTERNAL_CONTACTS = 32; //外部联系人
	public static final int ONT_SERVICE_NUMBER = 64; //服务号
	
	public int m_iType;  // 节点的类型
	public int m_iLeavesNum; // 叶子节点的数量，如果是员工或者设备，则为0
	
	// 大部分为员工节点具备
	public String m_strNumber; // 号码
	public String m_strEmail;  // 邮箱
	public String m_strExtension; // 扩展参数
	
	// 所有节点都具备
	public String m_strId;     // 编号
	public String m_strName;   // 名称
	public String m_strOldId;  // 用于表示旧的org id
	public String m_strParentId; // 父组织的编号
	public String m_strNamePinyinAlia;  // 姓名Alia的拼音列表
	public String m_strNamePinyin;
	public int m_iIndex;
	
	/**
	 * Child nodes. For leaf types, m_iLeavesNum is 0.
	 */
	public dataOrgTreeNode[] m_listChildren; // 孩子节点的列表
	
	public dataOrgTreeNode()
	{
		
	}
}
