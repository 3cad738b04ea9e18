/*
 * Lifecycle contract for the parts that ComponentScreen drives: attach when the screen is shown,
 * update once per frame, pause and resume with the application, and detach when the screen is
 * hidden or disposed.
 */
package com.almetro.framework.component;

public interface Component {
    void attach();

    void update(float delta);

    void detach();

    void pause();

    void resume();
}
