/*
 * Holds server endpoints as public static fields that are not final, so other code can reassign
 * them at runtime; each URL points at the same PHP path on a different host.
 */
package com.ralrebex.sipua.welcome;

public class ConstantUrl {
    public static String ALI_URL = "http://web1.vendor.example:port/ptt_http_gqt_manual.php";
    //测试
    public static String TEST_URL = "http://203.0.113.10:port/ptt_http_gqt_manual.php";
    public static String GZAPN_URL_PUBLIC = "http://web2.vendor.example:port/ptt_http_gqt_manual.php";
    public static String GZAPN_DOMAIN_NAME = "web2.vendor.example";
    public static String GZAPN_URL_PRIVATE = "http://192.168.0.101:port/ptt_http_gqt_manual.php";
    public static String GZAPN_IP = "192.168.0.101";
    public static String SINGAPORE_URL = "http://voice.partner.example:port/ptt_http_gqt_manual.php";
}
