/*
 * Places the inherited total-win label for this game's outro: centred on a 960-wide screen, then
 * shifted 50 to the right at y 105. After the base attach it binds the win meter to the shared
 * "FreeGameOutroWinMeter" counter.
 */
package com.almetro.brslot.screens.lapatisserie;

import com.almetro.brslot.config.FreeGameConfiguration;
import com.almetro.brslot.freegame.FreeGameOutroScreen;
import com.almetro.framework.services.ServiceLocator;

public class FreeGameOutro extends FreeGameOutroScreen {

   public FreeGameOutro(final FreeGameConfiguration settings) {

      super(settings);
   }

   @Override
   public void attach() {

      super.attach();
      this.totalWinLabel.setY(105.0f);
      this.totalWinLabel.setX(((960.0f - this.totalWinLabel.getWidth()) / 2.0f) + 50);

      this.winMeter = ServiceLocator.getInstance().getCounterService().getCounter("FreeGameOutroWinMeter");
   }

}
