/*
 * Describes the paytable screen. It holds a required background image name and the symbol and
 * instruction lists in document order.
 */
package com.almetro.brslot.config;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "PaytableConfiguration")
public class PaytableConfiguration {

	@Attribute(name = "backgroundImage")
	private String backgroundImage;

	@ElementList(inline = true, name = "Symbol")
	private List<SymbolConfig> symbols;

	@ElementList(inline = true, name = "Instruction")
	private List<Instruction> instructions;

	public String getBackgroundImage() {
		return backgroundImage;
	}

	public List<SymbolConfig> getSymbols() {
		return symbols;
	}

	public List<Instruction> getInstructions() {
		return instructions;
	}
}
