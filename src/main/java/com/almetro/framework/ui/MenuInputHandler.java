/*
 * Handles touch input for an open PopupMenu. Touching an item highlights it, releasing inside the
 * same item runs its onClick, and dragging off the item cancels the press. Touching outside both
 * the items and the menu's anchor bounds closes the menu. PopupMenu.open places an instance first
 * in a new InputMultiplexer, so returning true keeps an event from the processors behind it, while
 * returning false lets them see it. Keys, mouse moves and scrolling are never handled.
 */
package com.almetro.framework.ui;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector3;
import com.almetro.framework.services.ServiceLocator;

class MenuInputHandler implements InputProcessor {
    final PopupMenu menu;
    /**
     * Holds the item under the current touch, or null; touchDown sets it, and it is cleared when
     * the touch ends or slides off.
     */
    MenuItem pressedItem;

    MenuInputHandler(PopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Any press left over from an earlier touch is dropped first, so at most one item stays
        // highlighted.
        releasePressed();

        if (ServiceLocator.getInstance().getWaitOverlayControl().isShowing()) {
            // While the wait overlay shows, touches pass through unhandled and nothing is pressed.
            return false;
        }

        boolean consumed = false;
        final Vector3 point = DeviceInfo.getInstance().unproject(screenX, screenY);
        final MenuItem item = menu.findItemAt(point.x, point.y);
        if (item != null) {
            item.setHovered(true);
            pressedItem = item;
            consumed = true;
        } else if (!menu.bounds.contains(point.x, point.y)) {
            // menu.bounds is the anchor rectangle, not the item column, so touching the anchor
            // leaves the menu open; a closing touch is still returned as unhandled.
            menu.close();
        }
        return consumed;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        boolean consumed = false;
        if (pressedItem != null && !ServiceLocator.getInstance().getWaitOverlayControl().isShowing()) {
            Vector3 point = DeviceInfo.getInstance().unproject(screenX, screenY);
            if (pressedItem.containsPoint(point.x, point.y)) {
                // A release while the board reports scrolling does not count as a click.
                if (!ServiceLocator.getInstance().getBoardControl().isScrolled()) {
                    pressedItem.onClick();
                    consumed = true;
                }
            }
        }
        // The press is cleared whether or not a click fired.
        releasePressed();
        return consumed;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        boolean consumed = false;
        if (pressedItem != null) {
            Vector3 point = DeviceInfo.getInstance().unproject(screenX, screenY);
            // Sliding off the pressed item cancels it, so the following touchUp fires no click.
            if (!pressedItem.containsPoint(point.x, point.y)) {
                releasePressed();
            } else {
                consumed = true;
            }
        }
        return consumed;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(int amount) {
        return false;
    }

    private void releasePressed() {
        if (pressedItem != null) {
            pressedItem.setHovered(false);
            pressedItem = null;
        }
    }
}
