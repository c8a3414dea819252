/*
 * Stand-in for the Kakao Navi SDK's service (the SDK is not served): starts the Kakao Navi app
 * on the phone with the destination and the route options.
 */
package com.kakao.kakaonavi;

import android.content.Context;
import android.content.Intent;

public class KakaoNaviService {

    public static final String KAKAO_NAVI_PACKAGE = "com.locnall.KimGiSa";

    private static final KakaoNaviService instance = new KakaoNaviService();

    public static KakaoNaviService getInstance() {
        return instance;
    }

    public void navigate(Context context, KakaoNaviParams params) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(KAKAO_NAVI_PACKAGE);
        intent.putExtra("name", params.destination.name);
        intent.putExtra("x", params.destination.x);
        intent.putExtra("y", params.destination.y);
        if (params.options != null) {
            intent.putExtra("coordType", String.valueOf(params.options.coordType));
            intent.putExtra("vehicleType", String.valueOf(params.options.vehicleType));
            intent.putExtra("rpOption", String.valueOf(params.options.rpOption));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
