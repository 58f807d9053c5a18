/*
 * On creation it runs onInit only in the main process, and onInit loads a native library only when
 * the channel id string resource is non-empty.
 */
package com.pritatec.sdk;

import android.text.TextUtils;

public class BaseMainApplication extends OriginMainApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        if (Utils.IsMainProcess(this)) {
            onInit();
        }
    }

    protected void onInit() {
        String gudaChannelId = getString(R.string.mili_string_guda_channel_id);
        if (!TextUtils.isEmpty(gudaChannelId)) {
            System.loadLibrary("gugame158");
        }
    }
}
