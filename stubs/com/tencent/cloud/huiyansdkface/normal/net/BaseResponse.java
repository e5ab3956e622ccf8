/*
 * Stand-in for the common answer of the SDK's shared base library, which can't be had here: the
 * server's code and message, and the result of the call.
 */
package com.tencent.cloud.huiyansdkface.normal.net;

public class BaseResponse<T> {
    public String code;
    public String msg;
    public T result;
}
