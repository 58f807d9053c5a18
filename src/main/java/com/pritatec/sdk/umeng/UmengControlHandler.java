/*
 * Forwards lifecycle and game analytics events from the shared handler base to the Umeng game
 * agent. onInit configures Umeng with logging off and manual page collection, then passes the
 * callback to the base class. onPause and onResume run the base handling first, then report to the
 * agent. Each trace method logs its arguments and maps custom, level and player-level events onto
 * the matching agent call.
 */
package com.pritatec.sdk.umeng;

import android.text.TextUtils;

import com.pritatec.sdk.MiliLog;
import com.pritatec.sdk.control.BaseHandler;
import com.pritatec.sdk.utils.Action1;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

public class UmengControlHandler extends BaseHandler {
    @Override
    public void onInit(Action1<Boolean> callback) {
        //初始化umeng 值传递false，关闭 SDK 的 Log 日志输出
        UMConfigure.setLogEnabled(false);
        UMConfigure.init(getContext(), UMConfigure.DEVICE_TYPE_PHONE, null);
        UMGameAgent.init(getContext());
        UMGameAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        // The base onInit runs last, after all Umeng setup, and receives the callback unchanged.
        super.onInit(callback);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMGameAgent.onPause(getContext());

    }

    @Override
    public void onResume() {
        super.onResume();
        UMGameAgent.onResume(getContext());
    }

    @Override
    public void eventTraceCustom(String eventType, String eventValue) {
        MiliLog.d("eventTraceCustom=>{%s:%s}", eventType, eventValue);
        // A null or empty value falls back to the event-only overload instead of sending an empty
        // value.
        if (TextUtils.isEmpty(eventValue)) {
            UMGameAgent.onEvent(getContext(), eventType);
        } else {
            UMGameAgent.onEvent(getContext(), eventType, eventValue);
        }
    }

    @Override
    public void eventTraceCustom(String key, Map<String, String> param) {
        MiliLog.d("eventTraceCustom=>{%s:%s}", key, param);
        // Only null selects the key-only overload; an empty map is still sent through the
        // parameter overload.
        if (param == null) {
            UMGameAgent.onEvent(getContext(), key);
        } else {
            UMGameAgent.onEvent(getContext(), key, param);
        }
    }

    @Override
    public void eventTraceLevelStart(String key, String levelId) {
        MiliLog.d("eventTraceLevelStart=>{%s:%s}", key, levelId);
        // The key is only logged here and in the other level methods; only levelId reaches the
        // agent.
        UMGameAgent.startLevel(levelId);
    }

    @Override
    public void eventTraceLevelEnd(String key, String levelId) {
        MiliLog.d("eventTraceLevelEnd=>{%s:%s}", key, levelId);
        UMGameAgent.finishLevel(levelId);
    }

    @Override
    public void eventTraceLevelFail(String key, String levelId) {
        MiliLog.d("eventTraceLevelFail=>{%s:%s}", key, levelId);
        UMGameAgent.failLevel(levelId);
    }

    @Override
    public void eventTracePlayerLevel(String key, String levelId) {
        MiliLog.d("eventTracePlayerLevel=>{%s:%s}", key, levelId);
        // If parsing fails, for example "abc" or null, the error is logged and the player level is
        // set to 0.
        int levelIdInt = 0;
        try {
            levelIdInt = Integer.parseInt(levelId);
        } catch (Exception e){
            MiliLog.e("eventTracePlayerLevel key:%s value:%s",key,levelId);
        }
        UMGameAgent.setPlayerLevel(levelIdInt);
    }
}
