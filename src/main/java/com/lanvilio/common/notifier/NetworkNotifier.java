/*
 * Singleton that turns repeated network readings into change notifications for three separate
 * listener lists: availability, local IP address, and NAT type with address. Each update method
 * compares the new reading with the last stored one and calls the matching listeners only when
 * they differ. All of this runs under the instance lock, so listeners run on the caller's thread
 * while the lock is held.
 */
package com.lanvilio.common.notifier;

import com.lanvilio.common.AppWrapper;
import com.lanvilio.common.DebugLog;
import com.lanvilio.utils.NetworkUtils;

import java.util.ArrayList;

public class NetworkNotifier {
    private static final String TAG = NetworkNotifier.class.getSimpleName();

    private static NetworkNotifier sInstance;

    public static synchronized NetworkNotifier getInstance() {
        if (sInstance == null) {
            sInstance = new NetworkNotifier();
        }

        return sInstance;
    }

    public interface NetworkStateListener {
        void onNetworkStateChanged(boolean available);
    }

    public interface IpAddressChangeListener {
        void onIpAddressChanged(String ipAddr);
    }

    public interface NatStateChangedListener {
        void onNatStateChanged(int newType, String addr);
    }

    /**
     * Each list ignores duplicate registrations. Callbacks iterate these lists directly, so a
     * listener that registers or unregisters during its own callback can make the iteration throw
     * ConcurrentModificationException.
     */
    private ArrayList<NetworkStateListener> mLsnrs = new ArrayList<>();
    private ArrayList<IpAddressChangeListener> mIpLsnrs = new ArrayList<>();
    private ArrayList<NatStateChangedListener> mNatStateChangeLsnrs = new ArrayList<>();

    private boolean mAvailable;
    private String mIp;
    private boolean mFirstTime = true;

    /**
     * Tracked only to detect a change of network type. A switch to or from a mobile network with
     * availability unchanged still notifies, passing the same availability value again.
     */
    private boolean mUsingMobileNetwork;

    /**
     * -1 with a null address means no NAT state has been reported yet, so the first updateNatState
     * call always notifies.
     */
    private int mNatType = -1;
    private String mNatAddress;

    public synchronized void registerNetworkStateListener(NetworkStateListener lsnr) {
        if (!mLsnrs.contains(lsnr)) {
            mLsnrs.add(lsnr);
        }
        DebugLog.i(TAG, "register network listener size " + mLsnrs.size());
    }

    public synchronized void registerIpListener(IpAddressChangeListener lsnr) {
        if (!mIpLsnrs.contains(lsnr)) {
            mIpLsnrs.add(lsnr);
        }
        DebugLog.i(TAG, "register ip listener size " + mIpLsnrs.size());
    }

    public synchronized void unregisterNetworkStateListener(NetworkStateListener lsnr) {
        mLsnrs.remove(lsnr);
        DebugLog.i(TAG, "unregisterListener size " + mLsnrs.size());
    }

    public synchronized void unregisterIpListener(IpAddressChangeListener lsnr) {
        mIpLsnrs.remove(lsnr);
        DebugLog.i(TAG, "unregister ip listener size " + mIpLsnrs.size());
    }

    public synchronized void registerNatStateChangeListener(NatStateChangedListener lsnr) {
        if (!mNatStateChangeLsnrs.contains(lsnr)) {
            mNatStateChangeLsnrs.add(lsnr);
        }
    }

    public synchronized void unregisterNatStateChangeListener(NatStateChangedListener lsnr) {
        mNatStateChangeLsnrs.remove(lsnr);
    }

    public synchronized void updateState() {
        boolean available = NetworkUtils.isNetworkAvailable(AppWrapper.getApp());
        boolean usingMobileNetwork = NetworkUtils.isUsingMobileNetwork(AppWrapper.getApp());
        // The first call always notifies, even when nothing differs from the initial false. It
        // records both readings, so the check below does not notify the same state again.
        if (mFirstTime) {
            mFirstTime = false;
            mAvailable = available;
            mUsingMobileNetwork = usingMobileNetwork;
            notifyState(available);
        }
        if (mAvailable != available || mUsingMobileNetwork != usingMobileNetwork) {
            mAvailable = available;
            mUsingMobileNetwork = usingMobileNetwork;
            notifyState(mAvailable);
            DebugLog.i(TAG, "network available:" + mAvailable + ",isUsingMobileNetwork:" + mUsingMobileNetwork);
        }
    }

    private void notifyState(boolean available) {
        for (NetworkStateListener lsnr : mLsnrs) {
            lsnr.onNetworkStateChanged(available);
        }
    }

    public synchronized void updateIp(String ip) {
        // A null stored IP always counts as a change. So the first call notifies, and repeated
        // calls with null each notify again with null.
        if (mIp == null || !mIp.equals(ip)) {
            DebugLog.i(TAG, "updateIp " + ip);
            mIp = ip;
            for (IpAddressChangeListener lsnr : mIpLsnrs) {
                lsnr.onIpAddressChanged(mIp);
            }
        }
    }

    public synchronized void updateNatState(
            int newType, String addr) {
        // The early return needs a non-null stored address, so calls with a null address notify
        // every time even when nothing differs. For example, type 2 with null, then type 2 with
        // null again, notifies twice.
        if (mNatType == newType && mNatAddress != null && mNatAddress.equals(addr)) {
            return;
        }
        mNatType = newType;
        mNatAddress = addr;
        for (NatStateChangedListener nsl : mNatStateChangeLsnrs) {
            nsl.onNatStateChanged(mNatType, mNatAddress);
        }
    }
}
