// Stand-in for the push SDK core's cn.jiguang.b.a_2 (only what cn/jiguang/e/l.java reads).
package cn.jiguang.b;

public final class a_2 {
    /** Package name of the app the push core runs in; set by JPushInterface.init. */
    public static String c_2 = "";
}
