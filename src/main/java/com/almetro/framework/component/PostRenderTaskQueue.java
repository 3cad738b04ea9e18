/*
 * First-in-first-out list of AsyncTasks that is drained one task per call to runNext, which
 * ComponentScreen makes once per frame. enqueue is public, while runNext and clear are
 * package-private. Each of the three methods locks on the queue instance.
 */
package com.almetro.framework.component;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.async.AsyncTask;
import com.almetro.framework.services.Service;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Post render task queue.
 */
public class PostRenderTaskQueue implements Service {
    protected final List<AsyncTask<?>> tasks = new ArrayList<AsyncTask<?>>();

    public void enqueue(AsyncTask<?> task) {
        synchronized (this) {
            tasks.add(task);
        }
    }

    final void runNext() {
        synchronized (this) {
            if (tasks.size() > 0) {
                Iterator<AsyncTask<?>> i = tasks.iterator();
                AsyncTask<?> next = i.next();
                // The lock stays held while the task runs, so an enqueue from another thread waits
                // until the task finishes. A thrown exception is only logged, and the task is
                // still removed, so it is not retried.
                try {
                    next.call();
                } catch (Exception e) {
                    Gdx.app.log("PostRender", "Exception caught running post render task " + next, e);
                }
                i.remove();
            }
        }
    }

    final void clear() {
        synchronized (this) {
            tasks.clear();
        }
    }
}
