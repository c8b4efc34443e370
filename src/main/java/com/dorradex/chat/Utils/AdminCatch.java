package com.dorradex.chat.Utils;

import com.dorradex.chat.NetworkModel.AdminProfileModel;

/**
 * Last getsetting reply, reused when the admin profile is rebuilt after a theme change.
 */
public class AdminCatch {
    /**
     * Static, so it lasts as long as the process; null until first assigned.
     */
    public static AdminProfileModel catch_data;
}
