// Stand-in for Baidu location's BDLocationListener (com.baidu.location): receives a fix.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
