/*
 * Hands a value from one thread to another by key: take blocks until a put for the same key
 * supplies a value, and the two may come in either order. Each key maps to a one-shot
 * BlockingObject backed by a CountDownLatch of one. put creates that slot if it is absent and
 * fills it, while take creates it if absent, waits on it, then removes the key so the next
 * exchange starts with a fresh slot. While a taker waits it is recorded in blockedThreadsMap, so
 * clear can interrupt it.
 */
package com.solviren.io.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BlockingMap<A,B> {

    private final ConcurrentMap<A,BlockingObject<B>> map = new ConcurrentHashMap<A, BlockingObject<B>>();
    private final Lock lock = new ReentrantLock();
    private final Map<Thread,BlockingObject> blockedThreadsMap = new ConcurrentHashMap<Thread, BlockingObject>();

    public B put(A key, B object) {
        BlockingObject<B> blockingObj = map.get(key);
        lock.lock();
        try {
            if (blockingObj==null) {
                map.putIfAbsent(key,new BlockingObject<B>());
                blockingObj = map.get(key);
            }
        } finally {
            lock.unlock();
        }
        blockingObj.set(object);

        // Always returns null.
        return null;
    }

    public B take(A key) throws InterruptedException {
        BlockingObject<B> blockingObj = map.get(key);
        lock.lock();
        try {
            if (blockingObj==null) {
                map.putIfAbsent(key,new BlockingObject<B>());
                blockingObj = map.get(key);
            }
        } finally {
            lock.unlock();
        }

        // Registering before the wait lets clear interrupt this thread. The finally unregisters it
        // even when the wait is interrupted, and in that case the key removal below is skipped.
        blockedThreadsMap.put(Thread.currentThread(), blockingObj);
        B result;
        try {
            result = blockingObj.get();
        } finally {
            blockedThreadsMap.remove(Thread.currentThread());
        }

        lock.lock();
        try {
            map.remove(key);
        } finally {
            lock.unlock();
        }
        return result;
    }

    public void clear() {
        lock.lock();
        try {
            for(Thread thread : blockedThreadsMap.keySet()) {
                thread.interrupt();
            }
            map.clear();
        } finally {
            lock.unlock();
        }
    }


    class BlockingObject<C>{

        private volatile C object = null;
        private final CountDownLatch latch = new CountDownLatch(1);
        private final Lock lock = new ReentrantLock();

        public BlockingObject(){
        }

        public boolean isAvailable() {
            lock.lock();
            try {
                return latch.getCount() == 0L;
            }  finally {
                lock.unlock();
            }
        }

        /**
         * Only the first set on a slot stores a value, and later calls find the latch at zero and
         * are ignored. isAvailable takes the same lock again, which a ReentrantLock allows.
         */
        public void set(C object){
            lock.lock();
            try{
                if (!isAvailable()) {
                    this.object = object;
                    latch.countDown();
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * The value is written before countDown, and await returns only after countDown, so each
         * getter sees that first value; several takers of one key all receive it.
         */
        public C get() throws InterruptedException {
            latch.await();
            return object;
        }
    }
}
