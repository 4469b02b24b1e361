package com.brirovio.dd.core.im;

import com.brirovio.dd.core.im.listener.PayloadListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The live room's payload listeners (the room screen, its guest-live dialog). They get every
 * payload {@link PayloadDispatcher} delivers except the private messages of the user's own inbox,
 * on the main thread, and each payload once even when also registered with the dispatcher.
 */
public final class GuestLiveBus {
    private static volatile GuestLiveBus instance;

    private final Set<PayloadListener> listeners = new CopyOnWriteArraySet<>();

    private GuestLiveBus() {
    }

    public static GuestLiveBus getInstance() {
        if (instance == null) {
            synchronized (GuestLiveBus.class) {
                if (instance == null) {
                    instance = new GuestLiveBus();
                }
            }
        }
        return instance;
    }

    public void addListener(PayloadListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(PayloadListener listener) {
        listeners.remove(listener);
    }

    Set<PayloadListener> getListeners() {
        return listeners;
    }
}
