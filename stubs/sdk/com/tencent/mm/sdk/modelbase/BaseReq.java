// Stand-in for the WeChat SDK (libammsdk): com.tencent.mm.sdk.modelbase.BaseReq, the base of PayReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
