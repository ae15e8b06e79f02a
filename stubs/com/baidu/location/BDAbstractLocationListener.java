// Stand-in for the Baidu location SDK (not served by any registry): receives the client's fixes.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
