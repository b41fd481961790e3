/*
 * Holds the service settings from a meeting resource response: server addresses, NAT mappings,
 * autop and phonebook credentials, feature switches and a list of IP-call domains. A caller
 * creates an instance and passes it to the static covert method, which fills it in place. The
 * getters and setters then read or override single values. No field is checked or given a default,
 * so any value not supplied stays null or false.
 */
package com.lanvilio.common.data;

import com.lanvilio.common.DebugLog;
import com.lanvilio.vcm.logic.response.GetMeetingResourceInfoResponse;

import java.util.ArrayList;

public class ServicePropertiesInfo {
    /**
     * Two domain type strings. Domain stores whatever type string it is given, so nothing forces
     * that string to equal either of these.
     */
    public static final String DOMAIN_TYPE_INTERNET = "internet";
    public static final String DOMAIN_TYPE_INTRANET = "intranet";

    /**
     * One IP-call domain entry: a domain string paired with its type string. covert builds a new
     * instance for each source entry instead of keeping the response's objects.
     */
    public static class Domain {
        private String strDomainType;
        private String strDomain;

        public String getDomain() {
            return strDomain;
        }

        public void setDomain(String domain) {
            this.strDomain = domain;
        }

        public String getDomainType() {
            return strDomainType;
        }

        public void setDomainType(String strDomainType) {
            this.strDomainType = strDomainType;
        }
    }

    private boolean bEnableConfSchedule;//企业会议预约功能开关
    private String strServerIntranetIP;
    private boolean bSupportH323;
    private String strAutopPassword;
    private String strPhonebookUserName;

    /**
     * covert never assigns this field, so across conversions it keeps whatever setMeetingRtmpUrl
     * last stored, or null.
     */
    private String meetingRtmpUrl;
    private String strUri;
    private boolean bEnableMeetNow;
    private boolean bEnableAddRtmpUser;

    private boolean bEnableClientUseIce;
    private String strEgotiateUrl;
    private String strAutopUrl;
    private String strServerIntranetStaticNat;
    private String strPhonebookPassword;
    private String strPhonebookUrl;

    private String strServerInternetIP;
    private String strAutopUserName;
    private String strServerInternetStaticNat;
    private boolean bEnableApplicationShare;

    private boolean bEnableConfSfbInvite;
    /**
     * Null until covert runs or setIpcallDomain is called. After covert it is a new list, possibly
     * empty, and never null.
     */
    private ArrayList<Domain> listIpcallDomain;
    public boolean isEnableConfSchedule() {
        return bEnableConfSchedule;
    }

    public void setEnableConfSchedule(boolean bEnableConfSchedule) {
        this.bEnableConfSchedule = bEnableConfSchedule;
    }

    public String getServerIntranetIP() {
        return strServerIntranetIP;
    }

    public void setServerIntranetIP(String strServerIntranetIP) {
        this.strServerIntranetIP = strServerIntranetIP;
    }

    public boolean isSupportH323() {
        return bSupportH323;
    }

    public void setSupportH323(boolean bSupportH323) {
        this.bSupportH323 = bSupportH323;
    }

    public String getAutopPassword() {
        return strAutopPassword;
    }

    public void setAutopPassword(String strAutopPassword) {
        this.strAutopPassword = strAutopPassword;
    }

    public String getPhonebookUserName() {
        return strPhonebookUserName;
    }

    public void setPhonebookUserName(String strPhonebookUserName) {
        this.strPhonebookUserName = strPhonebookUserName;
    }

    public String getMeetingRtmpUrl() {
        return meetingRtmpUrl;
    }

    public void setMeetingRtmpUrl(String meetingRtmpUrl) {
        this.meetingRtmpUrl = meetingRtmpUrl;
    }

    public String getStrUri() {
        return strUri;
    }

    public void setStrUri(String strUri) {
        this.strUri = strUri;
    }

    public boolean isEnableMeetNow() {
        return bEnableMeetNow;
    }

    public void setEnableMeetNow(boolean bEnableMeetNow) {
        this.bEnableMeetNow = bEnableMeetNow;
    }

    public boolean isEnableAddRtmpUser() {
        return bEnableAddRtmpUser;
    }

    public void setEnableAddRtmpUser(boolean bEnableAddRtmpUser) {
        this.bEnableAddRtmpUser = bEnableAddRtmpUser;
    }

    public boolean isEnableClientUseIce() {
        return bEnableClientUseIce;
    }

    public void setEnableClientUseIce(boolean bEnableClientUseIce) {
        this.bEnableClientUseIce = bEnableClientUseIce;
    }

    public String getEgotiateUrl() {
        return strEgotiateUrl;
    }

    public void setEgotiateUrl(String strEgotiateUrl) {
        this.strEgotiateUrl = strEgotiateUrl;
    }

    public String getAutopUrl() {
        return strAutopUrl;
    }

    public void setAutopUrl(String strAutopUrl) {
        this.strAutopUrl = strAutopUrl;
    }

    public String getServerIntranetStaticNat() {
        return strServerIntranetStaticNat;
    }

    public void setServerIntranetStaticNat(String strServerIntranetStaticNat) {
        this.strServerIntranetStaticNat = strServerIntranetStaticNat;
    }

    public String getPhonebookPassword() {
        return strPhonebookPassword;
    }

    public void setPhonebookPassword(String strPhonebookPassword) {
        this.strPhonebookPassword = strPhonebookPassword;
    }

    public String getPhonebookUrl() {
        return strPhonebookUrl;
    }

    public void setPhonebookUrl(String strPhonebookUrl) {
        this.strPhonebookUrl = strPhonebookUrl;
    }

    public String getServerInternetIP() {
        return strServerInternetIP;
    }

    public void setServerInternetIP(String strServerInternetIP) {
        this.strServerInternetIP = strServerInternetIP;
    }

    public String getAutopUserName() {
        return strAutopUserName;
    }

    public void setAutopUserName(String strAutopUserName) {
        this.strAutopUserName = strAutopUserName;
    }

    public String getServerInternetStaticNat() {
        return strServerInternetStaticNat;
    }

    public void setServerInternetStaticNat(String strServerInternetStaticNat) {
        this.strServerInternetStaticNat = strServerInternetStaticNat;
    }

    public boolean isEnableApplicationShare() {
        return bEnableApplicationShare;
    }

    public void setEnableApplicationShare(boolean bEnableApplicationShare) {
        this.bEnableApplicationShare = bEnableApplicationShare;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries changes this
     * object's state.
     */
    public ArrayList<Domain> getIpcallDomain() {
        return listIpcallDomain;
    }

    /**
     * Keeps the given reference, so later changes the caller makes to that list show here. A null
     * is accepted and is then returned by the getter.
     */
    public void setIpcallDomain(ArrayList<Domain> domainList) {
        this.listIpcallDomain = domainList;
    }

    public boolean isEnableConfSfbInvite() {
        return bEnableConfSfbInvite;
    }

    public void setEnableConfSfbInvite(boolean bEnableConfSfbInvite) {
        this.bEnableConfSfbInvite = bEnableConfSfbInvite;
    }

    /**
     * Copies every cloud resource value except the RTMP URL into the given target, overwriting
     * earlier values. If the response, its body or its cloud resource info is null, it logs an
     * error and returns with the target unchanged. Once those checks pass, a null target raises
     * NullPointerException at the first assignment.
     */
    public static void covert(GetMeetingResourceInfoResponse response, ServicePropertiesInfo servicePropertiesInfo) {
        // The checks run left to right and stop at the first null, so each getter here is called
        // only on a non-null object.
        if (response == null || response.getBody() == null || response.getBody().getCloudResourceInfo() == null) {
            DebugLog.e("YmsConferenceManager", "ServicePropertiesInfo Covert error!");
            return;
        }
        GetMeetingResourceInfoResponse.Body.CloudResourceInfo cloudResourceInfo = response.getBody().getCloudResourceInfo();
        servicePropertiesInfo.bEnableConfSchedule = cloudResourceInfo.getBEnableConfSchedule();
        servicePropertiesInfo.strServerIntranetIP = cloudResourceInfo.getStrServerIntranetIP();
        servicePropertiesInfo.bSupportH323 = cloudResourceInfo.getBSupportH323();
        servicePropertiesInfo.strAutopPassword = cloudResourceInfo.getStrAutopPassword();
        servicePropertiesInfo.strPhonebookUserName = cloudResourceInfo.getStrPhonebookUserName();
        servicePropertiesInfo.strUri = cloudResourceInfo.getStrUri();
        servicePropertiesInfo.bEnableMeetNow = cloudResourceInfo.getBEnableMeetNow();
        servicePropertiesInfo.bEnableAddRtmpUser = cloudResourceInfo.getBEnableAddRtmpUser();

        servicePropertiesInfo.bEnableClientUseIce = cloudResourceInfo.getBEnableClientUseIce();
        servicePropertiesInfo.strEgotiateUrl = cloudResourceInfo.getStrEgotiateUrl();
        servicePropertiesInfo.strAutopUrl = cloudResourceInfo.getStrAutopUrl();
        servicePropertiesInfo.strServerIntranetStaticNat = cloudResourceInfo.getStrServerIntranetStaticNat();
        servicePropertiesInfo.strPhonebookPassword = cloudResourceInfo.getStrPhonebookPassword();
        servicePropertiesInfo.strPhonebookUrl = cloudResourceInfo.getStrPhonebookUrl();

        servicePropertiesInfo.strServerInternetIP = cloudResourceInfo.getStrServerInternetIP();
        servicePropertiesInfo.strAutopUserName = cloudResourceInfo.getStrAutopUserName();
        servicePropertiesInfo.strServerInternetStaticNat = cloudResourceInfo.getStrServerInternetStaticNat();
        servicePropertiesInfo.bEnableApplicationShare = cloudResourceInfo.getBEnableApplicationShare();

        servicePropertiesInfo.bEnableConfSfbInvite = cloudResourceInfo.getBEnableConfSfbInvite();
        // Each call replaces the old list with a fresh one, so domains from an earlier conversion
        // are dropped, not merged. A response with no domain list leaves an empty list rather than
        // null.
        servicePropertiesInfo.listIpcallDomain = new ArrayList<>();
        ArrayList<GetMeetingResourceInfoResponse.Body.CloudResourceInfo.ListIpcallDomain> listIpcallDomain = cloudResourceInfo.getListIpcallDomain();
        if (listIpcallDomain != null) {
            for (GetMeetingResourceInfoResponse.Body.CloudResourceInfo.ListIpcallDomain domain : listIpcallDomain) {
                // Null entries are skipped, so a source list of three entries with one null yields
                // two Domain objects, kept in source order.
                if (domain != null) {
                    Domain domainNew = new Domain();
                    domainNew.setDomain(domain.getStrDomain());
                    domainNew.setDomainType(domain.getStrDomainType());
                    servicePropertiesInfo.listIpcallDomain.add(domainNew);
                }
            }
        }
    }
}
