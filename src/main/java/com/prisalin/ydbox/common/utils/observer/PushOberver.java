/*
 * Static list of push listeners that PushUtils walks on the main thread for every message; add and
 * remove change it in place, while setList swaps in another list object, so listeners added to the
 * old one are no longer reached.
 */
package com.prisalin.ydbox.common.utils.observer;

import com.prisalin.ydbox.common.utils.listener.PushObserverListener;

import java.util.concurrent.CopyOnWriteArrayList;

public class PushOberver {

    private PushOberver() {

    }

    private static CopyOnWriteArrayList<PushObserverListener> list = new CopyOnWriteArrayList<>();

    public static void add(PushObserverListener observer) {
        list.add(observer);
    }

    public static void remove(PushObserverListener observer) {
        list.remove(observer);
    }

    public static CopyOnWriteArrayList<PushObserverListener> getList() {
        return list;
    }

    public static void setList(CopyOnWriteArrayList<PushObserverListener> list) {
        PushOberver.list = list;
    }

}
