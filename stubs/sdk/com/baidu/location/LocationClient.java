// Stand-in for Baidu location's LocationClient (com.baidu.location): a location device without a
// receiver. After start() it gives one fix, on the main thread, to the registered listener; the
// fix's city is the system property "hb.city" (the city only when the option asks for the
// address). With "hb.city" unset there is no fix and no callback.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private BDLocationListener listener;
	private LocationClientOption option = new LocationClientOption();

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		if (this.listener == listener) {
			this.listener = null;
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		final String city = System.getProperty("hb.city");
		if (city == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onReceiveLocation(new BDLocation(option.isNeedAddress ? city : null));
				}
			}
		});
	}

	/** The one fix is all the device gives, so there is nothing to stop. */
	public void stop() {
	}
}
