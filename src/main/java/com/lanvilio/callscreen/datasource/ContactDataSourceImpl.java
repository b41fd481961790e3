/*
 * Holds a flat list of Contact objects and stores selection on the Contact objects themselves
 * through setSelected; most selection calls leave disabled contacts unchanged. Calls that take a
 * single contact find it by serial number and stop at the first hit, while select with a list uses
 * the list's contains. A view of the list without VMR contacts is built on first request and
 * cached until setDataSource or release drops it. That view holds the same Contact references, so
 * selection flags read through either list agree.
 */
package com.lanvilio.callscreen.datasource;

import com.lanvilio.common.data.Contact;
import com.lanvilio.utils.PerformanceTrack;

import java.util.ArrayList;
import java.util.List;

public class ContactDataSourceImpl implements IDataSource<Contact> {
    /**
     * Stored by reference rather than copied, so release, which clears it, also empties the list
     * the caller passed to setDataSource.
     */
    protected List<Contact> mDataSource;
    /**
     * Cached filtered view where null means not yet built; setDataSource resets it so a filter of
     * the previous list is never returned.
     */
    protected List<Contact> mExcludeVMRDataSource;

    public ContactDataSourceImpl() {
    }

    public void setDataSource(List<Contact> dataSource) {
        mDataSource = dataSource;
        mExcludeVMRDataSource = null;
    }

    /**
     * With no source set, the filter yields null, so the cache stays null and the filter runs
     * again on every call.
     */
    public List<Contact> getDataSource(boolean excludeVmrAccount) {
        if (excludeVmrAccount) {
            if (mExcludeVMRDataSource == null) {
                mExcludeVMRDataSource = excludeVMRAccount(mDataSource);
            }
            return mExcludeVMRDataSource;
        }
        return mDataSource;
    }

    public static List<Contact> excludeVMRAccount(List<Contact> dataSource) {
        if (dataSource == null) {
            return null;
        }
        PerformanceTrack.startTrack("excludeVMRAccount");
        List<Contact> contactList = new ArrayList<>();
        // Keeps the original references: contacts typed [VMR, other, other] give a two-element
        // list sharing its objects with the source.
        for (Contact contact : dataSource) {
            // 3: VMR账号类型
            if (contact.getType() != Contact.TYPE_VMR) {
                contactList.add(contact);
            }
        }
        PerformanceTrack.endTrackWithWarning("excludeVMRAccount");
        return contactList;
    }

    /**
     * Only enabled contacts change. For source A, B, C with C disabled and argument [B], A becomes
     * unselected, B selected, and C keeps its flag. Membership uses Contact.equals, not serial
     * number.
     */
    public void select(List<Contact> contactList) {
        if (contactList == null || mDataSource == null) {
            return;
        }
        for (Contact contact : mDataSource) {
            if (contact.isEnabled()) {
                if (contactList.contains(contact)) {
                    contact.setSelected(true);
                } else {
                    contact.setSelected(false);
                }
            }
        }
    }

    @Override
    public void select(Contact contact) {
        if (contact == null || mDataSource == null) {
            return;
        }
        // The argument's serial number is the receiver of equals, so it must be non-null. The
        // first match ends the search, even when that match is disabled and nothing changes.
        for (Contact cloudContact : mDataSource) {
            if (contact.getSerialNumber().equals(cloudContact.getSerialNumber())) {
                if (cloudContact.isEnabled()) {
                    cloudContact.setSelected(true);
                }
                return;
            }
        }
    }

    @Override
    public void cancelSelected(Contact contact) {
        if (contact == null || mDataSource == null) {
            return;
        }
        // Matches the same way as select, and a disabled match keeps its selected flag.
        for (Contact cloudContact : mDataSource) {
            if (contact.getSerialNumber().equals(cloudContact.getSerialNumber())) {
                if (cloudContact.isEnabled()) {
                    cloudContact.setSelected(false);
                }
                return;
            }
        }
    }

    @Override
    public List<Contact> getSelectedList() {
        List<Contact> contactList = new ArrayList<>();
        if (mDataSource == null) {
            return contactList;
        }
        for (Contact contact : mDataSource) {
            // Both flags are required, so a disabled contact marked selected is left out here and
            // in getSelectedMemberCount, although isSelected reports true for it.
            if (contact.isEnabled() && contact.isSelected()) {
                contactList.add(contact);
            }
        }
        return contactList;
    }

    @Override
    public int getSelectedMemberCount() {
        int count = 0;
        if (mDataSource != null) {
            for (Contact contact : mDataSource) {
                if (contact.isSelected() && contact.isEnabled()) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public void toggleSelected(Contact contact) {
        if (mDataSource == null || contact == null) {
            return;
        }
        // Disabled entries are skipped before serial numbers are compared, so the first enabled
        // entry with a matching serial number is the one toggled.
        for (Contact cloudContact : mDataSource) {
            if (cloudContact.isEnabled()) {
                if (contact.getSerialNumber().equals(cloudContact.getSerialNumber())) {
                    cloudContact.setSelected(!cloudContact.isSelected());
                    return;
                }
            }
        }
    }

    @Override
    public boolean isSelected(Contact contact) {
        if (mDataSource == null || contact == null) {
            return false;
        }
        for (Contact cloudContact : mDataSource) {
            if (contact.getSerialNumber().equals(cloudContact.getSerialNumber())) {
                return cloudContact.isSelected();
            }
        }
        return false;
    }

    @Override
    public boolean isEnable(Contact data) {
        if (mDataSource == null || data == null) {
            return false;
        }
        for (Contact cloudContact : mDataSource) {
            if (data.getSerialNumber().equals(cloudContact.getSerialNumber())) {
                return cloudContact.isEnabled();
            }
        }
        return false;
    }

    @Override
    public void reset() {
        if (mDataSource == null) {
            return;
        }
        // Clears every contact, including disabled ones, unlike the select methods.
        for (Contact contact : mDataSource) {
            contact.setSelected(false);
        }
    }

    @Override
    public void release() {
        if (mDataSource != null) {
            mDataSource.clear();
            mDataSource = null;
        }
        mExcludeVMRDataSource = null;
    }

}
