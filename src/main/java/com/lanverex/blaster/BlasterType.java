/*
 * Holds one fixed row of ranged-weapon stats per constant, read through plain accessors; the bolt
 * renderer uses the id to look up the weapon's model and gives the ship cannon no muzzle offset.
 */
package com.lanverex.blaster;

/** Every ranged weapon in one table. */
public enum BlasterType {
    //           id                 dmg  cd  heat   spread  bolt
    HEAVY_PISTOL   ("heavy_pistol",    9f, 10, 0.24f, 0.5f, 0xFF2A1A),
    /**
     * Suppose each shot goes through BlasterState.fired every 4 ticks. Cooling then sheds 0.05
     * between shots, so heat rises by a net 0.035 per shot. Heat first reaches 1 on shot 28 (0.085
     * + 27 × 0.035 ≥ 1), which starts the 50-tick lockout.
     */
    ASSAULT_CARBINE("assault_carbine", 5f,  4, 0.085f,2.4f, 0xFF2A1A),
    TROOPER_PISTOL ("trooper_pistol",  6f,  6, 0.13f, 1.1f, 0x2F7BFF),
    DC15           ("dc15",            8f,  7, 0.15f, 0.35f,0x2F7BFF),
    F11D           ("f11d",            5.5f,4, 0.08f, 1.6f, 0xFF2A1A),
    /** Ship-mounted cannon; builds no heat. */
    SHIP_CANNON    ("ship_cannon",     14f, 3, 0f,    0.25f,0xFF2A1A);

    private final String id;
    private final float damage;
    private final int intervalTicks;
    private final float heatPerShot;
    private final float spreadDegrees;
    /**
     * Packed 24-bit RGB, with red in the high byte.
     */
    private final int boltRgb;

    BlasterType(String id, float damage, int intervalTicks, float heatPerShot, float spreadDegrees, int boltRgb) {
        this.id = id;
        this.damage = damage;
        this.intervalTicks = intervalTicks;
        this.heatPerShot = heatPerShot;
        this.spreadDegrees = spreadDegrees;
        this.boltRgb = boltRgb;
    }

    public String id() { return id; }
    public float damage() { return damage; }
    public int intervalTicks() { return intervalTicks; }
    public float heatPerShot() { return heatPerShot; }
    public float spreadDegrees() { return spreadDegrees; }
    public int boltRgb() { return boltRgb; }
}
