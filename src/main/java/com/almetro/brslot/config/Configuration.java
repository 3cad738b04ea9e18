/*
 * Reads data/configuration.xml once, in the static initializer, into the single Configuration
 * instance that holds the Common section and the list of games. The initializer calls Gdx.files,
 * so libGDX must be set up before this class is first touched. Other code reaches the parsed tree
 * through getInstance.
 */
package com.almetro.brslot.config;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter.OutputType;

import java.io.InputStream;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

@Root(name = "Configuration")
public class Configuration {

	private static final String configPath = "data/configuration.xml";
	public static final Configuration instance;

	// instantiate on startup to ready our main data structure
	static {
		final FileHandle handle = Gdx.files.internal(configPath);
		final Serializer serializer = new Persister();

		// A read or parse failure is rethrown as RuntimeException from the static initializer, so
		// class initialization fails and later uses of the class throw NoClassDefFoundError.
		try (InputStream in = handle.read()) {
			instance = serializer.read(Configuration.class, in);
		} catch (Exception e) {
			throw new RuntimeException("Error reading configuration", e);
		}		
	}	
	
	@Element(name = "Common")
	private Common common;

	@ElementList(inline = true, name = "Game")
	private List<Game2> games;
	
	
	public Common getCommon() {
		return common;
	}

	public List<Game2> getGames() {
		return games;
	}

	/**
	 * Private, so the only instance is the one the Persister creates reflectively during static
	 * initialization.
	 */
	private Configuration() {
	}

	/**
	 * @return singleton Configuration instance
	 */
	public static Configuration getInstance() {
		return instance;
	}

	/**
	 * Dumps the whole parsed tree as indented JSON through libGDX Json, which keeps objects that
	 * fit within 300 columns on a single line.
	 */
	public static String toPrettyJson() {
		return new Json(OutputType.json).prettyPrint(instance, 300);
	}
}
