package com.almetro.brslot.reels2;

import com.almetro.brslot.games.GameManager;

/**
 * Per-reel callback into the controller. It updates the owner's package-private `running` and
 * `stoppedCount` directly.
 */
public class ReelSettleListener {
   final ReelSetController owner;

   protected ReelSettleListener(ReelSetController owner) {
       this.owner = owner;
   }

   protected void onReelSettled(int index) {
       if (owner.listener != null)
           owner.listener.onSymbolStopped(index);
       owner.stoppedCount++;
       // getColumnCount() matches the number of reels attach created, so the spin ends on the last
       // settle.
       if (owner.stoppedCount == GameManager.getInstance().getCurrentMath().getColumnCount()) {
           owner.running = false;
           owner.stoppedCount = 0;
           if (owner.listener != null)
               owner.listener.onSpinEnd();
       }
   }
}
