/* Stand-in for the Baidu location SDK (com.baidu.location): receives the location that
 * LocationClient reports, on the main thread. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
