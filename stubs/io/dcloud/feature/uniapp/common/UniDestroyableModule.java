/*
 * Stand-in for the uni-app host's base class of native modules that the host can destroy. The host
 * creates the module and sets the page instance it belongs to.
 */
package io.dcloud.feature.uniapp.common;

import com.taobao.weex.WXSDKInstance;

public abstract class UniDestroyableModule {
    public WXSDKInstance mWXSDKInstance;

    public abstract void destroy();
}
