/*
 * Stand-in for the Kakao Navi SDK's option types (the SDK is not served): Coordinate type of the destination.
 */
package com.kakao.kakaonavi.options;

public enum CoordType { WGS84 }
