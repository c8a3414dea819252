/*
 * Stand-in for the Kakao Navi SDK's option types (the SDK is not served): Coordinate type of the destination.
 */
package com.kakao.kakaonavi.a;

public enum a { WGS84 }
