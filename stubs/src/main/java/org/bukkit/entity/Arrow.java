// Stand-in for the Bukkit API: an arrow in flight, with the entity that shot it.
package org.bukkit.entity;

public class Arrow implements Entity {
	private final LivingEntity shooter;
	private boolean dead;

	public Arrow(LivingEntity shooter) {
		this.shooter = shooter;
	}

	public LivingEntity getShooter() {
		return shooter;
	}

	public void remove() {
		dead = true;
	}

	public boolean isDead() {
		return dead;
	}
}
