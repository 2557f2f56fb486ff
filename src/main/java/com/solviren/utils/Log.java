package com.solviren.utils;

import com.solviren.utils.logging.LogElement;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class Log implements  Runnable {
	private static BlockingQueue<LogElement> queue;
	
	static {
		// The queue and its single consumer thread are set up on first use of the class, so every
		// static call finds a queue.
		init();
	}

	public Log() {}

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
		while(true) {
			try {
				// take blocks until an element arrives; elements are written in the order they
				// were queued.
				LogElement ele = queue.take();
				ele.log();
			}
			catch(InterruptedException e) {
				// The error goes back onto the same queue and is written on a later pass of this
				// loop.
				error("Exception in tosser:", e);
			}
			catch(Exception e) {
				error("Exception in tosser:", e);
			}
		}
	}


	
	private static void init() {
		queue = new LinkedBlockingQueue<LogElement>();
		// A daemon, so that the logger doesn't keep the JVM alive. At exit the shutdown hook queues a
		// mark and waits until the consumer reaches it, so all that was queued before is written.
		Thread consumer = new Thread(new Log());
		consumer.setDaemon(true);
		consumer.start();
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			CountDownLatch written = new CountDownLatch(1);
			queue.add(new LogElement("") { public void log() { written.countDown(); } });
			try { written.await(5, TimeUnit.SECONDS); } catch (InterruptedException e) {}
		}));
	}


}
