/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves:
 * only the members this app calls.
 */
package com.baidu.location;

/**
 * 接收定位结果
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
