/*
 * Describes a sound tied to a reel stop: the symbols that trigger it, an optional sound name, the
 * phase as a PlayType, two flags, and a handler class. The handler's StopSoundListener instance is
 * created only when it is first requested.
 */
package com.almetro.brslot.config;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

import com.almetro.brslot.sound.StopSoundListener;

@Root(name = "StopSound")
public class StopSoundConfig {
    @Attribute(name = "triggeringSymbols")
    private int[] triggeringSymbols;
    @Attribute(name = "soundName", required = false)
    private String soundName;
    @Attribute(name = "playType")
    private PlayType playType;
    @Attribute(name = "unique")
    private boolean unique;
    @Attribute(name = "playOnReelStop")
    private boolean playOnReelStop;
    /**
     * Simple converts the attribute's class name into a Class object during parsing.
     */
    @Attribute(name = "handlerClass")
    private Class handlerClass;

    private StopSoundListener handler;
    private Set<Integer> triggeringSymbolSet;

    public Set<Integer> getTriggeringSymbolSet() {
        // Built once from the int array into an unmodifiable set, so duplicate symbols collapse
        // into one entry and callers cannot change the set.
        if (triggeringSymbolSet == null) {
            final Set<Integer> s = new HashSet<>();
            for (final int t : triggeringSymbols) {
                s.add(t);
            }
            triggeringSymbolSet = Collections.unmodifiableSet(s);
        }
        return triggeringSymbolSet;
    }

    public String getSoundName() {
        return soundName;
    }

    public PlayType getPlayType() {
        return playType;
    }

    public boolean isUnique() {
        return unique;
    }

    public boolean isPlayOnReelStop() {
        return playOnReelStop;
    }

    public StopSoundListener getSoundHandler() {
        if (handler == null) {
            try {
                // The handler is created on the first call with the no-argument constructor and
                // then cached. Any reflection failure is rethrown wrapped in a RuntimeException,
                // and so is a class that does not implement StopSoundListener, since that
                // ClassCastException is caught inside the try.
                handler = (StopSoundListener) handlerClass.newInstance();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
        return handler;
    }
}
