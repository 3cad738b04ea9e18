/*
 * Callback that the input handler invokes when a press ends over its button.
 */
package com.almetro.brslot.button;

public interface ButtonListener
{
  void onClick(Button2 button);
}
