/*
 * Runs SlowEvent actions one at a time on a single background thread, which the static initializer
 * starts when the class is first used. putEvent adds events to a shared unbounded queue. run takes
 * them in arrival order and calls executeAction, printing any exception and going on to the next
 * event.
 */
package com.solviren.client.app;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class SlowEventQueue implements Runnable {
    private static BlockingQueue<SlowEvent> localDispatcher;
    private static SlowEventQueue slowQueue;

    static {
        localDispatcher = new LinkedBlockingQueue<SlowEvent>();
        initDispatcher();
    }

    public static void putEvent(SlowEvent event) {
        try {

            localDispatcher.put(event);
        } catch (InterruptedException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    private static void initDispatcher() {
        slowQueue = new SlowEventQueue();
        new Thread(slowQueue).start();
    }

    public void run() {
        while (true)
            try {
                SlowEvent event = localDispatcher.take();

                event.executeAction();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
}
