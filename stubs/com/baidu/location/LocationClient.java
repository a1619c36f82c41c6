/* Stand-in for the Baidu location SDK (com.baidu.location): a plain location device. start()
 * reports one location whose city and city code come from the system properties
 * baidu.location.city and baidu.location.citycode (unset: a location with null city and code,
 * i.e. nothing found). It reaches the registered listeners on the main looper after start();
 * stop() stops, and a report still pending is then dropped. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            BDLocation location = new BDLocation(System.getProperty("baidu.location.city"),
                    System.getProperty("baidu.location.citycode"));
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                if (!started) {
                    return;
                }
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    /** The options change nothing on this device (see LocationClientOption). */
    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }
}
