/* Stand-in for ShareSDK: the name of a share platform. */
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
