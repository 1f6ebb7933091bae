// Spigot 1.8.8 API stand-in.
package org.bukkit.util;

/**
 * No equals or hashCode, so vectors compare by identity, unlike Bukkit's.
 */
public class Vector implements Cloneable {
	protected double x, y, z;
	public Vector() {}
	public Vector(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
	public Vector setY(double y) { this.y = y; return this; }
	public Vector multiply(double m) { x *= m; y *= m; z *= m; return this; }
	public Vector add(Vector v) { x += v.x; y += v.y; z += v.z; return this; }
	public Vector normalize() { return multiply(1 / Math.sqrt(x * x + y * y + z * z)); }

	public Vector clone() {
		try { return (Vector) super.clone(); } catch (CloneNotSupportedException e) { throw new Error(e); }
	}
}
