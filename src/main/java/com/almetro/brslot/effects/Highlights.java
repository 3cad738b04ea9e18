/*
 * Service contract for showing pip highlights by index, highlighting the inactive lines, or
 * clearing them.
 */
package com.almetro.brslot.effects;

import com.almetro.framework.services.Service;

public interface Highlights extends Service {

     public abstract void highlight(int[] indices);

     public abstract void highlightRemaining();

     public abstract void clear();
}
