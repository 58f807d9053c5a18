/*
 * Runs configured event chains: event(id) takes the id's Option list from Config and builds a
 * queue of continuation callbacks, and each option passes a boolean result on to the next until
 * the caller's callback fires. Ad options go through eventAd and runEventAd, which run non-banner
 * ads from adQueue one at a time while banners start directly. The actual work is done by
 * registered IHandler objects, either picked per channel and type by getEventHandler or called in
 * turn for lifecycle, tracking and destroy calls. The singleton holds all shared state: handlers,
 * event counters, pending main-thread runnables and the ad queue.
 */
package com.pritatec.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.pritatec.sdk.control.Config;
import com.pritatec.sdk.control.Event;
import com.pritatec.sdk.control.IHandler;
import com.pritatec.sdk.control.Option;
import com.pritatec.sdk.open.control.OptionChannel;
import com.pritatec.sdk.open.control.OptionDepend;
import com.pritatec.sdk.open.control.OptionType;
import com.pritatec.sdk.utils.Action1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class MiliControl implements IHandler {
    /**
     * Created lazily by GetInstance and never reset, so all callers share one set of handlers,
     * counters and queues.
     */
    private static MiliControl instance;
    /**
     * Overwritten on every GetInstance call, so Config lookups, dialogs and toasts use the
     * activity most recently passed in.
     */
    public static Activity context;

    /**
     * A Handler built without a Looper argument posts to the looper of the thread that created the
     * singleton; runOnMainThread relies on that being the main thread.
     */
    private Handler uiHandler = new Handler();
    /**
     * Maps an id to its still-pending wrapped runnable, so a newer post with the same id can
     * cancel it.
     */
    private Map<String, Runnable> cachedUiHandlerMap = new HashMap<String, Runnable>();

    /**
     * The activity is stored even when the instance already exists.
     */
    public static MiliControl GetInstance(Activity activity) {
        MiliControl.context = activity;
        if (instance == null)
            instance = new MiliControl();
        return instance;
    }

    /**
     * 在主线程中异步执行，相同的id会被取消执行(只取消需要执行的)
     */
    private void runOnMainThread(final String id, final Runnable runnable, long delay) {
        // A null or empty id posts the runnable unwrapped and cancels nothing.
        Runnable targetRunnable = runnable;
        if (!TextUtils.isEmpty(id)) {
            if (cachedUiHandlerMap.containsKey(id)) {
                // Only a runnable that has not yet run can be cancelled; one that already ran has
                // removed its own entry.
                uiHandler.removeCallbacks(cachedUiHandlerMap.get(id));
                cachedUiHandlerMap.remove(id);
            }
            // The wrapper is what gets stored and posted, so removeCallbacks later matches the
            // exact object in the handler queue.
            targetRunnable = new Runnable() {
                @Override
                public void run() {
                    // Removing the entry before running keeps the map limited to pending work.
                    // Event options post under their event id, so firing the same event again
                    // before a delayed option runs drops that earlier pending option.
                    cachedUiHandlerMap.remove(id);
                    runnable.run();
                }
            };
            cachedUiHandlerMap.put(id, targetRunnable);
        }
        // The delay is in milliseconds, as postDelayed takes it; 0 still defers the work to a
        // later loop turn.
        uiHandler.postDelayed(targetRunnable, delay);
    }

    /**
     * event计数器
     */
    private Map<String, Integer> eventCounterMap;

    /**
     * Returns 0 for any id never fired, including before the map exists.
     */
    protected int getEventCounter(String id) {
        if (eventCounterMap != null) {
            if (eventCounterMap.containsKey(id))
                return eventCounterMap.get(id);
        }
        return 0;
    }

    /**
     * Creates the map on first write.
     */
    private void setEventCount(String id, int count) {
        if (eventCounterMap == null) {
            eventCounterMap = new HashMap<String, Integer>();
        }
        eventCounterMap.put(id, count);
    }

    /**
     * 快捷方法
     *
     * @param id 事件ID
     */
    public void event(String id) {
        // The empty-string data makes the trace path treat the payload as a String.
        event(id, null, "");
    }

    public void event(String id, Action1<Boolean> callback) {
        event(id, callback, "");
    }

    public void event(String id, String data) {
        event(id, null, data);
    }

    /**
     * Map data reaches trace options as a parameter map rather than text.
     */
    public void event(String id, Map<String, String> data) {
        event(id, null, data);
    }

    /**
     * A no-op callback, used when the caller passes null and for follow-up ad options whose result
     * nobody waits for.
     */
    private Action1<Boolean> emptyEventCallback = new Action1<Boolean>() {
        @Override
        public void act(Boolean arg) {
        }
    };

    public <T> void event(final String id, Action1<Boolean> callback, final T data) {
        // From here on, every path ends in exactly this callback being called, either directly or
        // through the option queue.
        final Action1<Boolean> finallyCallback = callback != null ? callback : emptyEventCallback;
        // An empty id reports success at once and is not counted.
        if (TextUtils.isEmpty(id)) {
            finallyCallback.act(true);
            return;
        }

        // The count is read before it is incremented, so the first firing checks options against
        // 0, the second against 1, and so on.
        int eventCount = getEventCounter(id);
        setEventCount(id, eventCount + 1);

        // 取所有配置选项
        Config config = Config.GetInstance(context);
        // Options are run in the array order returned by Config.
        Option[] options = config.getOptions(id);
        // With no options, the event is only traced with its data and reported as successful.
        if (options.length == 0) {
            MiliLog.d("##event##option is empty. eventid:" + id);
            eventTrace(id, data);
            finallyCallback.act(true);
            return;
        }

        // The queue holds one continuation per option, followed by finallyCallback. Each
        // continuation polls the next one when it finishes. With options A and B, the queue is
        // [A', B', final]: polling A' runs A with B' as its next step, and B' later runs B with
        // final as its next step.
        final Queue<Action1<Boolean>> queue = new LinkedList<Action1<Boolean>>();
        for (int i = 0; i < options.length; i++) {
            final Option curOption = options[i];

            // 次数
            if (!curOption.isEnableChecked(eventCount)) {
                // An option disabled by count is skipped and passes true on, whatever result it
                // received.
                queue.offer(new Action1<Boolean>() {
                    @Override
                    public void act(Boolean result) {
                        MiliLog.d("##option##[%s:%s] disabled by event count:%d", curOption.type, curOption.value, eventCount);
                        queue.poll().act(true);
                    }
                });
                continue;
            }
            // 地域
            if (!curOption.isLocationEnabled()) {
                // An option disabled by location passes false on, so a following option that
                // depends on "yes" is skipped.
                queue.offer(new Action1<Boolean>() {
                    @Override
                    public void act(Boolean result) {
                        MiliLog.d("##option##[%s:%s] disabled by location [%s].", curOption.type, curOption.value, curOption.location);
                        queue.poll().act(false);
                    }
                });
                continue;
            }
            // The depend rule: "undifend" always runs, "yes" runs only after a true result and
            // "no" only after a false one. A skipped option forwards the incoming result
            // unchanged.
            queue.offer(new Action1<Boolean>() {
                @Override
                public void act(Boolean result) {
                    // Example: depend "no" receiving true does not match, so true is forwarded to
                    // the next continuation.
                    if (curOption.depend != OptionDepend.undifend
                            && curOption.depend != (result ? OptionDepend.yes : OptionDepend.no)) {
                        MiliLog.d("##option##[%s:%s] pass. depend:%s result:%b", curOption.type, curOption.value, curOption.depend, result);
                        queue.poll().act(result);
                        return;
                    }

                    // For a redirect, the caller's final callback goes to the target event and the
                    // rest of this queue is never polled, so options listed after a redirect do
                    // not run.
                    MiliLog.d("##option##[%s:%s] excute. value:%s delay:%d", curOption.type, curOption.value, curOption.value, curOption.delay);
                    // 重定向直接把最终回调交给目标事件
                    Action1<Boolean> nextCallback = curOption.type == OptionType.redirect ? finallyCallback : queue.poll();
                    // The next continuation is polled before the delay, so queue order is fixed at
                    // this point and not when the option runs.
                    runOnMainThread(id, new Runnable() {
                        @Override
                        public void run() {
                            runOption(id, data, curOption, nextCallback);
                        }
                    }, curOption.delay);
                }
            });
        }

        // 数据在queue队列中转一圈结束
        queue.offer(finallyCallback);
        // The chain starts with true; the last result reaches finallyCallback.
        queue.poll().act(true);
    }

    /**
     * Each case drives nextCallback from the handler's reports; ad cases map AdResult values to a
     * boolean, and the other cases report at once.
     */
    private <T> void runOption(final String id, final T data, final Option option, Action1<Boolean> nextCallback) {
        switch (option.type) {
            case splash:
                // Index 0 is the result passed on and index 1 marks that no error has been handled
                // yet; they are arrays so the anonymous callback can change them.
                final Boolean[] splashResult = new Boolean[2];
                splashResult[0] = true;
                splashResult[1] = true;
                eventAd(option, new Action1<AdResult>() {
                    @Override
                    public void act(AdResult result) {
                        switch (result) {
                            // The chain advances on open or undefined with true, and a later close
                            // is ignored.
                            case close:
                                // 不处理SPLASH关闭事件
                                break;
                            case open:
                            case undefined:
                                nextCallback.act(splashResult[0]);
                                break;
                            case error:
                                // Only the first error is handled; any later error report is
                                // ignored.
                                if (!splashResult[1])
                                    return;

                                if (!TextUtils.isEmpty(option.getError())) {
                                    Toast.makeText(context, option.getError(), Toast.LENGTH_SHORT).show();
                                }
                                // After an error, false is passed on, so the next option sees a
                                // failed result.
                                splashResult[0] = false;
                                splashResult[1] = false;
                                nextCallback.act(splashResult[0]);
                                break;
                        }
                    }
                });
                break;
            case banner:
            case n_banner:
                // Banners keep no "first error" flag, so each error report shows the toast again
                // and advances the chain with false.
                final Boolean[] bannerResult = new Boolean[1];
                bannerResult[0] = true; // 是否执行下一条指令
                eventAd(option, new Action1<AdResult>() {
                    @Override
                    public void act(AdResult report) {
                        switch (report) {
                            // The error case has no break and falls through, so a failure still
                            // advances the chain, but with false.
                            case error:
                                if (!TextUtils.isEmpty(option.getError())) {
                                    Toast.makeText(context, option.getError(), Toast.LENGTH_SHORT).show();
                                }
                                bannerResult[0] = false;
                                // 失败后同样回调结果
                            case open:
                            case undefined:
                                nextCallback.act(bannerResult[0]);
                                break;
                            // Create and close reports do nothing for banners.
                            default:
                                break;
                        }
                    }
                });
                break;
            case insert:
            case n_insert:
            case video:
                // The same two-flag scheme as splash: open or undefined advances with true, and
                // only the first error advances with false.
                final Boolean[] result = new Boolean[2];
                result[0] = true; // 是否执行下一条指令
                result[1] = true; // 首次回调
                eventAd(option, new Action1<AdResult>() {
                    @Override
                    public void act(AdResult report) {
                        switch (report) {
                            case undefined:
                            case open:
                                nextCallback.act(result[0]);
                                break;
                            case close:
                                break;
                            case error:
                                if (!result[1])
                                    return;

                                if (!TextUtils.isEmpty(option.getError())) {
                                    Toast.makeText(context, option.getError(), Toast.LENGTH_SHORT).show();
                                }
                                result[0] = false;
                                result[1] = false;
                                nextCallback.act(result[0]);
                                break;
                        }
                    }
                });
                break;
            // A redirect fires the target event, with its own count and options, and that event's
            // chain ends by calling nextCallback.
            case redirect:
                // 重定向到目标事件，回调由目标事件触发
                event(option.getRedirectId(), nextCallback, data);
                break;
            case exit:
                eventKitExit(option, nextCallback);
                break;
            case rater:
                eventKitRater(option, nextCallback);
                break;
            case c_banner:
                // Destroy options are sent to every handler and continue with true without
                // waiting.
                destroyAdBanner();
                nextCallback.act(true);
                break;
            case c_insert:
                destroyAdInsert();
                nextCallback.act(true);
                break;
            case trace:
                // Trace options use the option's trace key for this event id as the event name.
                eventTrace(option.getTraceKey(id), data);
                nextCallback.act(true);
                break;
            case levelstart:
                // Level options call toString on the payload, so they take the event data as text;
                // for ad follow-ups, that data is the ad id.
                eventTraceLevelStart(option.getTraceKey(id), data.toString());
                nextCallback.act(true);
                break;
            case levelend:
                eventTraceLevelEnd(option.getTraceKey(id), data.toString());
                nextCallback.act(true);
                break;
            case levelfail:
                eventTraceLevelFail(option.getTraceKey(id), data.toString());
                nextCallback.act(true);
                break;
            case playerlevel:
                eventTracePlayerLevel(option.getTraceKey(id), data.toString());
                nextCallback.act(true);
                break;
            case pay:
                eventPay(option, nextCallback);
                break;
            case daily_max_check:
                dailyCheckMax(option, nextCallback);
                break;
            case daily_max_count:
                dailyCountMax(option, nextCallback);
                break;
            // Unknown types are logged and skipped with true.
            default:
                MiliLog.e("invalid option. id:%s type:%s", id, option.type);
                nextCallback.act(true);
                break;
        }
    }

    /* 广告事件队列 */
    private Queue<Object[]> adQueue;
    /**
     * Pending non-banner ads are kept as [Option, Action1<AdResult>] pairs, and isRunningEventAd
     * is true while one taken from that queue is in progress.
     */
    private boolean isRunningEventAd;

    /**
     * Banner types run directly, and splash, insert, native insert and video go through the queue.
     */
    private void eventAd(Option option, Action1<AdResult> callback) {
        MiliLog.d("--->eventAd type:%s value:%s", option.type, option.getValue());
        // An option with no ad value is never queued or shown.
        if (TextUtils.isEmpty(option.getValue())) {
            MiliLog.d("--->value is empty.");
            // With nothing pending, it reports undefined at once; otherwise it only prompts the
            // queue to start its next ad.
            if (adQueue == null || adQueue.size() <= 0) {
                callback.act(AdResult.undefined);
            } else {
                runEventAd(null);
            }
            return;
        }

        Object[] currentAdItem = new Object[]{option, callback};
        // A queued ad starts at once only if no other queued ad is running; otherwise it waits
        // until the running one reports error, undefined or close.
        switch (option.type) {
            case banner:
            case n_banner:
                runEventAd(currentAdItem);
                break;
            default:
                if (adQueue == null) {
                    adQueue = new LinkedList<Object[]>();
                }
                adQueue.offer(currentAdItem);
                runEventAd(null);
                break;
        }
    }

    /**
     * A null item means take the next ad from the queue; a non-null item is a banner run directly.
     */
    private void runEventAd(Object[] item) {
        boolean isFromQueue = item == null;
        // 队列管理
        if (isFromQueue) {
            // This single guard keeps queued ads strictly one at a time. Calls with null only
            // happen after adQueue has been created.
            if (isRunningEventAd || adQueue.size() == 0)
                return;
            isRunningEventAd = true;
            item = adQueue.poll();
        }
        final Option option = (Option) item[0];
        Action1<AdResult> callback = (Action1<AdResult>) item[1];

        MiliLog.d("---->%s eventAd type:%s value:%s", isFromQueue ? "queue" : "direct", option.type, option.getValue());

        // 广告结果触发的后续操作
        if (option.hasAdOption()) {
            // With ad options set, each reported result may start a follow-up option on the main
            // thread, using the no-op callback. Its event id is built from the type and the
            // result, such as "video-close". After that, the earlier callback still receives the
            // result.
            final Action1<AdResult> chainCallback = callback;
            callback = new Action1<AdResult>() {
                @Override
                public void act(final AdResult value) {
                    final Option adOption = option.getAdOption(value);
                    if (adOption != null) {
                        runOnMainThread(null, new Runnable() {
                            @Override
                            public void run() {
                                String adEventId = String.format("%s-%s", option.type, value);
                                runOption(adEventId, option.getAdId(), adOption, emptyEventCallback);
                            }
                        }, 0L);
                    }
                    chainCallback.act(value);
                }
            };
        }
        // Create is reported before the permission check, so callbacks see create even for an ad
        // that then fails.
        callback.act(AdResult.create);

        // 权限验证
        List<String> errorPermission = Utils.GetRequestPermissions(context, getRequestPermissions());
        // If Utils.GetRequestPermissions returns a non-empty list for the combined handler
        // permissions, the ad fails with error without any handler being called.
        if (errorPermission.size() > 0) {
            if (!TextUtils.isEmpty(option.getError())) {
                Toast.makeText(context, option.getError(), Toast.LENGTH_SHORT).show();
            }
            callback.act(AdResult.error);
            MiliLog.e("request permission:" + TextUtils.join(",", errorPermission));
            // The completion wrapper below is not installed yet, so this early exit must release
            // the queue itself and start the next ad.
            if (isFromQueue) {
                isRunningEventAd = false;
                runEventAd(null);
            }
            return;
        }

        // 加载提示
        final ProgressDialog dialog = isFromQueue && option.isLoading() ? new ProgressDialog(context) : null;
        // The loading dialog is shown only for queued ads whose option asks for it, and it cannot
        // be dismissed by the user.
        if (dialog != null) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("loading");
            dialog.show();
        }

        // The queue wrapper runs first, so a finishing result starts the next queued ad before
        // this result reaches the follow-up and caller callbacks.
        if (isFromQueue) {
            final Action1<AdResult> finalCallback = callback;
            callback = new Action1<AdResult>() {
                @Override
                public void act(AdResult result) {
                    switch (result) {
                        case open:
                            // 关闭loading
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            break;
                        case error:
                        case undefined:
                        case close:
                            // 完成
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // Error, undefined and close all end the ad; open only closes the
                            // loading dialog, and create passes through unchanged.
                            isRunningEventAd = false;
                            // 开始下一个广告
                            runEventAd(null);
                            break;
                    }
                    // Every result is passed on, whether or not it ended the ad.
                    finalCallback.act(result);
                }
            };
        }

        // A type with no case here does nothing, so its callback only ever sees create.
        switch (option.type) {
            case banner:
                eventAdBanner(option, callback);
                break;
            case n_banner:
                eventAdNativeBanner(option, callback);
                break;
            case splash:
                eventAdSplash(option, callback);
                break;
            case insert:
                eventAdInsert(option, callback);
                break;
            case n_insert:
                eventAdNativeInsert(option, callback);
                break;
            case video:
                eventAdVideo(option, callback);
                break;
        }
    }

    private Action1<AdResult> addAdWorker(final Option option, Action1<AdResult> callback) {
        return callback;
    }

    /**
     * Kept in registration order: index 0 is the fallback in getEventHandler, init runs in this
     * order, and key dispatch stops at the first refusal.
     */
    private List<IHandler> handlers = new ArrayList<IHandler>();

    /**
     * Holds per-channel overrides mapping an option type to the handler that serves it.
     */
    private Map<OptionChannel, Map<OptionType, IHandler>> defaultHandlerMap = new HashMap<OptionChannel, Map<OptionType, IHandler>>();

    /**
     * 定义一系列方法的默认处理方式
     *
     * @param handler 控制器
     * @param channel 渠道
     * @param types   所要定制的事件
     */
    public void register(IHandler handler, OptionChannel channel, OptionType... types) {
        // Registering the same handler again is ignored entirely, including any new types passed
        // with it.
        if (!handlers.contains(handler)) {
            handlers.add(handler);

            if (!defaultHandlerMap.containsKey(channel)) {
                defaultHandlerMap.put(channel, new HashMap<OptionType, IHandler>());
            }
            Map<OptionType, IHandler> innerMap = defaultHandlerMap.get(channel);
            for (OptionType type : types) {
                // A later handler registered for the same channel and type replaces the earlier
                // one.
                innerMap.put(type, handler);
            }
        }
    }

    /**
     * Requires at least one registered handler, because handlers.get(0) on an empty list throws.
     */
    private IHandler getEventHandler(OptionChannel channel, OptionType type) {
        // Falls back to the first registered handler when the channel or type has no override.
        IHandler handler = handlers.get(0);
        if (defaultHandlerMap.containsKey(channel)) {
            Map<OptionType, IHandler> innerMap = defaultHandlerMap.get(channel);
            if (innerMap.containsKey(type)) {
                handler = innerMap.get(type);
            }
        }
        MiliLog.d("##handler##[%s:%s.%s]", handler, channel, type);
        return handler;
    }

    /**
     * Shows a loading dialog, runs Guda init unless it is muted, and then calls each handler's
     * onInit in turn. Each handler gets the next queue entry as its callback, so a handler that
     * never calls back stops the sequence and leaves the dialog open.
     */
    public void onInit(Action1<Boolean> callback) {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.setMessage("loading");
        dialog.show();

        // The last entry dismisses the dialog and passes on the boolean from the last handler, or
        // true when no handlers are registered.
        Queue<Action1<Boolean>> queue = new LinkedList<Action1<Boolean>>();
        int handlerCount = handlers.size();
        for (int i = 0; i < handlerCount; i++) {
            final IHandler handler = handlers.get(i);
            queue.offer(new Action1<Boolean>() {
                public void act(Boolean arg) {
                    MiliLog.d("-->handler init:" + handler.toString());
                    // Handler entries ignore the incoming argument; only the final entry uses it.
                    handler.onInit(queue.poll());
                }
            });
        }

        // Must be added after all handler entries so that it runs last.
        final Action1<Boolean> finallyCallback = callback;
        queue.offer(new Action1<Boolean>() {
            @Override
            public void act(Boolean arg) {
                MiliLog.d("-->handler init done.");
                dialog.dismiss();
                finallyCallback.act(arg);
            }
        });

        // 初始化古达
        boolean isGudaMute = Config.GetInstance(context).getCustom("guda.init.mute", false);
        // The custom config flag "guda.init.mute" (default false) skips Guda init and starts the
        // handler chain at once.
        if (isGudaMute) {
            queue.poll().act(true);
        } else {
            GudaControl.GetInstance(context).init(new GudaControl.InitCallback() {
                @Override
                public void act() {
                    queue.poll().act(true);
                }
            });
        }
    }

    /**
     * Lifecycle calls go to every handler in registration order.
     */
    public void onCreate(Bundle savedInstanceState) {
        for (IHandler handler : handlers) {
            handler.onCreate(savedInstanceState);
        }
    }

    public void onPause() {
        for (IHandler handler : handlers) {
            handler.onPause();
        }
    }

    public void onResume() {
        for (IHandler handler : handlers) {
            handler.onResume();
        }
    }

    @Override
    public void onDestroy() {
        for (IHandler handler : handlers) {
            handler.onDestroy();
        }
    }

    /**
     * Returns true only if every handler it asks returns true; it stops at the first false, and
     * returns true when no handlers are registered.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean mainFlag = true;
        int handlerCount = handlers.size();
        // The check on mainFlag in the loop condition ends the loop as soon as one handler returns
        // false.
        for (int i = 0; i < handlerCount && mainFlag; i++) {
            boolean itemFlag = handlers.get(i).dispatchKeyEvent(event);
            mainFlag = mainFlag && itemFlag;
        }
        return mainFlag;
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        for (IHandler handler : handlers) {
            handler.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IHandler handler : handlers) {
            handler.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Merges all handlers' permissions without duplicates, keeping the order in which each was
     * first seen.
     */
    public String[] getRequestPermissions() {
        List<String> allPermissions = new ArrayList<String>();
        for (IHandler handler : handlers) {
            String[] permissions = handler.getRequestPermissions();
            for (String permission : permissions) {
                if (!allPermissions.contains(permission)) {
                    allPermissions.add(permission);
                }
            }
        }
        return allPermissions.toArray(new String[allPermissions.size()]);
    }

    public String[] getCheckPermissions() {
        // Guda's permissions go in first as a whole unless Guda is muted, and handler permissions
        // are then added only if not already present.
        List<String> allPermissions = new ArrayList<String>();
        // 把古达的权限加进来
        boolean isGudaMute = Config.GetInstance(context).getCustom("guda.init.mute", false);
        if (!isGudaMute) {
            allPermissions.addAll(Arrays.asList(GudaControl.GetInstance(context).getCheckPermissions()));
        }
        // 处理渠道权限
        for (IHandler handler : handlers) {
            String[] permissions = handler.getCheckPermissions();
            for (String permission : permissions) {
                if (!allPermissions.contains(permission)) {
                    allPermissions.add(permission);
                }
            }
        }
        return allPermissions.toArray(new String[allPermissions.size()]);
    }

    public static final String AD_SPLASH_ID_KEY = "splash";

    public void eventAdSplash(Option option, Action1<AdResult> nextCallback) {
        // Each ad and kit method sends the request to the handler chosen for the option's channel
        // and the matching type.
        getEventHandler(option.channel, OptionType.splash).eventAdSplash(option, nextCallback);
    }

    public void eventAdBanner(Option option, Action1<AdResult> callback) {
        getEventHandler(option.channel, OptionType.banner).eventAdBanner(option, callback);
    }

    public void eventAdNativeBanner(Option option, Action1<AdResult> callback) {
        getEventHandler(option.channel, OptionType.n_banner).eventAdNativeBanner(option, callback);
    }

    public void eventAdInsert(Option option, Action1<AdResult> callback) {
        getEventHandler(option.channel, OptionType.insert).eventAdInsert(option, callback);
    }

    public void eventAdNativeInsert(Option option, Action1<AdResult> callback) {
        getEventHandler(option.channel, OptionType.n_insert).eventAdNativeInsert(option, callback);
    }

    public void eventAdVideo(Option option, Action1<AdResult> callback) {
        getEventHandler(option.channel, OptionType.video).eventAdVideo(option, callback);
    }

    /**
     * Destroy calls go to every handler, not only the one chosen for a channel.
     */
    public void destroyAdBanner() {
        for (IHandler handler : handlers) {
            handler.destroyAdBanner();
        }
    }

    public void destroyAdInsert() {
        for (IHandler handler : handlers) {
            handler.destroyAdInsert();
        }
    }

    public void destroyAdVideo() {
        for (IHandler handler : handlers) {
            handler.destroyAdVideo();
        }
    }

    private <T> void eventTrace(String eventId, T data) {
        // String data is traced as text and Map data as parameters; any other type is only logged.
        if (data instanceof String) {
            eventTraceCustom(eventId, String.valueOf(data));
        } else if (data instanceof Map<?, ?>) {
            eventTraceCustom(eventId, (Map<String, String>) data);
        } else {
            MiliLog.e("invalid trace type:%s", data.getClass());
        }
    }

    public void eventTraceCustom(String event, String parameters) {
        for (IHandler handler : handlers) {
            handler.eventTraceCustom(event, parameters);
        }
    }

    public void eventTraceCustom(String event, Map<String, String> parameters) {
        for (IHandler handler : handlers) {
            handler.eventTraceCustom(event, parameters);
        }
    }

    public void eventTraceLevelStart(String event, String parameter) {
        for (IHandler handler : handlers) {
            handler.eventTraceLevelStart(event, parameter);
        }
    }

    public void eventTraceLevelEnd(String event, String parameter) {
        for (IHandler handler : handlers) {
            handler.eventTraceLevelEnd(event, parameter);
        }
    }

    public void eventTraceLevelFail(String event, String parameter) {
        for (IHandler handler : handlers) {
            handler.eventTraceLevelFail(event, parameter);
        }
    }

    public void eventTracePlayerLevel(String event, String parameter) {
        for (IHandler handler : handlers) {
            handler.eventTracePlayerLevel(event, parameter);
        }
    }

    public void eventKitExit(Option option, Action1<Boolean> nextCallback) {
        getEventHandler(option.channel, OptionType.exit).eventKitExit(option, nextCallback);
    }

    public void eventKitRater(Option option, Action1<Boolean> nextCallback) {
        getEventHandler(option.channel, OptionType.rater).eventKitRater(option, nextCallback);
    }

    /**
     * 判断事件是否可见，根据本地配置文件
     *
     * @param id 事件ID
     * @return 事件是否可见
     */
    public boolean isVisible(String id) {
        // Visible unless the config has an event entry with visible set to false.
        Event eventModel = Config.GetInstance(context).getEvent(id);
        return eventModel == null || eventModel.visible;
    }

    public void eventPay(Option option, Action1<Boolean> callback) {
        getEventHandler(option.channel, OptionType.pay).eventPay(option, callback);
    }

    public void dailyCheckMax(Option option, Action1<Boolean> callback) {
        // The value has the form "id|max". The stored count is read under "dailymaxcount_" + id
        // and is valid only if the time stored under "dailymaxtime_" + id is at or after today's
        // midnight, taken from server time.
        String[] params = option.getValue().split("\\|");
        String id = params[0];
        String MaxCountKey = "dailymaxcount_" + id;
        String TimeKey = "dailymaxtime_" + id;
        // A missing max gives 0, so the check always fails; a non-numeric max makes parseInt
        // throw.
        int maxValue = params.length > 1 ? Integer.parseInt(params[1]) : 0;
        long midnight0MillisecondsTime = Utils.GetMidnight0MillisTime(Utils.GetServerMillisTime());

        long lastOpera = Utils.GetStorage(context, TimeKey, 0L);
        int curValue = 0;
        // Counts written before today's midnight are treated as 0, so the limit resets each day
        // without clearing storage.
        if (lastOpera >= midnight0MillisecondsTime) {
            curValue = Utils.GetStorage(context, MaxCountKey, 0);
        }
        // Example: for "shop|3", a stored count of 2 passes true and a stored count of 3 passes
        // false.
        callback.act(curValue < maxValue);
    }

    public void dailyCountMax(Option option, Action1<Boolean> callback) {
        // The value has the form "id|n" and uses the same storage keys as dailyCheckMax, so the
        // two options share one daily counter per id.
        String[] params = option.getValue().split("\\|");
        String id = params[0];
        // The increment defaults to 1 when no amount is given.
        int count = params.length > 1 ? Integer.parseInt(params[1]) : 1;
        String MaxCountKey = "dailymaxcount_" + id;
        String TimeKey = "dailymaxtime_" + id;
        long midnight0MillisecondsTime = Utils.GetMidnight0MillisTime(Utils.GetServerMillisTime());

        long lastOpera = Utils.GetStorage(context, TimeKey, 0L);
        int curValue = 0;
        if (lastOpera >= midnight0MillisecondsTime) {
            curValue = Utils.GetStorage(context, MaxCountKey, 0);
        }

        // The count is stored before the timestamp. Example: a count of 5 from yesterday plus
        // "shop|2" stores 2, because yesterday's count is first treated as 0.
        Utils.SetStorage(context, MaxCountKey, curValue + count);
        Utils.SetStorage(context, TimeKey, Utils.GetServerMillisTime());

        // Always reports true, so counting never blocks the chain.
        callback.act(true);
    }
}
