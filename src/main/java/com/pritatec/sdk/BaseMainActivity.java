/*
 * Bridges the Egret game script to the ad and event controller by registering two native callbacks
 * on the player. One fires a configured event and answers with its success status, and the other
 * answers with the visibility of a pipe-separated list of event ids. Both replies are sent with
 * callExternalInterface, using the whole incoming message as the interface name.
 */
package com.pritatec.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.pritatec.sdk.utils.Action1;

import org.egret.runtime.launcherInterface.INativePlayer;

public class BaseMainActivity extends ImplBaseMainActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         *  引擎广告事件监听
         *  广告状态: 0-显示成功; 1-显示失败
         */
        nativeAndroid.setExternalInterface("egretCreateAd", new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String totalMessage) {
                // The message begins with the interface name, so the rest is the event id; for
                // example "egretCreateAdshop" yields "shop".
                String eventId = totalMessage.substring("egretCreateAd".length());
                MiliControl.GetInstance(BaseMainActivity.this).event(eventId, new Action1<Boolean>() {
                    @Override
                    public void act(Boolean arg) {
                        // A true result is sent as "0" and a false result as "1", matching the
                        // status codes listed above.
                        nativeAndroid.callExternalInterface(totalMessage, arg ? "0" : "1");
                    }
                });
            }
        });

        /**
         * 初始化事件列表
         */
        nativeAndroid.setExternalInterface("egretInitEnabledAdMap", new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String totalMessage) {
                // split takes a regex, so the pipe is escaped; "a|b" gives ["a","b"], and an empty
                // remainder gives a single empty id.
                String[] ids = totalMessage.substring("egretInitEnabledAdMap".length()).split("\\|");
                Boolean[] visibles = new Boolean[ids.length];
                for (int i = 0; i < visibles.length; i++) {
                    // Ids with no event entry in the config count as visible.
                    visibles[i] = MiliControl.GetInstance(BaseMainActivity.this).isVisible(ids[i]);
                }
                // The reply keeps the order of the ids, for example "true|false" for "a|b".
                String content = TextUtils.join("|", visibles);
                nativeAndroid.callExternalInterface(totalMessage, content);
            }
        });
    }
}
