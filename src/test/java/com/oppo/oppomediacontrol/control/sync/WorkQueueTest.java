/*
 * Blocks the queue's first task on a latch so the next WORK_QUEUE_LIMITE_NUM tasks fill it. A
 * further caller is then polled until its thread is WAITING. Releasing the latch makes the first
 * task throw, after which every queued task and the caller's extra one must still run, in
 * submission order, on a thread other than the test's. Synchronized lists collect the results that
 * worker threads write.
 */
package com.oppo.oppomediacontrol.control.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The playlist sync's work queue (PlaylistSyncCenter, PlaylistSyncSendThread): tasks run one by
 * one, in order, off the caller's thread; at most WORK_QUEUE_LIMITE_NUM wait, and a caller handing
 * over one more waits until the worker takes one.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkQueueTest {

    @Test
    public void queueHoldsItsLimitRunsInOrderAndOutlivesAFailingTask() throws Exception {
        final int limit = PlaylistSyncCenter.WORK_QUEUE_LIMITE_NUM;
        final WorkQueue queue = new WorkQueue(limit);
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch firstRunning = new CountDownLatch(1);
        final List<Integer> ran = Collections.synchronizedList(new ArrayList<Integer>());
        final List<Thread> threads = Collections.synchronizedList(new ArrayList<Thread>());

        queue.execute(new Runnable() {
            @Override
            public void run() {
                firstRunning.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                throw new IllegalStateException("task fails");
            }
        });
        // Once the first task runs, it has left the queue, so the next limit tasks fill it exactly
        // and none is taken at once.
        assertTrue(firstRunning.await(5, TimeUnit.SECONDS));
        for (int i = 1; i <= limit; i++) {
            final int n = i;
            queue.execute(new Runnable() {
                @Override
                public void run() {
                    ran.add(n);
                    threads.add(Thread.currentThread());
                }
            });
        }

        // one more than the limit: the caller's thread waits in execute
        final CountDownLatch handedOver = new CountDownLatch(1);
        Thread caller = new Thread(new Runnable() {
            @Override
            public void run() {
                queue.execute(new Runnable() {
                    @Override
                    public void run() {
                        ran.add(limit + 1);
                    }
                });
                handedOver.countDown();
            }
        });
        caller.start();
        // Polls the thread state because nothing signals the block; TERMINATED also ends the loop,
        // so an execute that doesn't block fails the next assertion instead of hanging.
        while (caller.getState() != Thread.State.WAITING && caller.getState() != Thread.State.TERMINATED) {
            Thread.sleep(5);
        }
        assertEquals(Thread.State.WAITING, caller.getState());
        assertEquals(1, handedOver.getCount());

        // The released first task throws, and the worker must survive that so the blocked caller's
        // task is taken and all the rest run.
        release.countDown();
        assertTrue(handedOver.await(5, TimeUnit.SECONDS));
        long end = System.currentTimeMillis() + 5000;
        // Waits up to 5 s for all limit + 1 tasks; e.g. with a limit of 3 the list must become [1,
        // 2, 3, 4].
        while (ran.size() < limit + 1 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        List<Integer> expected = new ArrayList<Integer>();
        for (int i = 1; i <= limit + 1; i++) {
            expected.add(i);
        }
        assertEquals(expected, ran);
        // Only the first recorded thread is compared; it shows the tasks ran off the test's
        // thread.
        assertNotEquals(Thread.currentThread(), threads.get(0));
    }
}
