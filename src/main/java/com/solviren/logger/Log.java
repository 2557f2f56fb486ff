/*
 * Static logging front end: each call prints to standard output and queues a LogElement, which a
 * single daemon consumer takes in FIFO order and writes through LogElement.log. The static
 * initializer creates the queue and starts the consumer before any logging method can run, and a
 * shutdown hook waits for entries that are still pending.
 */
package com.solviren.logger;

import com.solviren.logger.logging.LogElement;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class Log implements Runnable {

    private static BlockingQueue<LogElement> queue;

    static {
            init();
    }

    public static void error(String error) {
        System.out.println(error);
        queue.add(new LogElement(error));
    }

    public static void error(Exception e) {
        System.out.println(" " + e);
        e.printStackTrace();
        queue.add(new LogElement(e));
    }

    public static void error(String message, Exception e) {
        message = "Logging exception:" + message;
        System.out.println(message);
        e.printStackTrace();
        queue.add(new LogElement(message, e));
    }

    public static void debug(String message) {
        System.out.println(message);
        queue.add(new LogElement(message));
    }

    public void run() {
        System.out.println("Logger started");
        // Runs for the life of the JVM, and a failure on one entry is itself queued as an error so
        // the loop goes on with the next entry.
        while(true) {
            try {
                LogElement logElement = queue.take();
                logElement.log();
            } catch (InterruptedException e) {
                error("Exception in tosser:",e);
            }
            catch (Exception e2) {
                error("Exception in tosser:", e2);
            }
        }
    }


    private static void init() {
        // The queue must exist before the consumer starts, since run takes from it at once, and
        // being an unbounded LinkedBlockingQueue it lets add return without waiting.
        queue = new LinkedBlockingQueue<LogElement>();
        // A daemon, so that the logger doesn't keep the JVM alive. At exit the shutdown hook queues a
        // mark and waits until the consumer reaches it, so all that was queued before is written.
        Thread consumer = new Thread(new Log());
        consumer.setDaemon(true);
        consumer.start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            CountDownLatch written = new CountDownLatch(1);
            // The mark's log override writes nothing and only releases the latch. A timeout or an
            // interrupt ends the wait, so shutdown goes on after at most five seconds.
            queue.add(new LogElement("") { public void log() { written.countDown(); } });
            try { written.await(5, TimeUnit.SECONDS); } catch (InterruptedException e) {}
        }));
    }
}
