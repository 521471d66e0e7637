/*
 * Keeps activity callbacks in the order they were added, each held through a weak reference, plus
 * a map from each callback's identifier to its reference. The last entry in the list counts as the
 * current activity, and broadcasts walk the whole list. Every public method locks on one shared
 * object, and the private removal helper relies on its caller holding that lock. Entries whose
 * callback has been garbage-collected stay in the list and are only skipped when notifying or
 * reading.
 */
package cn.fenvonix.base.utils;

import cn.fenvonix.base.app.IActivityCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理Activity.
 */
public class ActivityCallbackManager {

    /**
     * Shared monitor for every public method, so the list and the map are always changed together.
     */
    private byte[] lock = new byte[1];

    /**
     * Indexed by getIdentifier(), so a second add with the same identifier is recognised as a
     * re-add.
     */
    private final Map<String, WeakReference<IActivityCallback>> callbackMap = new HashMap<>();

    /** 最近的activity 保存到最后一个 */
    private final List<WeakReference<IActivityCallback>> activityRefs = new ArrayList<>();
    /**
     * 获取一个唯一的id.
     * @param callback - activity
     * @return  id
     */
    private String getCallbackKey(IActivityCallback callback) {
        return callback.getIdentifier();
    }

    /**
     * 删除一个callback.
     * @param callback callback
     */
    private void removeCallback(IActivityCallback callback) {
        // The list entry is matched by object identity and the map entry by identifier. The break
        // stops after the first match, so the removal cannot shift indices under the loop.
        final int length = activityRefs.size();
        for (int i = 0; i < length; i++) {
            WeakReference<IActivityCallback> ref = activityRefs.get(i);
            if (ref.get() != null && ref.get() == callback) {
                activityRefs.remove(i);
                break;
            }
        }
        String key = getCallbackKey(callback);
        callbackMap.remove(key);
    }

    /**
     * 添加activity.
     * @param callback callback
     */
    public void addActivity(IActivityCallback callback) {
        synchronized (lock) {
            WeakReference<IActivityCallback> ref = new WeakReference<>(callback);
            // Re-adding moves the callback to the end. For example, add A, add B, then add A
            // again, and the list becomes B, A, so A is current.
            String key = getCallbackKey(callback);
            // 如果已经存在，先删除
            if (callbackMap.containsKey(key)) {
                removeCallback(callback);
            }

            activityRefs.add(ref);
            callbackMap.put(key, ref);
        }
    }

    /**
     * 获取当前正在展示的activity.
     * @return 返回activity或返回null
     */
    public IActivityCallback getCurrentActivityCallback() {
        synchronized (lock) {
            // Yields -1 for an empty list, which returns null below.
            final int index = activityRefs.size() - 1;
            if (index < 0) {
                return null;
            }

            // This can still be null if the newest callback has been collected.
            return activityRefs.get(index).get();
        }
    }

    /**
     * 通知所有的callback.
     */
    public void notifyCallbacks() {
        synchronized (lock) {
            for (WeakReference<IActivityCallback> wAc : activityRefs) {
                if (wAc.get() != null) {
                    final IActivityCallback ac = wAc.get();
                    // Each live callback receives itself as the first argument and null as the
                    // second.
                    ac.onActivityCallback(ac, null);
                }
            }
        }
    }

    /**
     * 通知所有callback除了入参.
     * @param callbacks callback
     */
    public void notifyCallbacks(IActivityCallback... callbacks) {
        synchronized (lock) {
            IActivityCallback executeCallback = null;
            // With no arguments every live callback is notified; with exactly one, that one is
            // skipped by identity; with more, an IllegalArgumentException is thrown.
            if (callbacks.length != 0) {
                if (callbacks == null || callbacks.length != 1) {
                    throw new IllegalArgumentException("callbacks only can support one arguments");
                }
                executeCallback = callbacks[0];
            }
            for (WeakReference<IActivityCallback> wAc : activityRefs) {
                if (wAc.get() != null) {
                    final IActivityCallback ac = wAc.get();
                    if (executeCallback != null && executeCallback == ac) {
                        continue;
                    } else {
                        ac.onActivityCallback(ac, null);
                    }
                }
            }
        }
    }

    /**
     * 删除指定callback.
     * @param callback callback
     */
    public void removeActivity(IActivityCallback callback) {
        synchronized (lock) {
            removeCallback(callback);
        }
    }
}
