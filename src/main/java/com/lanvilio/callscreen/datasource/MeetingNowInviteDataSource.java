/*
 * Provides a second lazily created singleton with the base contact behaviour, so its list and
 * selection flags stay separate from MeetingNowDataSource.
 */
package com.lanvilio.callscreen.datasource;

public class MeetingNowInviteDataSource extends ContactDataSourceImpl {
    private static MeetingNowInviteDataSource INSTANCE;
    private MeetingNowInviteDataSource() {
        super();
    }

    public static synchronized MeetingNowInviteDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MeetingNowInviteDataSource();
        }
        return INSTANCE;
    }
}
