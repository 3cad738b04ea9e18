/*
 * Shows toasts, a custom image toast and alert dialogs for the game. Each one is built inside a
 * Runnable posted to a single Handler, so the UI work runs on that Handler's thread whatever
 * thread the caller is on. The Handler binds to the Looper of the thread that constructs this
 * service, so construction has to happen on a thread with a Looper, normally the main thread.
 * showPopup, showComingSoonAlert and the two prompts all funnel into showImagePopup, showAlert or
 * showDialog. Dialog buttons are wired from NotificationHandler objects: getChannel gives the
 * button label and clear runs on click.
 */
package com.almetro.framework.services.android.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.almetro.brslot.R;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.services.notification.NotificationHandler;
import com.almetro.framework.services.notification.NotificationService;
import com.almetro.framework.text.Localization;

public class AndroidPopupService implements NotificationService
{
   final Context context;

   private final Handler handler = new Handler();

   public AndroidPopupService(Context context)
   {
      this.context = context;
   }

   @Override
   public void showMessage(final CharSequence message)
   {
      // showMessage and showToast differ only in duration: short here, long in showToast.
      handler.post(new Runnable()
      {
         @Override
         public void run()
         {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
         }
      });
   }

   @Override
   public void showToast(final CharSequence message)
   {
      handler.post(new Runnable()
      {
         @Override
         public void run()
         {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
         }
      });
   }

   @Override
   public void showPopup(String title, String message, Object... args)
   {
      // A null image name makes showImagePopup skip the drawable lookup and keep the layout's
      // default image.
      showImagePopup(title, message, null, args);
   }

   @Override
   public void showImagePopup(final String title, final String message, final String imageName, final Object... args)
   {
      handler.post(new Runnable()
      {
         @Override
         public void run()
         {
            View customNotificationView = LayoutInflater.from(context).inflate(R.layout.popup_notification, null);

            TextView customTextView = (TextView) customNotificationView.findViewById(R.id.title_toast);
            customTextView.setText(title);

            customTextView = (TextView) customNotificationView.findViewById(R.id.text_toast);
            // message is a format pattern filled from args, so "%d coins" with args {5} shows "5
            // coins".
            customTextView.setText(String.format(message, args));

            if (imageName != null)
            {
               int resId = -1;

               try
               {
                  // Looks up the app's drawable named imageName. An unknown name leaves -1, and
                  // the layout's own image is kept.
                  resId = R.drawable.class.getField(imageName).getInt(null);
               }
               catch (Exception e)
               {
                  // ignore exceptions and use default
               }

               if (resId != -1)
               {
                  ImageView customImageView = (ImageView) customNotificationView.findViewById(R.id.image_toast);
                  customImageView.setImageDrawable(context.getResources().getDrawable(resId));
               }
            }

            // The toast is built from the inflated view rather than makeText, so the title, text
            // and image appear together, placed at the top centre and offset 10 pixels down.
            Toast toast = new Toast(context);
            toast.setView(customNotificationView);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 10);
            toast.show();
         }
      });
   }

   @Override
   public void showDialog(final String title, final String message, final String dismissLabel, final NotificationHandler positive, final NotificationHandler negative)
   {
      handler.post(new Runnable()
      {
         @Override
         public void run()
         {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(message);

            // dismissLabel and negative both fill the builder's single negative slot; when both
            // are given, the later setNegativeButton for negative replaces this dismiss button.
            if (dismissLabel != null)
            {
               builder.setNegativeButton(dismissLabel, new DialogInterface.OnClickListener()
               {
                  @Override
                  public void onClick(DialogInterface dialog, int id)
                  {
                     dialog.dismiss();
                  }
               });
            }

            if (positive != null)
            {
               // The handler's getChannel value labels the positive button and clear is its click
               // action; the AlertDialog closes itself after the click.
               String restoreTitle = positive.getChannel();
               builder.setPositiveButton(restoreTitle, new DialogInterface.OnClickListener()
               {
                  @Override
                  public void onClick(DialogInterface dialog, int id)
                  {
                     positive.clear();
                  }
               });
            }

            if (negative != null)
            {
               String buyText = negative.getChannel();
               builder.setNegativeButton(buyText, new DialogInterface.OnClickListener()
               {
                  @Override
                  public void onClick(DialogInterface dialog, int id)
                  {
                     negative.clear();
                  }
               });
            }

            AlertDialog alert = builder.create();
            alert.show();
         }
      });
   }

   @Override
   public void showComingSoonAlert()
   {
      // All three texts come from Localization keys, and the close label becomes the single
      // dismiss button.
      showAlert(Localization.localize("coming.soon.pop.up.title"), Localization.localize("coming.soon.pop.up.message"), Localization.localize("pop.up.close"));
   }

   @Override
   public void promptPlayGamesSignIn()
   {
      // The positive button labelled from "gpgs.login.button" starts the sign-in. With onClosed null, the
      // negative button is the plain cancel dismiss.
      NotificationHandler onConfirmed = new NotificationHandler()
      {
         public String getChannel()
         {
            return Localization.localize("gpgs.login.button");
         }

         public void clear()
         {
            ServiceLocator.getInstance().getAchievementService().signIn();
         }
      };

      NotificationHandler onClosed = null;
      String confirmLabel = Localization.localize("pop.up.cancel");
      // confirmLabel, the localized cancel text, is passed as dismissLabel, so it labels the plain
      // dismiss button.
      showDialog(Localization.localize("gpgs.login.required.title"), Localization.localize("gpgs.login.required.message"), confirmLabel, onConfirmed, onClosed);
   }

   @Override
   public void promptRateGame()
   {
      // The positive button opens the store page (reset on the notify service). With onClosed null, cancel only
      // dismisses the dialog.
      NotificationHandler onConfirmed = new NotificationHandler()
      {
         public String getChannel()
         {
            return Localization.localize("game.settings.rate.game.confirm");
         }

         public void clear()
         {
            ServiceLocator.getInstance().getSettingsService().rateNow();
         }
      };

      NotificationHandler onClosed = null;
      String confirmLabel = Localization.localize("pop.up.cancel");
      // As in promptPlayGamesSignIn, the cancel text is the dismissLabel and the confirm handler
      // supplies the positive button.
      showDialog(Localization.localize("game.settings.rate.game.title"), Localization.localize("game.settings.rate.game.message"), confirmLabel, onConfirmed, onClosed);
   }

   @Override
   public void showAlert(final String title, final String message, final String dismissLabel)
   {
      handler.post(new Runnable()
      {
         @Override
         public void run()
         {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(message);

            // Without a dismissLabel the alert is shown with no buttons at all.
            if (dismissLabel != null)
            {
               builder.setNegativeButton(dismissLabel, new DialogInterface.OnClickListener()
               {
                  public void onClick(DialogInterface dialog, int id)
                  {
                     dialog.dismiss();
                  }
               });
            }

            AlertDialog alert = builder.create();
            alert.show();
         }
      });
   }
}
