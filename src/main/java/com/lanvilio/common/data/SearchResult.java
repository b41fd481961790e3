/*
 * Search hit that toCallLog and toContact turn into a model. Call-log and local-contact hits are
 * loaded by id through the manager classes, and cloud hits are built from the stored name and
 * number. A type that does not match gives null.
 */
package com.lanvilio.common.data;

import com.lanvilio.common.CalllogManager;
import com.lanvilio.common.ContactManager;
import com.lanvilio.common.SettingsManager;

import java.util.ArrayList;

public class SearchResult {

    public static final int TYPE_CALL_LOG = 1;
    public static final int TYPE_CONTACT = 4;
    public static final int TYPE_CLOUD_CONTACT = 512;
    public static final int TYPE_CLOUD_CONTACT_VMR = 520;

    public int type;
    public long mId;
    public String name;
    public String number;
    public CallLogGroup mCallLogGroup;

    public CallLogGroup getCallLogGroup() {
        return mCallLogGroup;
    }

    public void setCallLogGroup(CallLogGroup callLogGroup) {
        this.mCallLogGroup = callLogGroup;
    }

    public Calllog toCallLog() {
        if (type == TYPE_CALL_LOG) {
            return CalllogManager.toCallLog(mId);
        }
        return null;
    }

    public Contact toContact() {
        if (type == TYPE_CONTACT) {
            return ContactManager.toContact(mId);
        } else if (type == TYPE_CLOUD_CONTACT || type == TYPE_CLOUD_CONTACT_VMR) {
            Contact contact = new Contact();
            contact.setName(name);
            contact.setNumbers(new ArrayList<>());
            contact.getNumbers().add(new Contact.NumberItem(number, 0));
            // VMR hits are typed first; otherwise the current account setting picks TYPE_YMS or
            // TYPE_CLOUD, so the same hit converts differently after an account change.
            if (type == TYPE_CLOUD_CONTACT_VMR){
                contact.setType(Contact.TYPE_VMR);
            } else if (SettingsManager.getInstance().isUsingYMSAccount()) {
                contact.setType(Contact.TYPE_YMS);
            } else {
                contact.setType(Contact.TYPE_CLOUD);
            }
            // Also sets the selected id to the decimal id, though the contact's equality still
            // uses the number added above.
            contact.setId(mId);
            return contact;
        }
        return null;
    }
}
