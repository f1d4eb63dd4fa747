package com.cyvetra.tubefitter;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Robolectric's NetworkInfo has no type name, where a device's says "WIFI" or "MOBILE"
 * (WhereToBuyActivity.isNetworkConnection reads it). Registered for all runs in robolectric.properties.
 */
@Implements(NetworkInfo.class)
public class ShadowTypedNetworkInfo extends ShadowNetworkInfo {
    @Implementation
    protected String getTypeName() {
        return getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }
}
