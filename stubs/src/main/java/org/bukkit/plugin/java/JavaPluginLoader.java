// Spigot 1.8.8 API stand-in.
package org.bukkit.plugin.java;

import java.io.*;
import java.net.*;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.Server;
import org.bukkit.plugin.*;

public final class JavaPluginLoader implements PluginLoader {
	static final ThreadLocal<Object[]> pending = new ThreadLocal<>();
	final Server server;
	final File folder;
	final List<PluginClassLoader> loaders = new CopyOnWriteArrayList<>();
	public JavaPluginLoader(Server server, File pluginsFolder) { this.server = server; folder = pluginsFolder; }
	static InputStream open(URL u) throws IOException { URLConnection c = u.openConnection(); c.setUseCaches(false); return c.getInputStream(); }

	/** A plug-in's classes: its own jar first, then the server, then the other loaded plug-ins. */
	final class PluginClassLoader extends URLClassLoader {
		PluginClassLoader(File file) throws MalformedURLException { super(new URL[] { file.toURI().toURL() }, JavaPluginLoader.class.getClassLoader()); }

		Class<?> own(String name) throws ClassNotFoundException {
			synchronized (getClassLoadingLock(name)) {
				Class<?> c = findLoadedClass(name);
				return c != null ? c : findClass(name);
			}
		}

		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			try {
				return own(name);
			} catch (ClassNotFoundException e) {
				try {
					return super.loadClass(name, resolve);
				} catch (ClassNotFoundException x) {
					for (PluginClassLoader l : loaders) if (l != this) try {
						return l.own(name);
					} catch (ClassNotFoundException y) { /* next plug-in */ }
					throw x;
				}
			}
		}
	}

	public Plugin loadPlugin(File file) throws Exception {
		PluginClassLoader cl = new PluginClassLoader(file);
		try (InputStream in = open(cl.findResource("plugin.yml"))) {
			PluginDescriptionFile d = new PluginDescriptionFile(in);
			pending.set(new Object[] { this, d, cl });
			Plugin p = (Plugin) cl.loadClass(d.getMain()).getDeclaredConstructor().newInstance();
			loaders.add(cl);
			return p;
		} finally {
			pending.remove();
		}
	}

	public void enablePlugin(Plugin plugin) {
		JavaPlugin p = (JavaPlugin) plugin;
		if (!p.enabled) {
			p.enabled = true;
			// An exception from onEnable reaches the caller and no enable event is fired; Spigot
			// logs the error and fires PluginEnableEvent.
			p.onEnable();
		}
	}

	public void disablePlugin(Plugin plugin) {
		JavaPlugin p = (JavaPlugin) plugin;
		if (p.enabled) try {
			p.enabled = false;
			// No disable event is fired and the class loader stays in the shared list; Spigot
			// fires PluginDisableEvent and drops the loader.
			p.onDisable();
		} catch (Throwable t) {
			p.getLogger().severe("Error occurred while disabling " + p.getName() + ": " + t);
		}
	}
}
