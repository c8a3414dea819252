/*
 * Stand-in for the Kakao Navi SDK's navigation parameters (the SDK is not served): the
 * destination and the route options.
 */
package com.kakao.kakaonavi;

public class a_2 {

    final c destination;
    final d options;

    private a_2(c destination, d options) {
        this.destination = destination;
        this.options = options;
    }

    public static a a(c destination) {
        return new a(destination);
    }

    public static class a {
        private final c destination;
        private d options;

        a(c destination) {
            this.destination = destination;
        }

        public a a(d options) {
            this.options = options;
            return this;
        }

        public a_2 a() {
            return new a_2(destination, options);
        }
    }
}
