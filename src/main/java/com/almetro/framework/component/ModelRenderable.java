package com.almetro.framework.component;

import com.badlogic.gdx.graphics.g3d.ModelBatch;

/**
 * Interface for renderable 3D model components.
 */
public interface ModelRenderable extends Component {
    /**
     * ComponentScreen draws only SpriteRenderable components, so this render needs its own caller.
     */
    void render(float delta, ModelBatch modelBatch);
}
