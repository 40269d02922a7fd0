// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location, not available here).
// A device stand-in: the device's fix is what setDeviceFix (a test, or a host) last gave, none by
// default. A started client reports the fix on the main thread when it starts, when asked, and
// whenever the device gets a new one.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public synchronized void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /** The device's current fix, or null while it has none. */
    private static BDLocation deviceFix;
    private static final List<LocationClient> startedClients = new ArrayList<LocationClient>();

    /** The device gets a new fix: every started client reports it. */
    public static void setDeviceFix(BDLocation fix) {
        List<LocationClient> clients;
        synchronized (LocationClient.class) {
            deviceFix = fix;
            clients = new ArrayList<LocationClient>(startedClients);
        }
        for (LocationClient c : clients) {
            c.report();
        }
    }

    public void start() {
        started = true;
        synchronized (LocationClient.class) {
            startedClients.add(this);
        }
        report();
    }

    public void stop() {
        started = false;
        synchronized (LocationClient.class) {
            startedClients.remove(this);
        }
    }

    public boolean isStarted() {
        return started;
    }

    /** Asks for a fix: the device's current one is reported, if it has one. */
    public void requestLocation() {
        report();
    }

    private void report() {
        final BDLocation fix;
        synchronized (LocationClient.class) {
            fix = deviceFix;
        }
        if (fix == null || !started) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<BDLocationListener> current;
                synchronized (LocationClient.this) {
                    current = new ArrayList<BDLocationListener>(listeners);
                }
                for (BDLocationListener l : current) {
                    l.onReceiveLocation(fix);
                }
            }
        });
    }
}
