/*
 * Stand-in for the Kakao Navi SDK's navigation parameters (the SDK is not served): the
 * destination and the route options.
 */
package com.kakao.kakaonavi;

public class KakaoNaviParams {

    final Location destination;
    final NaviOptions options;

    private KakaoNaviParams(Location destination, NaviOptions options) {
        this.destination = destination;
        this.options = options;
    }

    public static Builder newBuilder(Location destination) {
        return new Builder(destination);
    }

    public static class Builder {
        private final Location destination;
        private NaviOptions options;

        Builder(Location destination) {
            this.destination = destination;
        }

        public Builder setNaviOptions(NaviOptions options) {
            this.options = options;
            return this;
        }

        public KakaoNaviParams build() {
            return new KakaoNaviParams(destination, options);
        }
    }
}
