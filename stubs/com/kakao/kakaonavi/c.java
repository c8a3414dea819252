/*
 * Stand-in for the Kakao Navi SDK's destination (the SDK is not served): a name and its x, y.
 */
package com.kakao.kakaonavi;

public class c {

    final String name;
    final double x;
    final double y;

    private c(String name, double x, double y) {
        this.name = name;
        this.x = x;
        this.y = y;
    }

    public static a a(String name, double x, double y) {
        return new a(name, x, y);
    }

    public static class a {
        private final String name;
        private final double x;
        private final double y;

        a(String name, double x, double y) {
            this.name = name;
            this.x = x;
            this.y = y;
        }

        public c a() {
            return new c(name, x, y);
        }
    }
}
