/*
 * Turns libGDX input events into button presses and clicks for ButtonManager. touchDown presses
 * the first enabled button under the unprojected point, touchDragged releases it once the pointer
 * leaves its bounds, and touchUp fires the listener only if the pointer is still over the button
 * and no wait overlay, blocked flag or scrolled board is in the way. Back and backspace keys go to
 * handleBack, menu keys to openMenu. Only one press is tracked, so all pointers share it.
 */
package com.almetro.brslot.button;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector3;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.ui.DeviceInfo;

class ButtonInputHandler implements InputProcessor
{
  /**
   * The one button currently held down, or null when none is.
   */
  Button2 pressedButton;
  long pressTime;
  final ButtonManager owner;

  ButtonInputHandler(ButtonManager owner)
  {
    this.owner = owner;
  }

  @Override
  public boolean keyDown(int keycode)
  {
    return false;
  }

  @Override
  public boolean keyUp(int keycode)
  {
    // back = 4, backspace = 67; menu = 82 or 244
    if (keycode != 4 && keycode != 67)
    {
      if (keycode == 82 || keycode == 244)
      {
        owner.openMenu();
      }
    }
    else
    {
      owner.handleBack();
    }
    // Returns false even after acting, so later processors in the multiplexer still receive the
    // key.
    return false;
  }

  @Override
  public boolean keyTyped(char character)
  {
    return false;
  }

  @Override
  public boolean touchDown(int screenX, int screenY, int pointer, int button)
  {
    boolean handled = false;

    // Any earlier press is cleared first, so a new touch never leaves another button stuck in the
    // pressed state.
    releaseButton();

    if (ServiceLocator.getInstance().getWaitOverlayControl() == null || !ServiceLocator.getInstance().getWaitOverlayControl().isShowing())
    {
      if (!owner.isBlocked())
      {
        Vector3 coords = DeviceInfo.getInstance().unproject(screenX, screenY);
        final Button2 found = owner.findButtonAt(coords.x, coords.y);
        if (found != null)
        {
          handled = true;
        }

        if (found != null && found.isEnabled())
        {
          found.press();
          pressedButton = found;
          pressTime = System.currentTimeMillis();
        }
      }
    }
    return handled;
  }

  @Override
  public boolean touchUp(int screenX, int screenY, int pointer, int button)
  {
    boolean handled = false;

    if (pressedButton != null)
    {
      if (ServiceLocator.getInstance().getWaitOverlayControl() == null || !ServiceLocator.getInstance().getWaitOverlayControl().isShowing())
      {
        if (!owner.isBlocked())
        {
          Vector3 coords = DeviceInfo.getInstance().unproject(screenX, screenY);
          if (pressedButton.hitTest(coords.x, coords.y) && pressedButton.isEnabled() && pressedButton.getListener() != null)
          {
            // A click is suppressed while the board is scrolled.
            if (!ServiceLocator.getInstance().getBoardControl().isScrolled())
            {
              pressedButton.getListener().onClick(pressedButton);
              handled = true;
            }
          }
        }
      }
    }

    // The press ends on every touch up, whether or not a click fired.
    releaseButton();
    return handled;
  }

  @Override
  public boolean touchDragged(int screenX, int screenY, int pointer)
  {
    boolean handled = false;
    if (pressedButton != null)
    {
      Vector3 coords = DeviceInfo.getInstance().unproject(screenX, screenY);
      if (!pressedButton.hitTest(coords.x, coords.y))
      {
        // Dragging off cancels the press; dragging back over the button does not press it again.
        releaseButton();
      }
      else
      {
        handled = true;
      }
    }
    return handled;
  }

  @Override
  public boolean mouseMoved(int screenX, int screenY)
  {
    return false;
  }

  @Override
  public boolean scrolled(int amount)
  {
    return false;
  }

  private void releaseButton()
  {
    if (pressedButton != null)
    {
      pressedButton.release();
      pressedButton = null;
      pressTime = 0;
    }
  }
}
