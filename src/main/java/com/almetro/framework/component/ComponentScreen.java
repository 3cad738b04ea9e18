/*
 * Drives a list of subclass-built components through the libgdx screen lifecycle. show registers
 * the post-render queue with the ServiceLocator, adds the result of createComponents and attaches
 * each component. render updates every component, then draws the SpriteRenderable ones and the
 * overlay into the batch. endFrame then runs one queued post-render task after the batch has
 * ended. hide and dispose detach and clear the list, and pause and resume are forwarded in list
 * order.
 */
package com.almetro.framework.component;

import com.almetro.brslot.events.Notifier;
import com.almetro.framework.BaseScreen;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.ui.ScreenshotService;

import java.util.ArrayList;
import java.util.List;

public abstract class ComponentScreen extends BaseScreen {
    protected List<Component> components = new ArrayList<Component>();
    private final PostRenderTaskQueue postRenderQueue = new PostRenderTaskQueue();
    private long frameCount = 0;
    private long elapsedMillis = 0;

    public abstract List<Component> createComponents();

    @Override
    public void dispose() {
        super.dispose();
        postRenderQueue.clear();

        ScreenshotService.cancelAll();
        for (Component component : components)
            component.detach();
        components.clear();
    }

    @Override
    public void show() {
        super.show();
        // The queue is registered before components attach, so they can look it up during attach;
        // hide unregisters this same instance.
        ServiceLocator.getInstance().register(PostRenderTaskQueue.class, postRenderQueue);

        final List<Component> comps = createComponents();
        // A null result from createComponents leaves the screen with no components instead of
        // failing.
        if (comps != null) {
            components.addAll(comps);
        }
        // Only the frame count restarts on show; elapsedMillis keeps accumulating across repeated
        // shows.
        frameCount = 0;
        for (Component component : components)
            component.attach();
    }

    @Override
    public void hide() {
        super.hide();
        ServiceLocator.getInstance().unregister(postRenderQueue);
        for (Component component : components)
            component.detach();
        components.clear();
    }

    @Override
    public void render(float delta) {
        Notifier socialService = ServiceLocator.getInstance().getNotifier();
        if (socialService != null) {
            // The event is posted on every frame while a notifier is registered, not just on the
            // first frame.
            socialService.postEvent("NOTIFICATION_REMOVE_STATIC_SPLASH_SCREEN");
        }
        // delta is in seconds, so a 0.0167 s frame adds round(16.7) = 17 ms.
        elapsedMillis += Math.round(1000f * delta);
        beginFrame();
        updateComponents(delta);
        renderComponents(delta);
        renderOverlay(delta);
        endFrame();
        frameCount++;
    }

    @Override
    protected void endFrame() {
        super.endFrame();
        // The task runs after batch.end, so it never executes mid-batch, and only one task runs
        // per frame: three queued tasks take three frames.
        postRenderQueue.runNext();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        for (Component component : components) {
            if (component instanceof SpriteRenderable)
                ((SpriteRenderable) component).resize(width, height);
        }
    }

    @Override
    public void pause() {
        super.pause();
        for (Component component : components)
            component.pause();
        ScreenshotService.cancelAll();
    }

    @Override
    public void resume() {
        super.resume();
        for (Component component : components)
            component.resume();
    }

    protected void updateComponents(float delta) {
        for (Component component : components)
            component.update(delta);
    }

    protected void renderComponents(float delta) {
        for (Component component : components) {
            // Only SpriteRenderable components are drawn and resized; the others receive update
            // calls but are never rendered.
            if (component instanceof SpriteRenderable)
                ((SpriteRenderable) component).render(delta, batch);
        }
    }

    protected long getElapsedMillis() {
        return elapsedMillis;
    }

    protected void renderOverlay(float delta) {
    }

    protected long getFrameCount() {
        return frameCount;
    }
}
