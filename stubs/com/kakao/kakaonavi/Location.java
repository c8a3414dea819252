/*
 * Stand-in for the Kakao Navi SDK's destination (the SDK is not served): a name and its x, y.
 */
package com.kakao.kakaonavi;

public class Location {

    final String name;
    final double x;
    final double y;

    private Location(String name, double x, double y) {
        this.name = name;
        this.x = x;
        this.y = y;
    }

    public static Builder newBuilder(String name, double x, double y) {
        return new Builder(name, x, y);
    }

    public static class Builder {
        private final String name;
        private final double x;
        private final double y;

        Builder(String name, double x, double y) {
            this.name = name;
            this.x = x;
            this.y = y;
        }

        public Location build() {
            return new Location(name, x, y);
        }
    }
}
