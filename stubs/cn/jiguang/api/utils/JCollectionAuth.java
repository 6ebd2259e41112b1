package cn.jiguang.api.utils;

import android.content.Context;

/** Stand-in for JPush's JCollectionAuth (not served here): whether the user allowed JPush to collect data. */
public class JCollectionAuth {
    public static boolean authorized;

    public static void setAuth(Context context, boolean auth) {
        authorized = auth;
    }
}
