/*
 * Stand-in for the Kakao Navi SDK's option types (the SDK is not served): Route option.
 */
package com.kakao.kakaonavi.options;

public enum RpOption { SHORTEST }
