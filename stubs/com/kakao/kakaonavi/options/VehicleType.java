/*
 * Stand-in for the Kakao Navi SDK's option types (the SDK is not served): Vehicle type.
 */
package com.kakao.kakaonavi.options;

public enum VehicleType { FIRST }
