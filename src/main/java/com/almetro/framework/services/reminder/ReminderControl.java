/*
 * Declares a service-style reminder that reports whether it is ready and can be shown or hidden.
 */
package com.almetro.framework.services.reminder;

import com.almetro.framework.services.Service;

public interface ReminderControl extends Service
{
   boolean isReady();

   void show();

   void hide();
}
