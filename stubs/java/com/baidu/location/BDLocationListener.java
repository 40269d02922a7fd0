// Stand-in for the Baidu location SDK's BDLocationListener (com.baidu.location, not available
// here): receives location fixes.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
