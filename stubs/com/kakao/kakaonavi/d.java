/*
 * Stand-in for the Kakao Navi SDK's route options (the SDK is not served).
 */
package com.kakao.kakaonavi;

public class d {

    final com.kakao.kakaonavi.a.a coordType;
    final com.kakao.kakaonavi.a.c vehicleType;
    final com.kakao.kakaonavi.a.b rpOption;

    private d(a builder) {
        this.coordType = builder.coordType;
        this.vehicleType = builder.vehicleType;
        this.rpOption = builder.rpOption;
    }

    public static a a() {
        return new a();
    }

    public static class a {
        private com.kakao.kakaonavi.a.a coordType;
        private com.kakao.kakaonavi.a.c vehicleType;
        private com.kakao.kakaonavi.a.b rpOption;

        public a a(com.kakao.kakaonavi.a.a coordType) {
            this.coordType = coordType;
            return this;
        }

        public a a(com.kakao.kakaonavi.a.c vehicleType) {
            this.vehicleType = vehicleType;
            return this;
        }

        public a a(com.kakao.kakaonavi.a.b rpOption) {
            this.rpOption = rpOption;
            return this;
        }

        public d a() {
            return new d(this);
        }
    }
}
