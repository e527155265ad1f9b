package com.vallavan.lib.leto.api;

import com.vallavan.lib.leto.interfaces.IApiCallback;

/** A call waiting for a permission: its API name, params and callback. */
public class ApiPermissionRequest {
    public String apiName;
    public String params;
    public IApiCallback callback;
}
