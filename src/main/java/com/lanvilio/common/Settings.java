/*
 * Typed static getters and setters for engine configuration entries, grouped by nested classes
 * that each hold one section name. Every read goes through getString, getInt or getBoolean, which
 * call LogicInterface.getConfig with a type tag and a default. Every write goes through set, which
 * calls setConfig and returns its boolean result. Booleans are stored as integer entries "1" or
 * "0" and read back as any non-zero value. Account builds its section name from an account id, and
 * codec keys append a slot index.
 */
package com.lanvilio.common;

import nortaDex.LogicInterface;

/**
 * 配置项的静态入口：每个配置项按“分组.子组”为段、属性名为键，经 LogicInterface.getConfig/setConfig 存取在引擎的配置中。
 * 引擎没有该项时取默认值（空串、0、false）。
 */
public class Settings {

	/**
	 * A null value from the engine becomes "", so no string getter here returns null.
	 */
	private static String getString(String section, String key) {
		String value = LogicInterface.getConfig(section, key, LogicInterface.CKT_STR, "");
		return value == null ? "" : value;
	}

	/**
	 * The entry is read as text and parsed. Null, empty, non-numeric or out-of-range text all end
	 * in NumberFormatException and give 0. For example, "12" gives 12 and "abc" gives 0.
	 */
	private static int getInt(String section, String key) {
		String value = LogicInterface.getConfig(section, key, LogicInterface.CKT_INT, "0");
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Any non-zero integer counts as true, so "1", "2" and "-1" all read true, while unparseable
	 * text reads false.
	 */
	private static boolean getBoolean(String section, String key) {
		return getInt(section, key) != 0;
	}

	/**
	 * The result of setConfig is returned unchanged. A failed write is reported only through this
	 * boolean, which the setters below pass on to their callers.
	 */
	private static boolean set(String section, String key, int type, String value) {
		return LogicInterface.setConfig(section, key, type, value, "");
	}

	/**
	 * Entries under sections that start with "Default.". Several groups here only expose setters.
	 */
	public static class Default {
		public static class Sip {
			/**
			 * The section string is built as the outer and inner class names joined by a dot.
			 */
			private static final String SECTION = "Default.Sip";
			/**
			 * The Sip and H323 groups use the same key name in different sections, so the two
			 * prefixes are stored separately.
			 */
			public static boolean setUserAgentPrefix(String value) {
				return set(SECTION, "UserAgentPrefix", LogicInterface.CKT_STR, value);
			}
		}
		public static class H323 {
			private static final String SECTION = "Default.H323";
			public static boolean setUserAgentPrefix(String value) {
				return set(SECTION, "UserAgentPrefix", LogicInterface.CKT_STR, value);
			}
		}
		public static class Setting {
			private static final String SECTION = "Default.Setting";
			/**
			 * Site name plus the camera and audio switches. Both switches read false when absent.
			 */
			public static String getSiteName() {
				return getString(SECTION, "SiteName");
			}
			public static boolean setSiteName(String value) {
				return set(SECTION, "SiteName", LogicInterface.CKT_STR, value);
			}
			public static boolean isCameraOpen() {
				return getBoolean(SECTION, "CameraOpen");
			}
			/**
			 * A boolean is written to an integer entry as "1" or "0" and read back through
			 * getBoolean.
			 */
			public static boolean setCameraOpen(boolean value) {
				return set(SECTION, "CameraOpen", LogicInterface.CKT_INT, value ? "1" : "0");
			}
			public static boolean isAudioOpen() {
				return getBoolean(SECTION, "AudioOpen");
			}
			public static boolean setAudioOpen(boolean value) {
				return set(SECTION, "AudioOpen", LogicInterface.CKT_INT, value ? "1" : "0");
			}
		}
		/**
		 * Only a setter exists here, so the value cannot be read through this class.
		 */
		public static class Features {
			private static final String SECTION = "Default.Features";
			public static boolean setDirectIpCallEnable(boolean value) {
				return set(SECTION, "DirectIpCallEnable", LogicInterface.CKT_INT, value ? "1" : "0");
			}
		}
		/**
		 * Gatekeeper account fields in the "Default.AccountH323" section, which is separate from
		 * the top-level AccountH323 groups.
		 */
		public static class AccountH323 {
			private static final String SECTION = "Default.AccountH323";
			public static String getExtension() {
				return getString(SECTION, "Extension");
			}
			public static boolean setExtension(String value) {
				return set(SECTION, "Extension", LogicInterface.CKT_STR, value);
			}
			public static String getGkPassword() {
				return getString(SECTION, "GkPassword");
			}
			public static boolean setGkPassword(String value) {
				return set(SECTION, "GkPassword", LogicInterface.CKT_STR, value);
			}
			public static String getGkUserName() {
				return getString(SECTION, "GkUserName");
			}
			public static boolean setGkUserName(String value) {
				return set(SECTION, "GkUserName", LogicInterface.CKT_STR, value);
			}
			public static String getH323Name() {
				return getString(SECTION, "H323Name");
			}
			public static boolean setH323Name(String value) {
				return set(SECTION, "H323Name", LogicInterface.CKT_STR, value);
			}
			/**
			 * Reads true for any non-zero stored value.
			 */
			public static boolean getEnable() {
				return getBoolean(SECTION, "Enable");
			}
			public static boolean setEnable(boolean value) {
				return set(SECTION, "Enable", LogicInterface.CKT_INT, value ? "1" : "0");
			}
			public static boolean isH235EncryptEnabled() {
				return getBoolean(SECTION, "H235EncryptEnabled");
			}
			public static boolean setH235EncryptEnabled(boolean value) {
				return set(SECTION, "H235EncryptEnabled", LogicInterface.CKT_INT, value ? "1" : "0");
			}
			/**
			 * State is a raw integer, and it reads 0 when the entry is missing or unparseable.
			 */
			public static int getState() {
				return getInt(SECTION, "State");
			}
			public static boolean setState(int value) {
				return set(SECTION, "State", LogicInterface.CKT_INT, String.valueOf(value));
			}
		}
	}
	public static class User {
		public static class AdvanceCall {
			private static final String SECTION = "User.AdvanceCall";
			/**
			 * Bandwidth values are plain integers, and they read 0 when unset.
			 */
			public static int getDownlinkBandwidth() {
				return getInt(SECTION, "DownlinkBandwidth");
			}
			public static boolean setDownlinkBandwidth(int value) {
				return set(SECTION, "DownlinkBandwidth", LogicInterface.CKT_INT, String.valueOf(value));
			}
			public static int getUplinkBandwidth() {
				return getInt(SECTION, "UplinkBandwidth");
			}
			public static boolean setUplinkBandwidth(int value) {
				return set(SECTION, "UplinkBandwidth", LogicInterface.CKT_INT, String.valueOf(value));
			}
			/**
			 * A separate 3G pair is kept under its own keys alongside the ordinary uplink and
			 * downlink pair.
			 */
			public static int get3GDownlinkBandwidth() {
				return getInt(SECTION, "3GDownlinkBandwidth");
			}
			public static boolean set3GDownlinkBandwidth(int value) {
				return set(SECTION, "3GDownlinkBandwidth", LogicInterface.CKT_INT, String.valueOf(value));
			}
			public static int get3GUplinkBandwidth() {
				return getInt(SECTION, "3GUplinkBandwidth");
			}
			public static boolean set3GUplinkBandwidth(int value) {
				return set(SECTION, "3GUplinkBandwidth", LogicInterface.CKT_INT, String.valueOf(value));
			}
			public static String getCallType() {
				return getString(SECTION, "CallType");
			}
			public static boolean setCallType(String value) {
				return set(SECTION, "CallType", LogicInterface.CKT_STR, value);
			}
			/**
			 * IsUsing3GNetwork can only be written here.
			 */
			public static boolean setIsUsing3GNetwork(boolean value) {
				return set(SECTION, "IsUsing3GNetwork", LogicInterface.CKT_INT, value ? "1" : "0");
			}
			public static boolean isNoiceBlock() {
				return getBoolean(SECTION, "NoiceBlock");
			}
			public static boolean setNoiceBlock(boolean value) {
				return set(SECTION, "NoiceBlock", LogicInterface.CKT_INT, value ? "1" : "0");
			}
		}
		public static class CallFeature {
			private static final String SECTION = "User.CallFeature";
			/**
			 * Two switches, one for the WLAN case and one for the mobile case, each stored as a
			 * 1/0 integer.
			 */
			public static boolean isWlanCustom() {
				return getBoolean(SECTION, "WlanCustom");
			}
			public static boolean setWlanCustom(boolean value) {
				return set(SECTION, "WlanCustom", LogicInterface.CKT_INT, value ? "1" : "0");
			}
			public static boolean isMobileCustom() {
				return getBoolean(SECTION, "MobileCustom");
			}
			public static boolean setMobileCustom(boolean value) {
				return set(SECTION, "MobileCustom", LogicInterface.CKT_INT, value ? "1" : "0");
			}
		}
		public static class ContactRemember {
			private static final String SECTION = "User.ContactRemember";
			/**
			 * A stored integer that reads 0 when absent.
			 */
			public static int getCloudContactShowLastTime() {
				return getInt(SECTION, "CloudContactShowLastTime");
			}
			public static boolean setCloudContactShowLastTime(int value) {
				return set(SECTION, "CloudContactShowLastTime", LogicInterface.CKT_INT, String.valueOf(value));
			}
		}
	}
	/**
	 * Inside Settings, this nested class named System hides java.lang.System, so code in this file
	 * that writes System refers to this class unless it is fully qualified.
	 */
	public static class System {
		public static class Network {
			private static final String SECTION = "System.Network";
			/**
			 * The UDP and TCP range ends are separate entries, and each reads 0 when unset.
			 * Nothing here checks that the start is at or below the end.
			 */
			public static int getUdpStartPort() {
				return getInt(SECTION, "UdpStartPort");
			}
			public static boolean setUdpStartPort(int value) {
				return set(SECTION, "UdpStartPort", LogicInterface.CKT_INT, String.valueOf(value));
			}
			public static int getUdpEndPort() {
				return getInt(SECTION, "UdpEndPort");
			}
			public static boolean setUdpEndPort(int value) {
				return set(SECTION, "UdpEndPort", LogicInterface.CKT_INT, String.valueOf(value));
			}
			public static int getTcpStartPort() {
				return getInt(SECTION, "TcpStartPort");
			}
			public static boolean setTcpStartPort(int value) {
				return set(SECTION, "TcpStartPort", LogicInterface.CKT_INT, String.valueOf(value));
			}
			public static int getTcpEndPort() {
				return getInt(SECTION, "TcpEndPort");
			}
			public static boolean setTcpEndPort(int value) {
				return set(SECTION, "TcpEndPort", LogicInterface.CKT_INT, String.valueOf(value));
			}
		}
		public static class Cloud {
			private static final String SECTION = "System.Cloud";
			/**
			 * Enable reads true for any non-zero stored value.
			 */
			public static boolean getEnable() {
				return getBoolean(SECTION, "Enable");
			}
			public static boolean setEnable(boolean value) {
				return set(SECTION, "Enable", LogicInterface.CKT_INT, value ? "1" : "0");
			}
		}
		public static class ModelAdaptation {
			private static final String SECTION = "System.ModelAdaptation";
			/**
			 * A read-only string, returned exactly as stored, or "" when absent.
			 */
			public static String getNotSupportUdpDevs() {
				return getString(SECTION, "NotSupportUdpDevs");
			}
		}
		public static class Sdk {
			private static final String SECTION = "System.Sdk";
			/**
			 * Enable can only be read here, while DevelopEnable and OnHook can be read and
			 * written.
			 */
			public static boolean getEnable() {
				return getBoolean(SECTION, "Enable");
			}
			public static boolean getDevelopEnable() {
				return getBoolean(SECTION, "DevelopEnable");
			}
			public static boolean setDevelopEnable(boolean value) {
				return set(SECTION, "DevelopEnable", LogicInterface.CKT_INT, value ? "1" : "0");
			}
			public static boolean getOnHook() {
				return getBoolean(SECTION, "OnHook");
			}
			public static boolean setOnHook(boolean value) {
				return set(SECTION, "OnHook", LogicInterface.CKT_INT, value ? "1" : "0");
			}
		}
	}
	/**
	 * The same simple name as Settings.System.Network. Inside Settings, Network refers to this
	 * class.
	 */
	public static class Network {
		public static class StaticNat {
			/**
			 * Mode and ManualNatAddress can be read and written; Address can only be read.
			 */
			private static final String SECTION = "Network.StaticNat";
			public static int getMode() {
				return getInt(SECTION, "Mode");
			}
			public static boolean setMode(int value) {
				return set(SECTION, "Mode", LogicInterface.CKT_INT, String.valueOf(value));
			}
			public static String getManualNatAddress() {
				return getString(SECTION, "ManualNatAddress");
			}
			public static boolean setManualNatAddress(String value) {
				return set(SECTION, "ManualNatAddress", LogicInterface.CKT_STR, value);
			}
			public static String getAddress() {
				return getString(SECTION, "Address");
			}
		}
		/**
		 * Inside Settings, the name NetworkSetting refers to this nested class, not
		 * com.lanvilio.common.NetworkSetting in the same package.
		 */
		public static class NetworkSetting {
			private static final String SECTION = "Network.NetworkSetting";
			public static boolean getPacketCaptureEnabled() {
				return getBoolean(SECTION, "PacketCaptureEnabled");
			}
			public static boolean setPacketCaptureEnabled(boolean value) {
				return set(SECTION, "PacketCaptureEnabled", LogicInterface.CKT_INT, value ? "1" : "0");
			}
		}
	}
	public static class Sip {
		public static class NatStun {
			/**
			 * The STUN switch, server and port. Port reads 0 when unset.
			 */
			private static final String SECTION = "Sip.NatStun";
			public static boolean isEnabled() {
				return getBoolean(SECTION, "Enabled");
			}
			public static boolean setEnabled(boolean value) {
				return set(SECTION, "Enabled", LogicInterface.CKT_INT, value ? "1" : "0");
			}
			public static String getServer() {
				return getString(SECTION, "Server");
			}
			public static boolean setServer(String value) {
				return set(SECTION, "Server", LogicInterface.CKT_STR, value);
			}
			public static int getPort() {
				return getInt(SECTION, "Port");
			}
			public static boolean setPort(int value) {
				return set(SECTION, "Port", LogicInterface.CKT_INT, String.valueOf(value));
			}
		}
	}
	public static class H323 {
		public static class UserCap {
			/**
			 * The H.323 DTMF type, a raw integer that reads 0 when unset.
			 */
			private static final String SECTION = "H323.UserCap";
			public static int getDtmfType() {
				return getInt(SECTION, "DtmfType");
			}
			public static boolean setDtmfType(int value) {
				return set(SECTION, "DtmfType", LogicInterface.CKT_INT, String.valueOf(value));
			}
		}
	}
	/**
	 * 按账号编号存放的 SIP 账号设置；编解码按槽位编号存放
	 */
	public static class Account {
		/**
		 * Builds the section name with no check on the id. For example, accId 2 gives "Account2",
		 * and −1 gives "Account-1".
		 */
		private static String section(int accId) {
			return "Account" + accId;
		}
		/**
		 * Per-account SIP fields, each keyed by the same names in every Account<n> section.
		 */
		public static boolean isEnabled(int accId) {
			return getBoolean(section(accId), "Enabled");
		}
		public static boolean setEnabled(int accId, boolean value) {
			return set(section(accId), "Enabled", LogicInterface.CKT_INT, value ? "1" : "0");
		}
		public static boolean isEnableOutbound(int accId) {
			return getBoolean(section(accId), "EnableOutbound");
		}
		public static boolean setEnableOutbound(int accId, boolean value) {
			return set(section(accId), "EnableOutbound", LogicInterface.CKT_INT, value ? "1" : "0");
		}
		public static int getOutBoundPort(int accId) {
			return getInt(section(accId), "OutBoundPort");
		}
		public static boolean setOutBoundPort(int accId, int value) {
			return set(section(accId), "OutBoundPort", LogicInterface.CKT_INT, String.valueOf(value));
		}
		public static String getOutBoundServer(int accId) {
			return getString(section(accId), "OutBoundServer");
		}
		public static boolean setOutBoundServer(int accId, String value) {
			return set(section(accId), "OutBoundServer", LogicInterface.CKT_STR, value);
		}
		public static String getPassword(int accId) {
			return getString(section(accId), "Password");
		}
		public static boolean setPassword(int accId, String value) {
			return set(section(accId), "Password", LogicInterface.CKT_STR, value);
		}
		public static int getPort(int accId) {
			return getInt(section(accId), "Port");
		}
		public static boolean setPort(int accId, int value) {
			return set(section(accId), "Port", LogicInterface.CKT_INT, String.valueOf(value));
		}
		public static String getAuthName(int accId) {
			return getString(section(accId), "AuthName");
		}
		public static boolean setAuthName(int accId, String value) {
			return set(section(accId), "AuthName", LogicInterface.CKT_STR, value);
		}
		public static String getServer(int accId) {
			return getString(section(accId), "Server");
		}
		public static boolean setServer(int accId, String value) {
			return set(section(accId), "Server", LogicInterface.CKT_STR, value);
		}
		public static int getState(int accId) {
			return getInt(section(accId), "State");
		}
		public static boolean setState(int accId, int value) {
			return set(section(accId), "State", LogicInterface.CKT_INT, String.valueOf(value));
		}
		public static int getTransPort(int accId) {
			return getInt(section(accId), "TransPort");
		}
		public static boolean setTransPort(int accId, int value) {
			return set(section(accId), "TransPort", LogicInterface.CKT_INT, String.valueOf(value));
		}
		public static String getUserName(int accId) {
			return getString(section(accId), "UserName");
		}
		public static boolean setUserName(int accId, String value) {
			return set(section(accId), "UserName", LogicInterface.CKT_STR, value);
		}
		public static int getNatTraversalType(int accId) {
			return getInt(section(accId), "NatTraversalType");
		}
		public static boolean setNatTraversalType(int accId, int value) {
			return set(section(accId), "NatTraversalType", LogicInterface.CKT_INT, String.valueOf(value));
		}
		public static int getSrtpType(int accId) {
			return getInt(section(accId), "SrtpType");
		}
		public static boolean setSrtpType(int accId, int value) {
			return set(section(accId), "SrtpType", LogicInterface.CKT_INT, String.valueOf(value));
		}
		public static int getDtmfType(int accId) {
			return getInt(section(accId), "DtmfType");
		}
		public static boolean setDtmfType(int accId, int value) {
			return set(section(accId), "DtmfType", LogicInterface.CKT_INT, String.valueOf(value));
		}
		public static int getDtmfInfoType(int accId) {
			return getInt(section(accId), "DtmfInfoType");
		}
		public static boolean setDtmfInfoType(int accId, int value) {
			return set(section(accId), "DtmfInfoType", LogicInterface.CKT_INT, String.valueOf(value));
		}
		public static boolean isBfcpEnabled(int accId) {
			return getBoolean(section(accId), "BfcpEnabled");
		}
		public static boolean setBfcpEnabled(int accId, boolean value) {
			return set(section(accId), "BfcpEnabled", LogicInterface.CKT_INT, value ? "1" : "0");
		}
		public static int getDtmfPayLoad(int accId) {
			return getInt(section(accId), "DtmfPayLoad");
		}
		public static boolean setDtmfPayLoad(int accId, int value) {
			return set(section(accId), "DtmfPayLoad", LogicInterface.CKT_INT, String.valueOf(value));
		}
		public static boolean isNatRportEnabled(int accId) {
			return getBoolean(section(accId), "NatRportEnabled");
		}
		public static boolean setNatRportEnabled(int accId, boolean value) {
			return set(section(accId), "NatRportEnabled", LogicInterface.CKT_INT, value ? "1" : "0");
		}
		/**
		 * The slot index is appended to the key. For example, accId 1 and index 3 read key
		 * "AudioCodecEnable3" in section "Account1".
		 */
		public static boolean isAudioCodecEnable(int accId, int index) {
			return getBoolean(section(accId), "AudioCodecEnable" + index);
		}
		public static boolean setAudioCodecEnable(int accId, int index, boolean value) {
			return set(section(accId), "AudioCodecEnable" + index, LogicInterface.CKT_INT, value ? "1" : "0");
		}
		public static int getAudioCodecPriority(int accId, int index) {
			return getInt(section(accId), "AudioCodecPriority" + index);
		}
		public static boolean setAudioCodecPriority(int accId, int index, int value) {
			return set(section(accId), "AudioCodecPriority" + index, LogicInterface.CKT_INT, String.valueOf(value));
		}
		/**
		 * The payload type and sample rate are read-only here; the other codec fields have
		 * setters.
		 */
		public static int getAudioCodecPayloadType(int accId, int index) {
			return getInt(section(accId), "AudioCodecPayloadType" + index);
		}
		public static String getAudioCodecPara(int accId, int index) {
			return getString(section(accId), "AudioCodecPara" + index);
		}
		public static boolean setAudioCodecPara(int accId, int index, String value) {
			return set(section(accId), "AudioCodecPara" + index, LogicInterface.CKT_STR, value);
		}
		public static int getAudioCodecSampleRate(int accId, int index) {
			return getInt(section(accId), "AudioCodecSampleRate" + index);
		}
		/**
		 * Video codec slots use the same index-suffixed keys as the audio ones, with only enable
		 * and priority.
		 */
		public static boolean isVideoCodecEnable(int accId, int index) {
			return getBoolean(section(accId), "VideoCodecEnable" + index);
		}
		public static boolean setVideoCodecEnable(int accId, int index, boolean value) {
			return set(section(accId), "VideoCodecEnable" + index, LogicInterface.CKT_INT, value ? "1" : "0");
		}
		public static int getVideoCodecPriority(int accId, int index) {
			return getInt(section(accId), "VideoCodecPriority" + index);
		}
		public static boolean setVideoCodecPriority(int accId, int index, int value) {
			return set(section(accId), "VideoCodecPriority" + index, LogicInterface.CKT_INT, String.valueOf(value));
		}
	}
	/**
	 * The top-level H.323 groups use "AccountH323.*" sections with no account id, separate from
	 * Default.AccountH323.
	 */
	public static class AccountH323 {
		public static class Audio {
			private static final String SECTION = "AccountH323.Audio";
			/**
			 * The index is appended to the key as in Account, but the section is fixed. Only
			 * setters exist here.
			 */
			public static boolean setAudioCodecEnable(int index, boolean value) {
				return set(SECTION, "AudioCodecEnable" + index, LogicInterface.CKT_INT, value ? "1" : "0");
			}
			public static boolean setAudioCodecPriority(int index, int value) {
				return set(SECTION, "AudioCodecPriority" + index, LogicInterface.CKT_INT, String.valueOf(value));
			}
			public static boolean setAudioCodecPara(int index, String value) {
				return set(SECTION, "AudioCodecPara" + index, LogicInterface.CKT_STR, value);
			}
		}
		public static class Video {
			private static final String SECTION = "AccountH323.Video";
			public static boolean setVideoCodecEnable(int index, boolean value) {
				return set(SECTION, "VideoCodecEnable" + index, LogicInterface.CKT_INT, value ? "1" : "0");
			}
			public static boolean setVideoCodecPriority(int index, int value) {
				return set(SECTION, "VideoCodecPriority" + index, LogicInterface.CKT_INT, String.valueOf(value));
			}
		}
		public static class GkServer {
			private static final String SECTION = "AccountH323.GkServer";
			/**
			 * Only the first gatekeeper server and its port are exposed.
			 */
			public static String getGkServer1() {
				return getString(SECTION, "GkServer1");
			}
			public static boolean setGkServer1(String value) {
				return set(SECTION, "GkServer1", LogicInterface.CKT_STR, value);
			}
			public static int getGkServer1Port() {
				return getInt(SECTION, "GkServer1Port");
			}
			public static boolean setGkServer1Port(int value) {
				return set(SECTION, "GkServer1Port", LogicInterface.CKT_INT, String.valueOf(value));
			}
		}
		public static class GkAuth {
			private static final String SECTION = "AccountH323.GkAuth";
			/**
			 * The gatekeeper verify switch, stored as a 1/0 integer.
			 */
			public static boolean getGkVerify() {
				return getBoolean(SECTION, "GkVerify");
			}
			public static boolean setGkVerify(boolean value) {
				return set(SECTION, "GkVerify", LogicInterface.CKT_INT, value ? "1" : "0");
			}
		}
		public static class H460 {
			private static final String SECTION = "AccountH323.H460";
			/**
			 * The H460 switch, stored as a 1/0 integer and read true for any non-zero value.
			 */
			public static boolean getH460Active() {
				return getBoolean(SECTION, "H460Active");
			}
			public static boolean setH460Active(boolean value) {
				return set(SECTION, "H460Active", LogicInterface.CKT_INT, value ? "1" : "0");
			}
		}
	}
}
