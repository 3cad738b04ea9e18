/*
 * Holds a symbol's index, an optional multiplier-values flag that defaults to false, and an
 * optional inline list of Number entries that describe how values are drawn on the symbol.
 */
package com.almetro.brslot.config;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Symbol")
public class SymbolConfig {
    @Attribute(name = "index")
    private int index;
    @Attribute(name = "multiplierValues", required = false)
    private boolean multiplierValues;

    /**
     * Null rather than empty when the symbol has no Number children.
     */
    @ElementList(name = "Number", required = false, inline = true)
    private List<NumberConfig> numbers;

    public int getIndex() {
        return index;
    }

    public boolean hasMultiplierValues() {
        return multiplierValues;
    }

    public List<NumberConfig> getNumbers() {
        return numbers;
    }
}
