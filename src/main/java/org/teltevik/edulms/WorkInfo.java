package org.teltevik.edulms;

public class WorkInfo {
    public final static String APP_NM       = "EDU_LMS";    // 앱 이름

    // 동작 서버 정보
    public static String siteUrl            = "https://lms.portal.example"; // 기동 서버 URL
    public static String siteDomain         = "portal.example";
    public static String versionChkUrl      = "https://lms.portal.example/app_version_for_android.jsp";

    // 앱 구동 버전 체크
    public static int MyAppVersion      = 202507240;      // 해당 앱의 버전 번호
}
