/*
 * Set once in the constructor; lat and lon are whole ints.
 */
package com.talvefen.fplus.entity;

/**
 * 位置消息的坐标和地址。
 */
public class LocationParam {
	private int lat;
	private int lon;
	private String address;

	public LocationParam(int lat, int lon, String address) {
		this.lat = lat;
		this.lon = lon;
		this.address = address;
	}
}
