/*
 * Process-wide singleton mapping event names to priority-ordered listener lists; adding is
 * synchronized, while dispatch snapshots the list under the lock and then calls listeners outside
 * it.
 */
package cn.norrovia.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**事件分发：同一事件的监听按优先级从高到低调用，优先级相同的按添加顺序*/
public class ULEventDispatcher {

    private static final ULEventDispatcher instance = new ULEventDispatcher();

    private final Map<String, List<Listener>> listeners = new HashMap<>();

    public static ULEventDispatcher getInstance() {
        return instance;
    }

    public synchronized void addEventListener(String type, int priority, ULEvent.EventCallBack callBack) {
        List<Listener> list = listeners.get(type);
        if (null == list) {
            list = new ArrayList<>();
            listeners.put(type, list);
        }
        int idx = 0;
        // Inserts after every listener of equal or higher priority: with existing [5, 0], adding 0
        // lands at index 2 and adding 3 at index 1.
        while (idx < list.size() && list.get(idx).priority >= priority) {
            idx++;
        }
        list.add(idx, new Listener(priority, callBack));
    }

    /**@return 是否有监听被调用*/
    public boolean dispatchEventWith(String type, Object data) {
        List<Listener> list;
        synchronized (this) {
            // Copying under the lock lets callbacks add listeners without concurrent modification;
            // listeners added during dispatch only see later events.
            list = listeners.containsKey(type) ? new ArrayList<>(listeners.get(type)) : new ArrayList<Listener>();
        }
        ULEvent event = new ULEvent(type, data);
        for (Listener listener : list) {
            listener.callBack.callEvent(event);
            if (event.stopped) {
                break;
            }
        }
        // True when listeners existed, even if an early one stopped propagation before the rest
        // ran.
        return !list.isEmpty();
    }

    private static class Listener {
        final int priority;
        final ULEvent.EventCallBack callBack;

        Listener(int priority, ULEvent.EventCallBack callBack) {
            this.priority = priority;
            this.callBack = callBack;
        }
    }
}
