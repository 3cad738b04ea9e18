package com.almetro.brslot;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.utils.GdxNativesLoader;

/** Starts one libGDX headless backend, without natives, for tests that need Gdx.files or preferences. */
public final class HeadlessGdx {

    private HeadlessGdx() {
    }

    public static synchronized void start() {
        if (Gdx.app == null) {
            GdxNativesLoader.disableNativesLoading = true;
            new HeadlessApplication(new ApplicationAdapter() {
            });
        }
    }
}
