/*
 * Base class for conference event callbacks. Every method has an empty body, so a subclass
 * overrides only the events it handles and the rest are ignored.
 */
package com.lanvilio.common.listener;

public abstract class ConferenceListener {
    public void resultModifyRole(boolean sucess, int errCode, String role) {

    }

    public void resultEgressVideo(boolean sucess, int errCode, String role) {

    }

    public void resultEgressAudio(boolean sucess, int errCode, String role) {

    }

    public void resultSetdemo(boolean sucess, int errCode, String role) {

    }


    /**
     * These update notices carry no data. A listener learns only that something changed.
     */
    public void messageListUpdate() {

    }


    public void memberListUpdate() {

    }

    public void globalInfoUpdate() {

    }

    public void deleteUserFailed() {

    }

    public void resultUnmuteAll(boolean sucess, int errCode) {

    }

    public void resultMuteAll(boolean sucess, int errCode) {

    }

    public void resultLockConference(boolean sucess, int errCode) {

    }

    public void confMemberRequestSpeaker(String strUserId) {

    }

    public void confPatternChanged(int modeType) {
    }

}
