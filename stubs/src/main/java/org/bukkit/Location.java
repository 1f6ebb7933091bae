// Spigot 1.8.8 API stand-in.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.util.Vector;

public class Location implements Cloneable {
	private World world;
	private double x, y, z;
	private float yaw, pitch;
	public Location(World w, double x, double y, double z) { this(w, x, y, z, 0, 0); }
	public Location(World w, double x, double y, double z, float yaw, float pitch) { world = w; this.x = x; this.y = y; this.z = z; this.yaw = yaw; this.pitch = pitch; }
	public World getWorld() { return world; }
	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
	public float getYaw() { return yaw; }
	public float getPitch() { return pitch; }
	public void setYaw(float f) { yaw = f; }
	public void setPitch(float f) { pitch = f; }
	public int getBlockX() { return (int) Math.floor(x); }
	public int getBlockY() { return (int) Math.floor(y); }
	public int getBlockZ() { return (int) Math.floor(z); }
	public Block getBlock() { return world.getBlockAt(getBlockX(), getBlockY(), getBlockZ()); }
	/**
	 * Ignores the worlds; real Bukkit throws when the two locations are in different worlds.
	 */
	public double distanceSquared(Location o) { return (x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) + (z - o.z) * (z - o.z); }
	public Location add(double x, double y, double z) { this.x += x; this.y += y; this.z += z; return this; }

	public Vector getDirection() {
		double ry = Math.toRadians(yaw), rp = Math.toRadians(pitch);
		return new Vector(-Math.cos(rp) * Math.sin(ry), -Math.sin(rp), Math.cos(rp) * Math.cos(ry));
	}

	public Location clone() {
		try { return (Location) super.clone(); } catch (CloneNotSupportedException e) { throw new Error(e); }
	}
}
