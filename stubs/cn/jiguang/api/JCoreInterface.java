// Stand-in for the push SDK core's cn.jiguang.api.JCoreInterface (only what cn/jiguang/e/l.java reads).
package cn.jiguang.api;

public class JCoreInterface {
    /** Intent action the push services of the apps on the phone answer to. */
    public static final String a_3 = "cn.jiguang.api.action.PUSH_SERVICE";
}
