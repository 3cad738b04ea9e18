/*
 * Creates a Button2 for every button in the game's and the common configuration, registers itself
 * as the ButtonService, and keeps activeButtons as the subset belonging to the current screen.
 * attach hooks a ButtonInputHandler into the input multiplexer and applies the BaseGame screen;
 * onAction switches screens. update and render go through active buttons only, and render skips
 * hidden ones. The input handler calls back into findButtonAt, isBlocked, handleBack and openMenu,
 * and detach undoes attach and disposes every button.
 */
package com.almetro.brslot.button;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.almetro.brslot.config.ButtonConfiguration;
import com.almetro.brslot.config.ButtonScreen;
import com.almetro.brslot.config.ButtonType;
import com.almetro.brslot.config.Configuration;
import com.almetro.brslot.config.ScreenId;
import com.almetro.framework.component.SpriteRenderable;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.services.notification.NotificationHandler;
import com.almetro.framework.text.Localization;
import com.almetro.framework.ui.ScreenshotService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ButtonManager implements ButtonService, SpriteRenderable
{
  private ButtonInputHandler inputHandler;
  private ScreenId state;
  private boolean blocked;
  private final ButtonConfiguration config;
  private Map<ButtonType, Button2> buttons;
  private Map<ButtonType, Button2> activeButtons;

  public ButtonManager(ButtonConfiguration config)
  {
    this.config = config;
    buttons = new HashMap<ButtonType, Button2>();
    // The active map is concurrent, so iterating it in update, render or findButtonAt does not
    // throw if applyState changes it at the same time.
    activeButtons = new ConcurrentHashMap<ButtonType, Button2>();

    for (com.almetro.brslot.config.Button2 bc : this.config.getButtons())
    {
      Button2 btn = new Button2(bc);
      buttons.put(bc.getButtonType(), btn);
    }

    // Common entries are stored after the game's, so a common button with the same type replaces
    // the game's one.
    for (com.almetro.brslot.config.Button2 bc : Configuration.getInstance().getCommon().getButtonConfiguration().getButtons())
    {
      Button2 btn = new Button2(bc);
      buttons.put(bc.getButtonType(), btn);
    }

    ServiceLocator.getInstance().register(ButtonService.class, this);
  }

  @Override
  public void attach()
  {
    inputHandler = new ButtonInputHandler(this);
    ((InputMultiplexer) Gdx.input.getInputProcessor()).addProcessor(inputHandler);
    applyState(ScreenId.BaseGame);

    // Catching these keys routes back and menu presses to the input handler's keyUp instead of the
    // platform's default handling.
    Gdx.input.setCatchBackKey(true);
    Gdx.input.setCatchMenuKey(true);
  }

  @Override
  public void update(final float deltaTime)
  {
    for (Button2 btn : activeButtons.values())
    {
      btn.update();
    }
  }

  @Override
  public void render(final float alpha, final SpriteBatch batch)
  {
    for (Button2 btn : activeButtons.values())
    {
      if (!btn.isHidden())
      {
        btn.draw(batch);
      }
    }
  }

  @Override
  public void detach()
  {
    if (Gdx.input.getInputProcessor() != null && Gdx.input.getInputProcessor() instanceof InputMultiplexer)
    {
      ((InputMultiplexer) Gdx.input.getInputProcessor()).removeProcessor(inputHandler);
    }

    ServiceLocator.getInstance().unregister(this);

    activeButtons.clear();
    for (Button2 btn : buttons.values())
    {
      btn.dispose();
    }

    buttons.clear();
  }

  @Override
  public void resize(int width, int height)
  {
    // nothing to do
  }

  @Override
  public void pause()
  {
    // Pause and resume both clear the blocked flag, so touches are not left ignored afterwards.
    setBlocked(false);
  }

  @Override
  public void resume()
  {
    setBlocked(false);
  }

  @Override
  public void onAction(final ScreenId state)
  {
    applyState(state);
  }

  private void applyState(final ScreenId state)
  {
    // The game's screen is tried first, then the common one; an unknown screen leaves the active
    // buttons and state unchanged.
    ButtonScreen screen = config.getButtonScreen(state);
    if (screen == null)
    {
      screen = Configuration.getInstance().getCommon().getButtonConfiguration().getButtonScreen(state);

      if (screen == null)
      {
        return;
      }
    }

    for (Iterator<Map.Entry<ButtonType, Button2>> iter = activeButtons.entrySet().iterator(); iter.hasNext();)
    {
      final Map.Entry<ButtonType, Button2> entry = iter.next();
      final ButtonType btype = entry.getKey();
      Button2 button = entry.getValue();
      // Each outgoing button is reset to its own entry (game first, common as fallback) before
      // removal. A button on both screens is reset, then re-added below with the new screen's
      // entry.
      com.almetro.brslot.config.Button2 btnConfig = config.getButton(btype);
      btnConfig = btnConfig == null ? Configuration.getInstance().getCommon().getButtonConfiguration().getButton(btype) : btnConfig;
      button.applyConfig(btnConfig);

      iter.remove();
    }

    for (com.almetro.brslot.config.Button2 bc : screen.getButtons())
    {
      final Button2 button = buttons.get(bc.getButtonType());
      // Screen entries with no built button are skipped.
      if (button != null)
      {
        button.applyConfig(bc);
        activeButtons.put(bc.getButtonType(), button);
      }
    }

    this.state = state;
  }

  Button2 findButtonAt(float x, float y)
  {
    // HashMap-backed values have no defined order, so with overlapping buttons which one wins is
    // unspecified. A disabled button under the point does not stop the search.
    for (Button2 btn : activeButtons.values())
    {
      if (btn.hitTest(x, y))
      {
        if (btn.isEnabled())
        {
          return btn;
        }
      }
    }

    return null;
  }

  public Map<ButtonType, Button2> getButtons()
  {
    return buttons;
  }

  public Map<ButtonType, Button2> getActiveButtons()
  {
    return activeButtons;
  }

  public Button2 getButton(ButtonType type)
  {
    return buttons.get(type);
  }

  public ScreenId getState()
  {
    return state;
  }

  public boolean isBlocked()
  {
    return blocked;
  }

  public void setBlocked(boolean blocked)
  {
    this.blocked = blocked;
  }

  /**
   * Each back press closes only the first open item in this fixed order. Example: with both the
   * bonus view and the gift panel showing, the first press hides the bonus view and the second the
   * gift panel. Only when nothing is open is the quit dialog shown.
   */
  final void handleBack()
  {
    if (ServiceLocator.getInstance().getBusyIndicator() != null && ServiceLocator.getInstance().getBusyIndicator().isVisible())
    {
      ServiceLocator.getInstance().getBusyIndicator().hide();
    }
    else if (ServiceLocator.getInstance().getGameModeControl() != null && ServiceLocator.getInstance().getGameModeControl().isActive())
    {
      if (ServiceLocator.getInstance().getGameModeControl() != null && ServiceLocator.getInstance().getGameModeControl().isExpanded())
      {
        ServiceLocator.getInstance().getGameModeControl().dismissDropDown();
      }
      else if (ServiceLocator.getInstance().getGameModeControl() != null && (ServiceLocator.getInstance().getGameModeControl().isHelpShown() || ServiceLocator.getInstance().getGameModeControl().isStatsShown()))
      {
        // Help and stats are closed together, whichever one is shown.
        ServiceLocator.getInstance().getGameModeControl().closeHelp();
        ServiceLocator.getInstance().getGameModeControl().closeStats();
      }
      else
      {
        ServiceLocator.getInstance().getGameModeControl().hide();
      }
    }
    else if (ServiceLocator.getInstance().getGiftController() != null && ServiceLocator.getInstance().getGiftController().isShowing())
    {
      ServiceLocator.getInstance().getGiftController().hide();
    }
    else if (ServiceLocator.getInstance().getInterstitialEvent() != null && ServiceLocator.getInstance().getInterstitialEvent().isVisible())
    {
      ServiceLocator.getInstance().getInterstitialEvent().hide();
    }
    else if (ServiceLocator.getInstance().getBoardControl() != null && ServiceLocator.getInstance().getBoardControl().isScrolled())
    {
      ServiceLocator.getInstance().getBoardControl().settleUp();
    }
    else if (ServiceLocator.getInstance().getGambleView() != null && ServiceLocator.getInstance().getGambleView().isActive())
    {
      ServiceLocator.getInstance().getGambleView().reset();
    }
    else if (ServiceLocator.getInstance().getBonusView() != null && ServiceLocator.getInstance().getBonusView().isShowing())
    {
      ServiceLocator.getInstance().getBonusView().hide();
    }
    else if (ServiceLocator.getInstance().getGiftPanelController() != null && ServiceLocator.getInstance().getGiftPanelController().isShowing())
    {
      ServiceLocator.getInstance().getGiftPanelController().hide();
    }
    else if (ServiceLocator.getInstance().getGameChangeView() != null && ServiceLocator.getInstance().getGameChangeView().isVisible())
    {
      ServiceLocator.getInstance().getGameChangeView().hide();
    }
    else if (ScreenshotService.isBusy())
    {
      ScreenshotService.cancelUpload();
    }
    else
    {
      String headline = Localization.localize("quit.confirmation.title");
      String message = Localization.localize("quit.confirmation.message");
      String okBtnLabel = Localization.localize("quit.confirmation.button.play.on");
      final String endGameLabel = Localization.localize("quit.confirmation.button.end.game");

      // The handler carries the end-game label as its channel and exits the app when cleared.
      ServiceLocator.getInstance().getNotificationService().showDialog(headline, message, okBtnLabel, new NotificationHandler()
      {
        final String label = endGameLabel;

        @Override
        public String getChannel()
        {
          return label;
        }

        @Override
        public void clear()
        {
          Gdx.app.exit();
        }
      }, null);
    }
  }

  /**
   * Menu key presses end here with no effect.
   */
  final void openMenu()
  {
  }
}
