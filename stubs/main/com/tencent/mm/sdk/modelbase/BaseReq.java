/* Stand-in for the WeChat SDK: a request to WeChat. */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {

    public abstract int getType();

    public abstract void toBundle(Bundle bundle);
}
