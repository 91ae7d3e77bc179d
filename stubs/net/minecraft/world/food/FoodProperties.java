// Stand-in for Minecraft's FoodProperties: the hunger and saturation a food restores, and whether it can be eaten when full.
package net.minecraft.world.food;

public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat) {
    public static class Builder {
        private int nutrition;
        private float saturationModifier;

        public Builder nutrition(int nutrition) {
            this.nutrition = nutrition;
            return this;
        }

        /** Saturation restored is nutrition x modifier x 2. */
        public Builder saturationModifier(float saturationModifier) {
            this.saturationModifier = saturationModifier;
            return this;
        }

        public FoodProperties build() {
            // Never always-edible here; Minecraft's builder can set it.
            return new FoodProperties(nutrition, nutrition * saturationModifier * 2.0F, false);
        }
    }
}
