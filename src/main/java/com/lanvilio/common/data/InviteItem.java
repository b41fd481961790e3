/*
 * Holds one invited number and its invite state, one of the three STATE constants; a new item
 * starts in STATE_INVITING.
 */
package com.lanvilio.common.data;

public class InviteItem {
    public String number;
    public int state = 0;//0:invite 1:success 2:failed

    //invite state
    public static final int STATE_INVITING = 0;
    public static final int STATE_INVITE_SUCCESS = 1;
    public static final int STATE_INVITE_FAILED = 2;
}
