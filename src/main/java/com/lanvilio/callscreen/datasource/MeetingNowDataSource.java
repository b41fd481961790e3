/*
 * Keeps one shared contact source. Each time data is set or reset, it marks the contact whose
 * serial number equals the cloud profile's userNumber as disabled and selected. Because that
 * contact is disabled, toggle and cancel leave it alone, and getSelectedList and the count leave
 * it out, while isSelected still reports it.
 */
package com.lanvilio.callscreen.datasource;

import com.lanvilio.common.SettingsManager;
import com.lanvilio.common.data.CloudProfile;
import com.lanvilio.common.data.Contact;

import java.util.List;

public class MeetingNowDataSource extends ContactDataSourceImpl {
    private static MeetingNowDataSource INSTANCE;
    private MeetingNowDataSource() {
        super();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized MeetingNowDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MeetingNowDataSource();
        }
        return INSTANCE;
    }

    @Override
    public void setDataSource(List<Contact> dataSource) {
        super.setDataSource(dataSource);
        excludeCurrentAccount();
    }

    private void excludeCurrentAccount() {
        CloudProfile cloudProfile = SettingsManager.getInstance().getCloudProfile();
        if (cloudProfile == null || mDataSource == null) {
            return;
        }
        for (Contact contact : mDataSource) {
            if (contact.getSerialNumber().equals(cloudProfile.userNumber)) {
                contact.setEnabled(false);// 将其设置为disable状态
                contact.setSelected(true);
                return;
            }
        }
    }

    @Override
    public void reset() {
        if (mDataSource == null) {
            return;
        }
        CloudProfile cloudProfile = SettingsManager.getInstance().getCloudProfile();
        // Unlike the base reset, every other contact is also re-enabled, which undoes any disabled
        // state left on it.
        for (Contact contact : mDataSource) {
            if (cloudProfile != null && contact.getSerialNumber().equals(cloudProfile.userNumber)) {
                contact.setEnabled(false);
                contact.setSelected(true);
            } else {
                contact.setEnabled(true);
                contact.setSelected(false);
            }
        }
    }
}
