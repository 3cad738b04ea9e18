package com.almetro.brslot.reels;

import com.badlogic.gdx.input.GestureDetector.GestureListener;
import com.badlogic.gdx.math.Vector2;
import com.almetro.framework.ui.DeviceInfo;

/**
 * Vertical drags pull the board down from the top or push it back up; a fling sets the direction
 * in which the board settles after release. Nothing moves while the board is blocked.
 */
class BoardGestureListener implements GestureListener {

    private static final float SCREEN_HEIGHT = 640;

    final SlotBoard board;

    BoardGestureListener(SlotBoard board) {
        this.board = board;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        return false;
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        if (board.isBlocked()) {
            return false;
        }
        // Screen y grows downwards; a positive velocity here means the board moves up.
        board.flingVelocity = -velocityY;
        return board.scrollOffset < SCREEN_HEIGHT;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        if (board.isBlocked()) {
            return false;
        }
        // The drag distance in world units, taken from the two unprojected points.
        final float from = DeviceInfo.getInstance().unproject(x - deltaX, y - deltaY).y;
        final float to = DeviceInfo.getInstance().unproject(x, y).y;
        // The finger takes over from a running settle.
        board.scrolling = false;
        board.scrollingDown = to < from;
        board.scrollOffset = Math.max(0, Math.min(SCREEN_HEIGHT, board.scrollOffset + to - from));
        return true;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }
}
