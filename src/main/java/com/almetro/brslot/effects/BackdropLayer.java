/*
 * Service contract for clearing and rebuilding a layer of sprites. WinBackdrop registers itself
 * under this type.
 */
package com.almetro.brslot.effects;

import com.almetro.framework.services.Service;

public interface BackdropLayer extends Service {
    void clearSprites();

    void refresh();
}
