/*
 * Adds the picker as a fragment without a container, then puts its view by hand on the activity's
 * content root so it covers the call screen. The selection lives in the shared
 * MeetingNowInviteDataSource: taps toggle it there, the title button follows its count, and invite
 * reads the chosen contacts back. The host must be a CallActivity, because initView and dismiss
 * cast to it to register and unregister the key listener. dismiss removes the fragment;
 * onDestroyView then takes the view off the root and releases the data source.
 */
package com.mg.djy.fragment;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanvilio.base.TitleBarFragment;
import com.lanvilio.callscreen.CallActivity;
import com.lanvilio.callscreen.TalkManager;
import com.lanvilio.callscreen.contact.ContactsAdapter;
import com.lanvilio.callscreen.datasource.MeetingNowInviteDataSource;
import com.lanvilio.callscreen.function.OnInviteListener;
import com.lanvilio.common.data.Contact;
import com.lanvilio.sdk.LanvilioApi;
import com.mg.djy.R;

import java.util.List;

/**
 * The meeting's contacts picker, laid over the call screen: the directory's people with check
 * boxes, those already in the meeting checked and disabled. 邀请 invites the people chosen through
 * the call screen's listener; 取消 or Back closes it.
 */
public class InviteContactsFragment extends TitleBarFragment implements View.OnKeyListener, AdapterView.OnItemClickListener {

    private static final String TAG = "InviteContactsFragment";

    private View mView;
    private ViewGroup mRootView;
    private OnInviteListener mLsnr;
    private String[] mMembers;
    private ContactsAdapter<Contact> mAdapter;
    /**
     * Shared through getInstance, so each picker fills it in initView and releases it in
     * onDestroyView.
     */
    private final MeetingNowInviteDataSource mDataSource = MeetingNowInviteDataSource.getInstance();

    /**
     * members: the uris of the people already in the meeting, such as sip:8002@host.
     */
    public static void show(FragmentManager fm, OnInviteListener lsnr, String[] members) {
        FragmentTransaction ft = fm.beginTransaction();
        InviteContactsFragment fragment = new InviteContactsFragment();
        fragment.mLsnr = lsnr;
        fragment.mMembers = members;
        // There is no container id, so the FragmentManager places no view; initView adds the view
        // to the content root itself.
        ft.add(fragment, TAG);
        ft.addToBackStack(null);
        // commitAllowingStateLoss lets show run even after the activity has saved its state.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void println(String msg) {
        TalkManager.getInstance().print(Log.DEBUG, TAG, msg);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_invite_contacts;
    }

    @Override
    public void onDestroyView() {
        // The view was added to the root by hand, so it is removed by hand as well; otherwise it
        // would stay on screen.
        if (mRootView != null && mView != null) {
            mRootView.removeView(mView);
        }
        mDataSource.release();
        super.onDestroyView();
    }

    @Override
    protected void initView(View view) {
        mView = view;
        setTitle(R.string.tk_invite_contact);
        setTitleBarDrawable(1, 0, 0);
        setTitleBarText(1, R.string.tk_cancel);
        setTitleBarTextColorStateList(2, R.drawable.tk_nav_right_btn_text_color);
        setTitleBarText(2, R.string.tk_meeting_invite);
        setTitleBarEnabled(2, false);
        setTitleBarOnClickListener(2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invite();
            }
        });
        setTitleBarOnClickListener(1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        List<Contact> contacts = LanvilioApi.instance().searchCloudContact("", true);
        for (Contact contact : contacts) {
            if (isInMeeting(contact.getSerialNumber())) {
                contact.setSelected(true);
                contact.setEnabled(false);
            }
        }
        // The data source and the adapter get the same list, so both work on the same Contact
        // objects.
        mDataSource.setDataSource(contacts);
        mAdapter = new ContactsAdapter<>();
        mAdapter.setSelectable(true);
        mAdapter.setData(contacts);
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        mRootView = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        mRootView.addView(mView);
        ((CallActivity) getActivity()).registerKeyListener(this);
    }

    private boolean isInMeeting(String number) {
        if (mMembers != null) {
            for (String member : mMembers) {
                // A member matches on the exact number, or on the number between ':' and '@'. For
                // 8002, "8002" and "sip:8002@host" match, but "sip:18002@host" does not. A null
                // member list matches nobody.
                if (number.equals(member) || member.contains(":" + number + "@")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof Contact) {
            mDataSource.toggleSelected((Contact) item);
            mAdapter.notifyDataSetChanged();
            // Runs after every tap, so deselecting the last choice disables 邀请 again.
            setTitleBarEnabled(2, mDataSource.getSelectedMemberCount() > 0);
        }
    }

    private void invite() {
        List<Contact> chosen = mDataSource.getSelectedList();
        // With nothing chosen it returns before dismiss, which leaves the picker open.
        if (chosen.isEmpty()) {
            return;
        }
        String[] numbers = new String[chosen.size()];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = chosen.get(i).getSerialNumber();
        }
        if (mLsnr != null) {
            // The boolean from inviteMembers picks onInviteSuccess or onInviteError. The picker
            // closes in either case, and also when there is no listener.
            if (mLsnr.inviteMembers(numbers)) {
                mLsnr.onInviteSuccess();
            } else {
                mLsnr.onInviteError();
            }
        }
        dismiss();
    }

    private void cancel() {
        if (mLsnr != null) {
            mLsnr.onInviteCancel();
        }
        dismiss();
    }

    private void dismiss() {
        ((CallActivity) getActivity()).unregisterKeyListener(this);
        // popBackStack is asynchronous, so the explicit remove right after also takes the fragment
        // out in its own transaction.
        getFragmentManager().popBackStack();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.remove(this);
        ft.commitAllowingStateLoss();
    }

    /**
     * Back closes the picker as 取消 does; other keys go on to the call screen.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // Back is consumed on both down and up, but cancel runs only on up, so once per press.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            cancel();
        }
        return true;
    }
}
