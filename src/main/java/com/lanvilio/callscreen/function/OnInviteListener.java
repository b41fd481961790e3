/*
 * Three void callbacks report invite outcomes, while inviteMembers takes member strings and
 * answers with a boolean.
 */
package com.lanvilio.callscreen.function;

/**
 * 会议邀请的结果回调
 */
public interface OnInviteListener {
    void onInviteCancel();

    void onInviteError();

    void onInviteSuccess();

    boolean inviteMembers(String[] members);

    void onCover();

    void onRemove();
}
