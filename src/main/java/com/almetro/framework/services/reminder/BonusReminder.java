/*
 * Decides when a bonus interstitial may be offered and records each claim, while subclasses supply
 * how it is shown, tried, started and stopped. isAvailable gates on the player not having
 * purchased, on time since install and since the last claim, and on a per-day claim count, all
 * read from PlayerProfile and SaveData. tryCollect and requestCollect both pass through that gate.
 * They then either show the reminder or, before the tutorial is done, go through the interstitial
 * event. requestCollect registers claim and unclaim as that interstitial's shown and dismissed
 * callbacks, and claim writes the count and time that isAvailable reads next.
 */
package com.almetro.framework.services.reminder;

import com.almetro.brslot.game.PlayerProfile;
import com.almetro.brslot.game.SaveData;
import com.almetro.brslot.interstitial.InterstitialCallback;
import com.almetro.framework.services.Service;
import com.almetro.framework.services.ServiceLocator;

import java.util.Date;

public abstract class BonusReminder implements Service
{
   /**
    * Set by claim and cleared by unclaim.
    */
   public boolean claimed;

   protected boolean active;

   /**
    * True only while claim's hiding of the banner offer is in force, so unclaim restores the offer
    * just when claim hid it.
    */
   private boolean offerHidden;

   public boolean getActive()
   {
      return active;
   }


   public void setActive(boolean isActive)
   {
      active = isActive;
   }


   public boolean isAvailable()
   {
      boolean available = false;

      if (! PlayerProfile.getInstance().isPurchased() )
      {
         // Math.abs counts a clock set back the same as time moving forward; 750000 ms is 12.5
         // minutes that must pass after install.
         long timeFromInstall = Math.abs(System.currentTimeMillis() - PlayerProfile.getInstance().getInstallDate().getTime());
         if (timeFromInstall >= 750000L)
         {
           if ( SaveData.getInstance().getLastPromoInterstitialShown() != null)
           {
             // Someone has claim the bonus once already.
             long timeFromLastBonus = Math.abs(System.currentTimeMillis() - SaveData.getInstance().getLastPromoInterstitialShown().getTime());
             if (timeFromLastBonus < 750000L)
             {
               return available;
             }

             long timeFrom24Hour = Math.abs(System.currentTimeMillis() - SaveData.getInstance().getLastPromoInterstitialShown().getTime());
             // Resetting the count here is a side effect of the check: 25 hours after the last
             // claim, the stored count goes to 0 before it is read below.
             if (timeFrom24Hour >= 24*60*60*1000L )
             {
                // A day after the last bonus the count starts over
                SaveData.getInstance().setInterstitialsShownToday(0);
             }
           }

           int RoundClaimLeft = SaveData.getInstance().getInterstitialsShownToday();

           // With 95 claims counted the bonus is still available; at 96 it stays unavailable until
           // a day has passed since the last claim.
           if ( RoundClaimLeft < 96 )
           {
               available = true;
           }
         }
      }
      return available;
   }


   public void tryCollect()
   {
      if (isAvailable() && !isPending())
      {
         if (PlayerProfile.getInstance().isTutorialCompleted())
         {
            show();
         }
         else
         {
            // Before the tutorial is finished, the interstitial is queued instead of shown.
            ServiceLocator.getInstance().getInterstitialEvent().queue();
         }
      }
   }


   public abstract boolean isPending();

   public abstract boolean isEnabled();

   public abstract void start();

   public abstract void show();

   public abstract boolean tryShow();

   public abstract void stop();

   public boolean requestCollect()
   {
      boolean ready = false;

      // While the reminder is active nothing is attempted and false is returned.
      if ( !getActive() )
      {
         if (! PlayerProfile.getInstance().isPurchased() && isAvailable())
         {
            if (PlayerProfile.getInstance().isTutorialCompleted())
            {
               ready = tryShow();
            }
            else
            {
               final BonusReminder self = this;
               ServiceLocator.getInstance().getInterstitialEvent().show(new InterstitialCallback()
               {
                  public void onShown()
                  {
                     self.claim();
                  }


                  public void onDismissed()
                  {
                     self.unclaim();
                  }
               });

               // Reports whether the interstitial is visible right after the show request, not
               // whether it was claimed.
               ready = ServiceLocator.getInstance().getInterstitialEvent().isVisible();
            }
         }
      }

      return ready;
   }


   public boolean isClaimed()
   {
      return claimed;
   }


   public void claim()
   {
      if (ServiceLocator.getInstance().getBannerService() != null)
      {
         if (ServiceLocator.getInstance().getBannerService().isOfferShowing())
         {
            ServiceLocator.getInstance().getBannerService().hideOffer();
            offerHidden = true;
         }
      }

      if (ServiceLocator.getInstance().getAudioService() != null)
      {
         ServiceLocator.getInstance().getAudioService().stopMusic();
      }

      SaveData saveData = SaveData.getInstance();
      // These two saved values drive the spacing and the daily limit in isAvailable.
      saveData.setInterstitialsShownToday(saveData.getInterstitialsShownToday() + 1);
      saveData.setLastPromoInterstitialShown(new Date());

      PlayerProfile.getInstance().setRated(false);

      claimed = true;
   }


   /**
    * Only the claimed flag, the session and any offer hidden by claim are rolled back. The count and time saved by claim stay
    * as they are, and the reminder is shown again.
    */
   public void unclaim()
   {
      if (offerHidden && ServiceLocator.getInstance().getBannerService() != null)
      {
         ServiceLocator.getInstance().getBannerService().showOffer();
      }
      // Cleared even when no banner service exists, so a later unclaim cannot show an offer that
      // claim did not hide.
      offerHidden = false;

      if (ServiceLocator.getInstance().getAudioService() != null)
      {
         ServiceLocator.getInstance().getAudioService().resumeMusic();
      }

      claimed = false;

      show();
   }
}
