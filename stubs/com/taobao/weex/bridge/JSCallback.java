/*
 * Stand-in for the uni-app host (weex) callback that hands a module's answer back to JS.
 */
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);
}
