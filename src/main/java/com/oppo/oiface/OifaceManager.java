/*
 * Wraps a system binder service for game and hardware-tuning calls behind a lazily created
 * singleton. Each public call first reconnects if the shared static binder is null, then forwards
 * to the remote interface. A missing service or a thrown exception is turned into a sentinel
 * result: false, null or -1. The binder is cleared by a death recipient linked on connect and by
 * most failing calls, so the next call looks the service up again.
 */
package com.oppo.oiface;

import android.os.IBinder;
import android.os.ServiceManager;
import android.util.Slog;

public class OifaceManager {
    private static final String TAG = "OppoManager";

    // Oppo Sdk Version
    private static final String oppoSdkVersion = "2.0";

    // Binder to Oiface service
    private static IOIfaceService mService   = null;
    /**
     * Volatile so threads reading it outside the lock see the instance published inside it.
     */
    private static volatile OifaceManager mOppoManager = null;
    private IBinder mRemote;

    private OifaceManager() {
        // A failed lookup still yields an instance, with the binder left null for later calls to
        // retry.
        connectOifaceService();
    }

    public static OifaceManager getInstance() {
        // A fresh instance replaces the old one whenever the service has died or was never reached.
        if (mService == null || mOppoManager == null) {
            synchronized(OifaceManager.class) {
                if(mService == null) {
                    mOppoManager = new OifaceManager();
                }
            }
        }
        return mOppoManager;
    }

    /**
     * Returns true only when a binder was found and the death link succeeded; mRemote is
     * overwritten on every attempt.
     */
    private boolean connectOifaceService() {
        // Binder to Oiface component
        mRemote   = ServiceManager.checkService("oiface");

        // Get Oiface service
        mService = IOIfaceService.Stub.asInterface(mRemote);

        // Watch the Oiface service for death
        if (mService != null) {
            try {
                // This throws if the remote process has already died, and the binder is then
                // dropped so no dead proxy is kept.
                mRemote.linkToDeath(mDeathRecipient, 0);
                return true;
            } catch (Exception e) {
                mService = null;
                return false;
            }
        }
        else
        return false;
    }
    private IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        public void binderDied() {
            // Runs on a binder thread when the service process dies; clearing the shared field is
            // what makes the next public call reconnect.
            mService = null;
        }
    };

    public boolean  updateGameInfo(String status) {
        // Short-circuit: a reconnect is attempted only when the binder is null, and a failed one
        // returns false.
        if (mService == null && !connectOifaceService())
            return false;
        try {
            mService.updateGameInfo(status);
        } catch (Exception e) {
            mService = null;
            Slog.d(TAG, "updateGameInfo error:" + e);
            return false;
        }
        return true;
    }

    public boolean applyHardwareResource(String status) {
        if (mService == null && !connectOifaceService())
            return false;
        try {
            mService.applyHardwareResource(status);
        } catch (Exception e) {
            mService = null;
            Slog.d(TAG, "applyHardwareResource error:" + e);
            return false;
        }
        return true;
    }

    public String getOifaceversion() {
        if (mService == null && !connectOifaceService())
            return null;
        try {
            // The remote version is joined to the local SDK version, so a remote value of 3 gives
            // "3:2.0".
            return mService.getOifaceVersion() + ":" + oppoSdkVersion;
        } catch (Exception e) {
            mService = null;
            Slog.d(TAG, "getOifaceVersion error:" + e);
            return null;
        }
    }

    public void systemStatus(IOIfaceNotifier callBack) {
        // A null callback is ignored without contacting the service.
        if (callBack == null) {
          return;
        }
        if(mService == null && !connectOifaceService()) {
            try {
                // Without a service, the callback is answered at once with null instead of being
                // registered.
                callBack.onSystemNotify(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        try {
            // Registers the app before handing over the callback; errors here are printed but
            // leave the binder in place.
            mService.onAppRegister();
            mService.onSystemNotify(callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean requestPermission() {
        if (mService == null && !connectOifaceService())
            return false;
        try {
            return mService.requestPermission();
        } catch(Exception e) {
            mService = null;
            e.printStackTrace();
        }
        return false;
    }

    public int getSystemTemp(int type) {
        if (mService == null && !connectOifaceService())
            return -1;
        try {
            return mService.getSystemTemp(type);
        } catch(Exception e) {
            mService = null;
            e.printStackTrace();
        }
        return -1;
    }

    public int getSystemMode() {
        if (mService == null && !connectOifaceService())
            return -1;
        try {
            return mService.getSystemMode();
        } catch(Exception e) {
            mService = null;
            e.printStackTrace();
        }
        return -1;
    }

    public int getMemoryUsage() {
        if (mService == null && !connectOifaceService())
            return -1;
        try {
            return mService.getMemoryUsage();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public void updateGameEngineInfo(String status) {
        // Returns nothing, so a missing service or a failed call is visible only through the log.
        if (mService == null && !connectOifaceService())
            return;
        try {
            mService.updateGameEngineInfo(status);
        } catch (Exception e) {
            mService = null;
            Slog.d(TAG, "updateGameInfo error:" + e);
        }
    }
}
