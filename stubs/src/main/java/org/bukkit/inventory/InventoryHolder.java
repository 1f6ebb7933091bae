// Spigot 1.8.8 API stand-in.
package org.bukkit.inventory;

public interface InventoryHolder {}
