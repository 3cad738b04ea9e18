/*
 * Service contract for queuing Renderable items: add, remove, clear and count those waiting.
 */
package com.almetro.brslot.renderqueue;

import com.almetro.framework.services.Service;

public interface RenderQueueService extends Service {

    void remove(Renderable renderable);

    void add(Renderable renderable);

    void clear();

    int size();
}
