// Stand-in for the Bukkit API.
package org.bukkit.entity;

public interface Damageable extends Entity {
	void damage(double amount, Entity source);

	double getHealth();
}
