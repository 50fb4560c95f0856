package com.ixvalio.util.concurrent.queue;

import java.util.AbstractQueue;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The work queue of an executor that processes the events of many sessions: events are added with
 * {@link #add(Object, Object)}, and each task taken processes one event through
 * {@link #processEvent(Object, Object)}. A session's next event is handed out only once its
 * previous one is processed, so the events of one session are processed one at a time, in the
 * order added; different sessions run in parallel. Runnables cannot be offered directly.
 *
 * @param <S> the session type
 * @param <E> the event type
 */
public abstract class MultiSessionsBlockingQueue<S, E> extends AbstractQueue<Runnable>
        implements BlockingQueue<Runnable> {

    private final ReentrantLock lock = new ReentrantLock();
    private final Condition available = lock.newCondition();
    private final Condition idle = lock.newCondition();
    private final Map<S, Deque<Task>> queued = new LinkedHashMap<S, Deque<Task>>();
    private final Deque<S> ready = new ArrayDeque<S>();
    private final Set<S> busy = new HashSet<S>();
    private int size;

    /**
     * Processes one event; called on the thread that took its task.
     */
    public abstract void processEvent(S session, E event);

    /**
     * Queues an event of a session.
     */
    public void add(E event, S session) {
        lock.lock();
        try {
            Deque<Task> events = queued.get(session);
            if (events == null) {
                queued.put(session, events = new ArrayDeque<Task>());
                if (!busy.contains(session)) {
                    ready.add(session);
                    available.signal();
                }
            }
            events.add(new Task(session, event));
            size++;
        }
        finally {
            lock.unlock();
        }
    }

    /** Not supported: events are queued with {@link #add(Object, Object)}. */
    @Override
    public boolean offer(Runnable task) {
        throw new UnsupportedOperationException("events are queued with add(event, session)");
    }

    /** Not supported: events are queued with {@link #add(Object, Object)}. */
    @Override
    public boolean offer(Runnable task, long timeout, TimeUnit unit) {
        return offer(task);
    }

    /** Not supported: events are queued with {@link #add(Object, Object)}. */
    @Override
    public void put(Runnable task) {
        offer(task);
    }

    @Override
    public Runnable poll() {
        lock.lock();
        try {
            return next();
        }
        finally {
            lock.unlock();
        }
    }

    @Override
    public Runnable take() throws InterruptedException {
        lock.lockInterruptibly();
        try {
            while (ready.isEmpty()) {
                available.await();
            }
            return next();
        }
        finally {
            lock.unlock();
        }
    }

    @Override
    public Runnable poll(long timeout, TimeUnit unit) throws InterruptedException {
        long nanos = unit.toNanos(timeout);
        lock.lockInterruptibly();
        try {
            while (ready.isEmpty()) {
                if (nanos <= 0) {
                    return null;
                }
                nanos = available.awaitNanos(nanos);
            }
            return next();
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * @return the task that would be taken next, left queued, or null
     */
    @Override
    public Runnable peek() {
        lock.lock();
        try {
            return ready.isEmpty() ? null : queued.get(ready.peek()).peek();
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * @return the number of events queued, not counting those being processed
     */
    @Override
    public int size() {
        lock.lock();
        try {
            return size;
        }
        finally {
            lock.unlock();
        }
    }

    @Override
    public int remainingCapacity() {
        return Integer.MAX_VALUE;
    }

    /**
     * @return an iterator over a snapshot of the queued tasks, session by session
     */
    @Override
    public Iterator<Runnable> iterator() {
        lock.lock();
        try {
            List<Runnable> tasks = new ArrayList<Runnable>(size);
            for (Deque<Task> events : queued.values()) {
                tasks.addAll(events);
            }
            return Collections.unmodifiableList(tasks).iterator();
        }
        finally {
            lock.unlock();
        }
    }

    @Override
    public boolean remove(Object task) {
        lock.lock();
        try {
            for (Map.Entry<S, Deque<Task>> entry : queued.entrySet()) {
                if (entry.getValue().remove(task)) {
                    size--;
                    if (entry.getValue().isEmpty()) {
                        queued.remove(entry.getKey());
                        ready.remove(entry.getKey());
                    }
                    return true;
                }
            }
            return false;
        }
        finally {
            lock.unlock();
        }
    }

    @Override
    public int drainTo(Collection<? super Runnable> tasks) {
        return drainTo(tasks, Integer.MAX_VALUE);
    }

    /**
     * Moves queued tasks to the collection, each session's in order. Running the drained tasks in
     * order is then up to the caller.
     */
    @Override
    public int drainTo(Collection<? super Runnable> tasks, int maxElements) {
        lock.lock();
        try {
            int n = 0;
            for (Iterator<Deque<Task>> it = queued.values().iterator(); it.hasNext() && n < maxElements;) {
                Deque<Task> events = it.next();
                for (; !events.isEmpty() && n < maxElements; n++) {
                    tasks.add(events.poll());
                }
                if (events.isEmpty()) {
                    it.remove();
                }
            }
            size -= n;
            ready.retainAll(queued.keySet());
            return n;
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * Drops every queued event, then waits until the events already taken are processed, so that
     * the caller can take over the dropped ones.
     */
    @Override
    public void clear() {
        lock.lock();
        try {
            queued.clear();
            ready.clear();
            size = 0;
            while (!busy.isEmpty()) {
                idle.awaitUninterruptibly();
            }
        }
        finally {
            lock.unlock();
        }
    }

    private Task next() {
        S session = ready.poll();
        if (session == null) {
            return null;
        }
        Deque<Task> events = queued.get(session);
        Task task = events.poll();
        if (events.isEmpty()) {
            queued.remove(session);
        }
        size--;
        busy.add(session);
        task.taken = true;
        return task;
    }

    private void done(S session) {
        lock.lock();
        try {
            busy.remove(session);
            if (queued.containsKey(session)) {
                ready.add(session);
                available.signal();
            }
            if (busy.isEmpty()) {
                idle.signalAll();
            }
        }
        finally {
            lock.unlock();
        }
    }

    private final class Task implements Runnable {

        private final S session;
        private final E event;
        private boolean taken;

        Task(S session, E event) {
            this.session = session;
            this.event = event;
        }

        @Override
        public void run() {
            try {
                processEvent(session, event);
            }
            finally {
                if (taken) {
                    done(session);
                }
            }
        }
    }
}
