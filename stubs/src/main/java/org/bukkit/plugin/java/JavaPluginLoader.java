// Spigot 1.8.8 API stand-in.
package org.bukkit.plugin.java;

import java.io.*;
import java.net.*;
import org.bukkit.Server;
import org.bukkit.plugin.*;

public final class JavaPluginLoader implements PluginLoader {
	static final ThreadLocal<Object[]> pending = new ThreadLocal<>();
	final Server server;
	final File folder;
	public JavaPluginLoader(Server server, File pluginsFolder) { this.server = server; folder = pluginsFolder; }
	static InputStream open(URL u) throws IOException { URLConnection c = u.openConnection(); c.setUseCaches(false); return c.getInputStream(); }

	public Plugin loadPlugin(File file) throws Exception {
		URLClassLoader cl = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader()) {
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				synchronized (getClassLoadingLock(name)) {
					Class<?> c = findLoadedClass(name);
					try {
						return c != null ? c : findClass(name);
					} catch (ClassNotFoundException e) {
						return super.loadClass(name, resolve);
					}
				}
			}
		};

		try (InputStream in = open(cl.findResource("plugin.yml"))) {
			PluginDescriptionFile d = new PluginDescriptionFile(in);
			pending.set(new Object[] { this, d, cl });
			return (Plugin) cl.loadClass(d.getMain()).getDeclaredConstructor().newInstance();
		} finally {
			pending.remove();
		}
	}

	public void enablePlugin(Plugin plugin) {
		JavaPlugin p = (JavaPlugin) plugin;
		if (!p.enabled) {
			p.enabled = true;
			p.onEnable();
		}
	}

	public void disablePlugin(Plugin plugin) {
		JavaPlugin p = (JavaPlugin) plugin;
		if (p.enabled) try {
			p.enabled = false;
			p.onDisable();
		} catch (Throwable t) {
			p.getLogger().severe("Error occurred while disabling " + p.getName() + ": " + t);
		}
	}
}
