/*
 * Starts route guidance in an installed navigation app chosen from two known package names. The
 * constructor loads the SDK configuration and takes the context as its listener if it implements
 * LaunchListener. It then scans the installed packages, detects the network carrier and, from
 * both, settles on carrierPackage. certify passes the app key to ApiClient's certification and
 * relays the outcome to the listener. navigateTo first sends statistics and blocks until they are
 * done, then checks certification and that the target package is installed. Only then does it
 * build an intent whose payload format depends on the app's major version.
 */
package com.jalrelor.api;

import java.util.List;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;

public class RouteLauncher {
	private boolean hasTmapApp = false;
	private String carrierPackage = null;
	private String carrierName = "";
	
	private Context context;
	
	public interface LaunchListener {
		void onCertified();
		void onCertifyFailed(String message);
	}
	
	public LaunchListener listener;
	
	public RouteLauncher(Context context) {
		this.context = context;
		
		SdkConfig.init(context);
		
		try {
			// A context that does not implement LaunchListener throws ClassCastException here, so
			// listener stays null and later certification results go unreported.
			listener = (LaunchListener) context;
		} catch (Exception e) {
			// context가 LaunchListener를 구현하지 않은 경우 무시
		}
		
		boolean hasSKTmap = false;
		boolean hasOTmap = false;
		
		// isTargetInstalled queries with the same flag, so the constructor and the launch-time
		// check see the same kind of package list.
		List<ApplicationInfo> list = this.context.getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		for(ApplicationInfo info : list){
            if(info.packageName.equals("com.skt.skaf.l001mtm091")){
                hasSKTmap = true;
            } else if(info.packageName.equals("com.skt.tmap.ku")){
                hasOTmap = true;
            }
		}
		
		try {
			carrierName = detectCarrier();
		} catch (Exception e) {
			// 통신사 정보를 얻지 못하면 빈 문자열 유지
		}
		
		// When the carrier is "SKT", the first package is preferred and the second is the
		// fallback; on any other carrier, including the empty string left by failed detection,
		// only the second package is used. For example, a device with only the first package on
		// another carrier ends with carrierPackage null, and navigateTo returns false.
		if(carrierName.equals("SKT")){
			if(hasSKTmap || hasOTmap){
				hasTmapApp = true;
			}
			
			if(hasSKTmap){
				carrierPackage = "com.skt.skaf.l001mtm091";
			} else if(hasOTmap){
				carrierPackage = "com.skt.tmap.ku";
			}
		} else {
			if(hasOTmap){
				hasTmapApp = true;
			}
		
			if(hasOTmap){
				carrierPackage = "com.skt.tmap.ku";
			}
		}
	}
	
	/** 설치된 기기의 통신사를 감지 */
	public String detectCarrier() {
		TelephonyManager phoneMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String carrierName = phoneMgr.getNetworkOperatorName();
		String carrierID = phoneMgr.getNetworkOperator();
		String upper = carrierName.toUpperCase();

		// Order matters: "SKT" contains "KT", so it has to be tested before the KT check or it
		// would map to "KTF". The numeric operator codes are tried only when the name matches none
		// of the substrings.
		if (upper.contains("SKT")) {  // SKT
			return "SKT";
		}
		if (upper.contains("KT") ||upper.contains("OLLEH")) { // KT(OLLEH)
			return "KTF";
		}
		if (upper.contains("LG")) {
			return "LGT";
		}
		if ("45005".equals(carrierID)){
			return "SKT";
		}
		if ("45008".equals(carrierID)){
			return "KTF";
		}
		if ("45006".equals(carrierID)){
			return "LGT";
		}
		return "Other";
	}
	
	/*
	 * SKT 맵인증 및 OP 맵인증시, 전달되는 appKey를 가지고 인증 
	 */
	public void certify(String appKey) {
		// Does nothing when certified is already true, which includes configurations whose sdkType
		// is neither OP nor Pickat; in that case no listener method fires.
		if (!SdkConfig.certified) {
			SdkConfig.appKey = appKey;
			ApiClient.requestCertification("anCertifi", new ApiClient.ApiCallback() {
				// Invoked on the certification worker thread, so listener methods run off the
				// caller's thread.
				public void onResult(String result) {
					if ("OK".equals(result)) {
						// If certification is success, do something here
						if (listener != null) {
							listener.onCertified();
						}
					} else {
						// If certification is failed, do something here
						if (listener != null) {
							listener.onCertifyFailed(result);
						}
					}
				}
			});
		}
	}
	
	/**
	 * 경로 안내 시작
	 * 설치된 T맵 버전이 3 or 4버전일 경우 각각 작동합니다.
	 * @param name 목적지 이름
	 * @param goalX 종료 지점 lon(경도)
	 * @param goalY 종료 지점 lat(위도)
	 * @return 성공하면 true, 실패하면 false(T맵이 없음 등)
	 */
	public boolean navigateTo(String name, float goalX, float goalY) {
        boolean result = false;
		// 이용 정보 전송, 인증 완료 및 설치된 어플명 확인
		if (ApiClient.sendStatistics("A0", true) && SdkConfig.certified && carrierPackage != null && isTargetInstalled()) {
			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(carrierPackage, 0);
				String packageVersion = packageInfo.versionName;
				// The major version is the text before the first dot, so "4.12.0" gives 4 and
				// takes the URI branch, while majors 1 or 2 match neither branch and the method
				// returns false.
				String[] strArray = packageVersion.split("\\.");
				int iVersion = Integer.parseInt(strArray[0]);

				if (iVersion == 3) {
		            result = launchLegacyIntro(name, goalX, goalY);
				} else if(iVersion >= 4) {
		            try {
		                StringBuilder dataBuilder = new StringBuilder();
		                dataBuilder.append("tmap://route?");
		                dataBuilder.append("goalx=").append(Float.toString(goalX));
		                dataBuilder.append("&goaly=").append(Float.toString(goalY));
		                dataBuilder.append("&goalname=").append(Uri.encode(name));
		                String data  = dataBuilder.toString();
		                Intent intent = new Intent(Intent.ACTION_MAIN);
		                intent.setClassName(carrierPackage, carrierPackage + ".IntroActivity");
		                intent.putExtra("url", data);
		                // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an
		                // Activity.
		                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                context.startActivity(intent);
		                result = true;
		            } catch (Exception e) {
	                }
				}
			} catch (PackageManager.NameNotFoundException e) {}
		}

        return result;
	}
	
	/** T맵 3 버전용 실행 */
	private boolean launchLegacyIntro(String name, float goalX, float goalY) {
	    boolean result = false;
        try {
            StringBuilder dataBuilder = new StringBuilder();
            // Example: the same inputs give "A1,+126.97,+37.56,City Hall"; unlike the version-4
            // form, the name is not encoded.
            dataBuilder.append("A1,+");
            dataBuilder.append(Float.toString(goalX));
            dataBuilder.append(",+");
            dataBuilder.append(Float.toString(goalY));
            dataBuilder.append(",").append(name);
            String data  = dataBuilder.toString();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClassName(carrierPackage, carrierPackage + ".IntroActivity");
            intent.putExtra("url", data);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }
	
	/** 대상 T맵이 설치되어 있는지 확인합니다. */
	private boolean isTargetInstalled() {
	    if (carrierPackage == null) {
	        return false;
	    }
	    
	    boolean result = false;
	    
	    // The package list is read again at launch time, so an app removed after construction is
	    // caught here.
	    List<ApplicationInfo> list = context.getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        for(ApplicationInfo info : list){
            if (info.packageName.equals(carrierPackage)) {
                result = true;
            }
        }
        
        return result;
	}
}
