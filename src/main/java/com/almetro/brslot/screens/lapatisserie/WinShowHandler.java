/*
 * Turns a win's symbol ids into message-bar icon names: each id becomes "lp_symb" plus the id,
 * except id 0, whose icon follows the current wild variant using the same mapping as
 * ReelSymbol.getRegion. For example, ids {0, 3, 5} with variant 2 give {"lp_symb0_t4", "lp_symb3",
 * "lp_symb5"}.
 */
package com.almetro.brslot.screens.lapatisserie;

import com.almetro.brslot.games.GameTitle;
import com.almetro.brslot.config.MessageBarConfiguration;
import com.almetro.brslot.game.SaveData;
import com.almetro.brslot.math.lapatisserie.LaPatisserieMath;
import com.almetro.brslot.messagebar.Message;
import com.almetro.brslot.messagebar.MessageBar;

public class WinShowHandler extends MessageBar {

   public WinShowHandler(final MessageBarConfiguration settings) {

      super(settings);
   }

   @Override
   public void showWinDisplay(final int[] symbolIds, final int coins, final long timeStamp, final int betLevel) {

      String[] messageIcons = new String[symbolIds.length];
      for (int i = 0; i < symbolIds.length; i++) {
         if (symbolIds[i] == 0) {
            // The variant is looked up again for each wild in the list.
            LaPatisserieMath math = (LaPatisserieMath) GameTitle.LaPatisserie.getMath();
            int stateId = math.getWildVariant(SaveData.getInstance().getMathData());
            if (stateId == 0) {
               messageIcons[i] = "lp_symb0";
            } else if (stateId == 2) {
               messageIcons[i] = "lp_symb0_t4";
            } else {
               messageIcons[i] = "lp_symb0_t2";
            }

         } else {
            messageIcons[i] = "lp_symb" + Integer.toString(symbolIds[i]);
         }
      }

      // The icons travel with the timestamp and bet level under the "message.bar.winshow" message
      // key.
      final Message message = new Message("message.bar.winshow", messageIcons, timeStamp, betLevel);
      this.showMessage(message);
   }
}
