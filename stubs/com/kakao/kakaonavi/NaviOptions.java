/*
 * Stand-in for the Kakao Navi SDK's route options (the SDK is not served).
 */
package com.kakao.kakaonavi;

import com.kakao.kakaonavi.options.CoordType;
import com.kakao.kakaonavi.options.RpOption;
import com.kakao.kakaonavi.options.VehicleType;

public class NaviOptions {

    final CoordType coordType;
    final VehicleType vehicleType;
    final RpOption rpOption;

    private NaviOptions(Builder builder) {
        this.coordType = builder.coordType;
        this.vehicleType = builder.vehicleType;
        this.rpOption = builder.rpOption;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private CoordType coordType;
        private VehicleType vehicleType;
        private RpOption rpOption;

        public Builder setCoordType(CoordType coordType) {
            this.coordType = coordType;
            return this;
        }

        public Builder setVehicleType(VehicleType vehicleType) {
            this.vehicleType = vehicleType;
            return this;
        }

        public Builder setRpOption(RpOption rpOption) {
            this.rpOption = rpOption;
            return this;
        }

        public NaviOptions build() {
            return new NaviOptions(this);
        }
    }
}
