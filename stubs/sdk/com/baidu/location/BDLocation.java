// Stand-in for Baidu location's BDLocation (com.baidu.location): one fix; only its city is kept.
package com.baidu.location;

public class BDLocation {

	private final String city;

	BDLocation(String city) {
		this.city = city;
	}

	/**
	 * @return the city, or null when the fix has no address
	 */
	public String getCity() {
		return city;
	}
}
