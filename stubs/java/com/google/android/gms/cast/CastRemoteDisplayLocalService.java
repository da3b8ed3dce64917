// Stand-in for the Cast SDK's CastRemoteDisplayLocalService (not served here): only the members zzad.java uses.
package com.google.android.gms.cast;

import android.util.Log;
import android.view.Display;

import com.google.android.gms.common.api.Status;

import java.lang.ref.WeakReference;

public class CastRemoteDisplayLocalService {

    /**
     * The Cast SDK's Callbacks also has service-created and session start and end methods.
     */
    public interface Callbacks {
        void onRemoteDisplaySessionError(Status errorReason);
    }

    WeakReference<Callbacks> zzby = new WeakReference<Callbacks>(null);
    private Display display;

    static void access$7100(CastRemoteDisplayLocalService service, String message) {
        Log.d("CastRemoteDisplayLocalService", message);
    }

    static void access$7400(CastRemoteDisplayLocalService service, Display display) {
        service.display = display;
    }
}
