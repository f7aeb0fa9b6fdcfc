/* Stand-in for ShareSDK: the name of a share platform. */
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
