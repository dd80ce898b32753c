/*
 * An event's type name, an untyped payload, and a flag a listener sets to halt further dispatch.
 */
package cn.norrovia.events;

public class ULEvent {

    public String type;
    public Object data;
    boolean stopped = false;

    public ULEvent(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    /**不再调用这个事件后面的监听*/
    public void stopImmediatePropagation() {
        stopped = true;
    }

    public interface EventCallBack {
        void callEvent(ULEvent event);
    }
}
