/*
 * Holds one on-screen button built from a config entry: a background sprite, an optional icon
 * sprite, optional localized text with an optional shadow, hit bounds, pressed, enabled and hidden
 * flags, and a click listener. The constructor resolves the font and sprites through localization
 * keys, the font cache and the asset atlas. applyConfig later swaps the background image and the
 * enabled flag when the screen changes. draw tints the background by state, then paints the icon,
 * then the shadow and the text, placed vertically from a cached wrapped text height. Input
 * handling drives it through hitTest, press and release.
 */
package com.almetro.brslot.button;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.almetro.brslot.config.ButtonType;
import com.almetro.brslot.ui.font.FontCacheService;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.text.Localization;
import com.almetro.framework.ui.DeviceInfo;
import com.almetro.framework.ui.GameAssets;

public class Button2
{
  /**
   * Gray tint marks a pressed button; faded tint with reduced alpha marks a disabled one; see
   * draw.
   */
  private static final Color GRAY_TINT = new Color(0.5f, 0.5f, 0.5f, 1f);
  private static final Color FADED_TINT = new Color(1f, 1f, 1f, 0.6f);

  private String text;
  private Sprite image;
  private boolean pressed;
  private float textHeight;
  private ButtonListener listener;
  private boolean hidden;
  /**
   * A single TextBounds is reused, so updateTextHeight does not allocate on each call.
   */
  private TextBounds textBounds = new TextBounds();
  /**
   * The entry this button was built from; applyConfig falls back to its layout when a later entry
   * uses -1.
   */
  private final com.almetro.brslot.config.Button2 config;
  private final ButtonType buttonKey;
  /**
   * Hit area used by hitTest; replaced by the sprite's bounding rectangle after a rotation or
   * layout change, while baseBounds keeps the configured rectangle.
   */
  private Rectangle bounds;
  private Rectangle baseBounds;
  private BitmapFont font;
  private Color textColor;
  /**
   * Stays 0 unless localization asks for the font ascent to be subtracted; draw subtracts it from
   * every text y.
   */
  private float ascent;
  /**
   * Index 0 is a vertical offset added to y, index 1 a left inset added to x and taken from the
   * wrap width, and index 2 a right inset also taken from the width.
   */
  private float[] textPadding;
  private Sprite iconSprite;
  private float x;
  private float y;
  private float width;
  private float height;
  private HAlignment alignment;
  private boolean enabled;

  public Button2(final com.almetro.brslot.config.Button2 config)
  {
    this.config = config;
    buttonKey = config.getButtonType();
    bounds = new Rectangle(config.getPosX(), config.getPosY(), config.getWidth(), config.getHeight());
    baseBounds = new Rectangle(config.getPosX(), config.getPosY(), config.getWidth(), config.getHeight());

    if (config.getFontKey() != null)
    {
      final FontCacheService fontCache = ServiceLocator.getInstance().get(FontCacheService.class);
      final String fontName = Localization.localize(config.getFontKey());
      font = fontCache.getFont(Float.parseFloat(Localization.localize(config.getFontScaleKey())), fontName);
      font.setColor(config.getTextColor());

      if (config.getShadowColor() != null)
      {
        // The shadow color is kept in textColor; when it is non-null, draw paints the text once in
        // this color at the shadow offset before the main pass.
        textColor = config.getShadowColor();
      }

      if (Localization.getInstance().isFontAscentSubtracted())
      {
        ascent = font.getAscent();
      }

      textPadding = config.getTextOffset();

      if (config.getTextKey() != null)
      {
        // width must be set before setText, because updateTextHeight wraps the text to width and
        // the field is still 0 at this point.
        width = config.getWidth();
        setText(Localization.localize(config.getTextKey()));
      }
    }

    if (config.getButtonTextImageKey() != null)
    {
      String imageKey = Localization.localize(config.getButtonTextImageKey());
      iconSprite = GameAssets.getInstance().getAtlasForSprite(imageKey).createSprite(imageKey);
      iconSprite.setColor(config.getTextColor());

      final float[] offsets = config.getTextOffset();
      if (offsets != null)
      {
        // The icon is centered in the button, then shifted right by offsets[1] and up by
        // offsets[0], and narrowed by offsets[1] plus offsets[2]. Example: button x 100, width
        // 200, icon width 60, offsets {4,10,6} gives x = 100 + (100 - 30) + 10 = 180 and width =
        // 60 - 10 - 6 = 44.
        iconSprite.setBounds(config.getPosX() + (config.getWidth() / 2 - iconSprite.getWidth() / 2) + offsets[1], config.getPosY() + (config.getHeight() / 2 - iconSprite.getHeight() / 2) + offsets[0],
          iconSprite.getWidth() - offsets[1] - offsets[2], iconSprite.getHeight());
      }
      else
      {
        iconSprite
          .setBounds(config.getPosX() + (config.getWidth() / 2 - iconSprite.getWidth() / 2), config.getPosY() + (config.getHeight() / 2 - iconSprite.getHeight() / 2), iconSprite.getWidth(), iconSprite.getHeight());
      }

      if (config.getRotation() != 0)
      {
        iconSprite.rotate(config.getRotation());
        iconSprite.getBoundingRectangle();
      }
    }

    if (config.getImage() != null)
    {
      // loadImage may replace bounds when a rotation is set.
      loadImage(config.getImage(), config.getPosX(), config.getPosY(), config.getWidth(), config.getHeight(), config.getRotation());
    }

    x = config.getPosX();
    y = config.getPosY();
    width = config.getWidth();
    height = config.getHeight();
    alignment = config.getTextAlignment().toBitmapFontAlignment();
    enabled = true;
  }

  public ButtonType getKey()
  {
    return buttonKey;
  }

  public void applyConfig(final com.almetro.brslot.config.Button2 config)
  {
    // enabled is reset from every entry, even one without an image.
    enabled = !config.isDisabled();
    if (config.getImage() != null)
    {
      String usedImage = config.getImage();
      float usedPosX = config.getPosX();
      float usedPosY = config.getPosY();
      float usedWidth = config.getWidth();
      float usedHeight = config.getHeight();
      float usedRotation = config.getRotation();

      // -1 in any dimension means: keep the original layout
      if (usedPosX == -1 || usedPosY == -1 || usedWidth == -1 || usedHeight == -1)
      {
        usedPosX = this.config.getPosX();
        usedPosY = this.config.getPosY();
        usedWidth = this.config.getWidth();
        usedHeight = this.config.getHeight();
      }

      loadImage(usedImage, usedPosX, usedPosY, usedWidth, usedHeight, usedRotation);
    }
  }

  public void update()
  {
  }

  public void draw(SpriteBatch batch)
  {
    if (image != null)
    {
      // Disabled takes priority over pressed: a disabled button is faded, a pressed one gray, any
      // other white. The color is only set when it differs.
      if (!enabled || pressed)
      {
        if (!enabled)
        {
          if (!image.getColor().equals(FADED_TINT))
          {
            image.setColor(FADED_TINT);
          }
        }
        else
        {
          if (!image.getColor().equals(GRAY_TINT))
          {
            image.setColor(GRAY_TINT);
          }
        }
      }
      else
      {
        if (!image.getColor().equals(Color.WHITE))
        {
          image.setColor(Color.WHITE);
        }
      }

      image.draw(batch);
    }

    if (iconSprite != null)
    {
      iconSprite.draw(batch);
    }

    if (font != null && text != null)
    {
      if (textPadding == null)
      {
        if (textColor != null)
        {
          final Color oldColor = font.getColor();
          font.setColor(textColor);
          // Text y is the vertical center plus half the text height plus a quarter of the
          // x-height, minus ascent. Example: y 20, height 80, textHeight 30, xHeight 16, ascent 0
          // gives 20 + 40 + 15 + 4 = 79, before the shadow offset is added.
          font.drawWrapped(batch, text, x + config.getShadowOffset()[0], y + height / 2 + textHeight / 2 + font.getXHeight() / 4 + config.getShadowOffset()[1] - ascent, width, alignment);
          // Restoring the color makes the main pass below use the configured text color, not the
          // shadow color.
          font.setColor(oldColor);
        }

        font.drawWrapped(batch, text, x, y + height / 2 + textHeight / 2 + font.getXHeight() / 4 - ascent, width, alignment);
      }
      else
      {
        if (textColor != null)
        {
          final Color oldColor = font.getColor();
          font.setColor(textColor);
          font.drawWrapped(batch, text, x + textPadding[1] + config.getShadowOffset()[0], y + height / 2 + textHeight / 2 + font.getXHeight() / 4 + textPadding[0] + config.getShadowOffset()[1] - ascent, width
            - textPadding[1] - textPadding[2], alignment);
          font.setColor(oldColor);
        }

        font.drawWrapped(batch, text, x + textPadding[1], y + height / 2 + textHeight / 2 + font.getXHeight() / 4 + textPadding[0] - ascent, width - textPadding[1] - textPadding[2], alignment);
      }
    }
  }

  public void dispose()
  {
    // Once the font is disposed and cleared, draw skips text. setText and the size setters need a
    // font, so they must not be called after this.
    if (font != null)
    {
      font.dispose();
      font = null;
    }
  }

  public BitmapFont getFont()
  {
    return font;
  }

  public void setFont(BitmapFont font)
  {
    this.font = font;
  }

  public float[] getTextPadding()
  {
    return textPadding;
  }

  public void setTextPadding(float[] textPadding)
  {
    this.textPadding = textPadding;
  }

  public String getText()
  {
    return text;
  }

  /**
   * Recomputes the cached wrapped height, so a font must already be set.
   */
  public void setText(String text)
  {
    this.text = text;
    updateTextHeight();
  }

  public Sprite getImage()
  {
    return image;
  }

  public boolean isEnabled()
  {
    return enabled;
  }

  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }

  public Rectangle getBounds()
  {
    return bounds;
  }

  public Rectangle getBaseBounds()
  {
    return baseBounds;
  }

  public boolean isPressed()
  {
    return pressed;
  }

  public boolean hitTest(float x, float y)
  {
    // The hit area may be the rotated bounding rectangle rather than the configured box.
    return bounds.contains(x, y);
  }

  public void press()
  {
    pressed = true;
  }

  public void release()
  {
    pressed = false;
  }

  public boolean isHidden()
  {
    return hidden;
  }

  public void setHidden(boolean hidden)
  {
    this.hidden = hidden;
  }

  public ButtonListener getListener()
  {
    return listener;
  }

  public void setListener(ButtonListener listener)
  {
    this.listener = listener;
  }

  public void setX(float x)
  {
    this.x = x;
    // applyLayout needs a background image, so x and y can only be changed on buttons that have
    // one.
    applyLayout();
  }

  public void setY(float y)
  {
    this.y = y;
    applyLayout();
  }

  public void setWidth(float width)
  {
    this.width = width;
    applyLayout();
    // Width and height also change the text wrap, so the cached height is recomputed; x and y do
    // not need this.
    updateTextHeight();
  }

  public void setHeight(float height)
  {
    this.height = height;
    applyLayout();
    updateTextHeight();
  }

  private void applyLayout()
  {
    image.setBounds(x, y, width, height);
    // The hit area follows the new layout.
    bounds = image.getBoundingRectangle();
  }

  private void updateTextHeight()
  {
    // Wraps the text to the current width and writes the result into the shared textBounds.
    font.getWrappedBounds(text, width, textBounds);
    textHeight = textBounds.height;
  }

  private void loadImage(String key, float x, float y, float width, float height, float rotation)
  {
    image = GameAssets.getInstance().getAtlasForSprite(key).createSprite(key);
    if (image == null)
    {
      // A missing atlas region is logged with its key.
      Gdx.app.log("Button", "About to crash failed loading button image named " + key);
    }

    image.setBounds(x, y, width, height);
    if (rotation != 0)
    {
      // The sprite is rotated, on low-res devices its origin is doubled, and bounds become the
      // rotated bounding rectangle. Without a rotation, bounds keep their previous value.
      image.rotate(rotation);

      if (DeviceInfo.getInstance().isLowRes())
      {
        image.setOrigin(image.getOriginX() * 2, image.getOriginY() * 2);
      }

      bounds = image.getBoundingRectangle();
    }
  }
}
