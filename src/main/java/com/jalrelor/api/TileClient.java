/*
 * Holds the tile server URL in a static field that setTileUrl overwrites.
 */
package com.jalrelor.api;

/**
 * Map tile server settings, set from config.properties by SdkConfig.init.
 */
public class TileClient {
	private static String tileUrl;

	/* Tile Server URL 설정 */
	public static void setTileUrl(String tileUrl) {
		TileClient.tileUrl = tileUrl;
	}
}
