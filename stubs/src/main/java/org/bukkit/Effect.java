// Spigot 1.8.8 API stand-in.
package org.bukkit;

public enum Effect { SMOKE }
