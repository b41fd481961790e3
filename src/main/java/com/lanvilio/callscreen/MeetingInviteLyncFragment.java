/*
 * Shows a full-screen panel for inviting one Lync/SfB user by name and hands the invite to the
 * OnInviteListener. show() adds the fragment once, and initView() attaches the view to the
 * activity's content root, wires the title bar and registers for key events. The invite button
 * stays disabled until the name field has text. invite() turns the name into a SIP address, passes
 * it to the listener's inviteMembers(), reports success or error, and dismiss() closes the panel.
 */
package com.lanvilio.callscreen;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lanvilio.base.TitleBarFragment;
import com.lanvilio.base.util.DisplayUtils;
import com.lanvilio.base.view.TextChange;
import com.lanvilio.callscreen.function.OnInviteListener;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.data.CallSession;

public class MeetingInviteLyncFragment extends TitleBarFragment implements View.OnClickListener, View.OnTouchListener, View.OnKeyListener {

    private static final String TAG = "MeetingInviteLyncFragment";

    private EditText mNameEd;
    private View mView, mBottomLayer;
    private ViewGroup mRootView;
    private OnInviteListener mLsnr;
    /**
     * Static guard: set by show() and cleared in initView(), so calls before the view is built add
     * no second fragment.
     */
    private static boolean mCreate = false;

    public synchronized static void show(FragmentManager fm, OnInviteListener lsnr) {
        if (mCreate) {
            return;
        }
        mCreate = true;
        FragmentTransaction ft = fm.beginTransaction();
        MeetingInviteLyncFragment fragment = new MeetingInviteLyncFragment();
        fragment.setLsnr(lsnr);
        ft.add(fragment, TAG);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void println(String msg) {
        TalkManager.getInstance().print(Log.DEBUG, TAG, msg);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.tk_activity_meeting_lync_invite;
    }

    @Override
    public void onDestroyView() {
        // Undoes the manual addView() from initView(); without it the panel would remain over the
        // call screen.
        if (mRootView != null && mView != null) {
            mRootView.removeView(mView);
        }
        super.onDestroyView();
    }

    @Override
    protected void initView(View view) {
        mCreate = false;
        view.setOnClickListener(this);
        view.setOnTouchListener(this);
        mView = view;
        mBottomLayer = mView.findViewById(R.id.bottom_layer);
        updateBoottomLayer();

        initToolBar();
        mNameEd = ((EditText) mView.findViewById(R.id.ed_name));
        // Enables the invite button only while the field holds text, so an empty name cannot be
        // submitted from the button.
        mNameEd.addTextChangedListener(new TextChange() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString())) {
                    setTitleBarEnabled(2, false);
                } else {
                    setTitleBarEnabled(2, true);
                }
            }
        });

        mRootView = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        mRootView.addView(mView);
        // The text watcher fires only on changes, so the button is disabled here for the empty
        // starting field.
        setTitleBarEnabled(2, false);
        ((CallActivity) getActivity()).registerKeyListener(this);
    }


    private void initToolBar() {
        // The Lync/SfB panel has its own title, the one its item has in the invite sheet.
        setTitle(getString(R.string.tk_invite_lync));
        setTitleBarDrawable(1, 0, 0);
        setTitleBarText(1, R.string.tk_cancel);

        setTitleBarTextColorStateList(2, R.drawable.tk_nav_right_btn_text_color);

        setTitleBarText(2, R.string.tk_meeting_invite);

        setTitleBarOnClickListener(2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invite();
            }
        });
        setTitleBarOnClickListener(1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLsnr != null) {
                    mLsnr.onInviteCancel();
                }
                dismiss();
            }
        });
    }

    /**
     * Gives the spacer the navigation bar height only on a portrait phone that shows the bar, else
     * 0; called again on each orientation change.
     */
    private void updateBoottomLayer() {
        RelativeLayout.LayoutParams bottomLP;
        bottomLP = (RelativeLayout.LayoutParams) mBottomLayer.getLayoutParams();
        boolean isPortraitPhone = isPortraitPhone();
        if (isPortraitPhone) {
            bottomLP.height = DisplayUtils.isNeedShowBottom(getActivity()) ? DisplayUtils.getNavigationBarHeight(getActivity(), isPortraitPhone) : 0;
        } else {
            bottomLP.height = 0;
        }
        mBottomLayer.setLayoutParams(bottomLP);
    }

    @Override
    protected void onScreenOrientationChanged(int orientation) {
        updateBoottomLayer();
    }

    private void invite() {

        String name = mNameEd.getText().toString();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // The check is case-sensitive: "bob" becomes "sip:bob", "sip:bob" is kept, and "SIP:bob"
        // becomes "sip:SIP:bob".
        if (!name.startsWith("sip:")) {
            name = "sip:" + name;
        }

        CallSession session = CallManager.getInstance().updateSession();
        if (session == null) {
            dismiss();
            return;
        }
        boolean isSuccess = false;
        // Success depends entirely on the listener; with no listener isSuccess stays false, no
        // callback runs, and the panel still closes.
        String[] members = new String[]{name};
        if (mLsnr != null) {
            isSuccess = mLsnr.inviteMembers(members);
        }

        if (isSuccess) {
            if (mLsnr != null) {
                mLsnr.onInviteSuccess();
            }
            dismiss();
        } else {
            if (mLsnr != null) {
                mLsnr.onInviteError();
            }
            dismiss();
        }


    }

    /**
     * Unregisters the key listener first so Back no longer reaches this fragment, then pops and
     * removes it without state checks.
     */
    private void dismiss() {
        ((CallActivity) getActivity()).unregisterKeyListener(this);
        getFragmentManager().popBackStack();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.remove(this);
        ft.commitAllowingStateLoss();
    }

    public void setLsnr(OnInviteListener lsnr) {
        mLsnr = lsnr;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Consumes all touches so the call screen under the panel receives none.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Consumes every key while registered; only releasing Back closes the panel, without an
     * onInviteCancel callback.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dismiss();
        }
        return true;
    }
}
