// Stand-in for the Umeng analytics SDK: only the page collection mode.
package com.umeng.analytics;

/**
 * Holds only PageMode, unlike Umeng's MobclickAgent, which has event calls.
 */
public class MobclickAgent {
    public enum PageMode {
        AUTO,
        MANUAL
    }
}
