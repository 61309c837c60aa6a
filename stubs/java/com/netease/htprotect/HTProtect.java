/*
 * STAND-IN for the outside HTProtect anti-cheat SDK, which no registry serves. It has only the
 * members that SDKSecurityManager calls: init answers later on the main thread, 200 for a product
 * id and key that are not empty and an error code otherwise; it keeps the role info it is given,
 * builds the collected data from it, and forgets the role on logOut.
 */
package com.netease.htprotect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class HTProtect {
    private static final int ERROR_INIT = -1;
    private static String roleInfo;

    public interface HTPCallback {
        void onReceive(int code, String message);
    }

    public static void init(Context context, String productId, String appKey, int option, HTPCallback callback) {
        boolean ok = productId != null && !productId.isEmpty() && appKey != null && !appKey.isEmpty();
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onReceive(ok ? 200 : ERROR_INIT, ok ? "init success" : "product id or app key is empty"));
    }

    public static void setRoleInfo(String roleId, String roleName, String roleAccount, String roleServer,
                                   int serverId, String json) {
        roleInfo = roleId + "|" + roleName + "|" + roleAccount + "|" + roleServer + "|" + serverId + "|" + json;
    }

    public static String ioctl(int cmd, String arg) {
        return "cmd=" + cmd + ";arg=" + arg + ";role=" + roleInfo;
    }

    public static void logOut() {
        roleInfo = null;
    }
}
