/*
 * Holds Renderable items queued from any thread and draws each one once. update ticks every queued
 * item. render then removes the items one by one and draws them, so an item must be added again to
 * show on the next frame. attach registers the queue as the RenderQueueService, and detach empties
 * it and unregisters it.
 */
package com.almetro.brslot.renderqueue;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.almetro.framework.component.SpriteRenderable;
import com.almetro.framework.services.ServiceLocator;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A service for controlling renderable objects
 */
public class RenderQueue implements RenderQueueService, SpriteRenderable {

    /**
     * A concurrent queue lets other threads add and remove items while the render thread drains
     * it.
     */
    private final Queue<Renderable> queue = new ConcurrentLinkedQueue<Renderable>();


    public RenderQueue() {
        super();
    }

    @Override
    public void clear() {
        queue.clear();
    }

    @Override
    public int size() {
        return queue.size();
    }

    @Override
    public void remove(Renderable renderable) {
        queue.remove(renderable);
    }

    @Override
    public void add(Renderable renderable) {
        queue.add(renderable);
    }

    @Override
    public void render(float delta, SpriteBatch batch) {
        // Draining with poll empties the queue; items added while this loop runs are drawn in the
        // same pass.
        while (true) {
            Renderable renderable = queue.poll();
            if (renderable == null) {
                break;
            }
            renderable.draw(batch);
        }
    }

    @Override
    public void update(float delta) {
        // The concurrent queue's iterator throws no ConcurrentModificationException if items are
        // added or removed during the loop.
        for (Renderable renderable : queue) {
            renderable.update(delta);
        }
    }

    @Override
    public void attach() {
        ServiceLocator.getInstance().register(RenderQueueService.class, this);
    }

    @Override
    public void detach() {
        // Emptying first means nothing queued carries over to a later attach.
        clear();
        ServiceLocator.getInstance().unregister(this);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void resize(int width, int height) {
    }


}
