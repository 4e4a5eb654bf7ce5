/*
 * Holds a string-keyed map that mirrors the JSON file <data folder>/<name>.json. The constructor
 * loads the map, each setConfiguration call rewrites the whole file, and getConfiguration wraps a
 * value so it can be read back as a requested type. Header comments passed in are written as
 * #-prefixed lines before the JSON and dropped again on load. JSON numbers come back as Double, so
 * the wrapper converts them through the wrapper-to-primitive table at the end of the class.
 */
package vu.co.paulpkyou.endlessenchant;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.craftbukkit.libs.com.google.gson.Gson;
import org.bukkit.craftbukkit.libs.com.google.gson.GsonBuilder;
import org.bukkit.craftbukkit.libs.com.google.gson.reflect.TypeToken;
import org.bukkit.plugin.Plugin;

public class xConfiguration {
	
	private Map<String, Object> configuration = new LinkedHashMap<String, Object>();
	private String[] comments;
	private Plugin plugin;
	private String name;
	
	public xConfiguration(Plugin plugin) {
		// The single null comment is skipped on save, so these files get no header.
		this(plugin, "configuration", new String[]{null});
	}
	
	public xConfiguration(Plugin plugin, String name) {
		this(plugin, name, new String[]{null});
	}
	
	public xConfiguration(Plugin plugin, String name, String... comments) {
		this.comments = comments;
		this.plugin = plugin;
		this.name = name;
		this.loadConfiguration();
	}
	
	public File getConfigurationFile() {
		return new File(new File(this.plugin.getDataFolder() + "/").getAbsolutePath(), this.name + ".json");
	}
	
	/**
	 * Returns null for a null or absent key, but a key stored with a null value still yields a
	 * wrapper.
	 */
	public Configuration getConfiguration(String key) {
		Configuration response = null;
		if(key != null && this.configuration.containsKey(key)) {
			response = new Configuration(key, this.configuration.get(key));
		}
		return response;
	}
	
	public boolean hasConfiguration(String key) {
		if(key != null) {
			return this.configuration.containsKey(key);
		}
		return false;
	}
	
	/**
	 * Every call writes the file at once; a null key is ignored and nothing is saved.
	 */
	public void setConfiguration(String key, Object value) {
		if(key != null) {
			this.configuration.put(key, value);
			this.saveConfiguration();
		}
	}
	
	public void loadConfiguration() {
		File directory = new File(this.plugin.getDataFolder() + "/");
		if(!directory.exists()) {
			directory.mkdir();
		}
		// The map is cleared first, so a missing or empty file leaves an empty map rather than
		// earlier values.
		this.configuration.clear();
		File configuration = new File(directory.getAbsolutePath(), this.name + ".json");
		if(configuration.exists()) {
			String content = "";
			try {
				FileInputStream fis = new FileInputStream(configuration);
				BufferedReader reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
				String line = null;
				while((line = reader.readLine()) != null) {
					// Lines are joined with no separator, since whitespace between JSON tokens is
					// optional; # lines are dropped so the saved header never reaches Gson.
					if(line != "" && !line.startsWith("#")) {
						content += line;
					}
				}
				reader.close();
				fis.close();
			}catch(Exception ex) {ex.printStackTrace();}
			Gson GSON = new Gson();
			Map<String, Object> GSONMap = GSON.fromJson(content, new TypeToken<Map<String, Object>>(){}.getType());
			// Empty content parses to null, and then the cleared map is kept.
			if(GSONMap != null) {
				this.configuration = GSONMap;
			}
		}
	}
	
	public void saveConfiguration() {
		try {
			Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
			String JSON = GSON.toJson(this.configuration);
			File directory = new File(this.plugin.getDataFolder() + "/");
			if(!directory.exists()) {
				directory.mkdir();
			}
			File configuration = new File(directory.getAbsolutePath(), this.name + ".json");
			if(!configuration.exists()) {
				configuration.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(configuration, false);
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos, "UTF-8"));
			if(comments != null) {
				for(String comment : comments) {
					if(comment != null) {
						// A comment without # gets one, and line breaks are escaped so each
						// comment stays a single line that loadConfiguration skips.
						if(!comment.startsWith("#") && comment != "") {
							comment = "#" + comment;
						}
						writer.write(comment.replace("\r", "\\r").replace("\n", "\\n"));
						writer.write(String.format("%n"));
					}
				}
			}
			writer.write(JSON);
			writer.close();
			fos.close();
		}catch(Exception ex) {ex.printStackTrace();}
	}
	
	class Configuration {
		private String key;
		private Object value;
		public Configuration(String key, Object value) {
			this.key = key;
			this.value = value;
		}
		public String getKey() {
			return this.key;
		}
		/**
		 * Example: a stored Double 3.0 read as Integer fails the cast, getPrimitive gives int, so
		 * intValue is invoked and 3 is returned; String has no primitive, its name
		 * java.lang.String contains a dot, and null is returned.
		 */
		public <T>T getValue(Class<T> clazz) {
			if(this.value != null) {
				try {
					return clazz.cast(this.value);
				}catch(Exception e) {
					try {
						// JSON numbers load as Double; convert via e.g. intValue()
						if(this.value instanceof Double) {
							String method = getPrimitive(clazz).getName() + "Value";
							if(!method.contains(".")) {
								return clazz.cast(this.value.getClass().getMethod(method).invoke(this.value));
							}
						}
						return null;
					}catch(Exception ex) {
						return null;
					}
				}
			}else{
				return null;
			}
		}
	}
	
	/**
	 * Maps a wrapper class to its primitive and leaves primitives and unmapped classes unchanged.
	 */
	public Class<?> getPrimitive(Class<?> clazz) {
		return (!clazz.isPrimitive() && clazzez.containsKey(clazz) ? clazzez.get(clazz) : clazz);
	}
	
	private static Map<Class<?>, Class<?>> clazzez = new LinkedHashMap<Class<?>, Class<?>>();
	static {
		clazzez.put(Boolean.class, boolean.class);
		clazzez.put(Byte.class, byte.class);
		clazzez.put(Short.class, short.class);
		clazzez.put(Character.class, char.class);
		clazzez.put(Integer.class, int.class);
		clazzez.put(Long.class, long.class);
		clazzez.put(Float.class, float.class);
		clazzez.put(Double.class, double.class);
	}
}
