// Stand-in for Minecraft's FoodData: a player's food level (0..20), saturation (up to the food level) and exhaustion.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;

    public void eat(FoodProperties food) {
        foodLevel = Math.clamp(foodLevel + food.nutrition(), 0, 20);
        saturationLevel = Math.clamp(saturationLevel + food.saturation(), 0.0F, foodLevel);
    }

    public boolean needsFood() {
        return foodLevel < 20;
    }

    public void addExhaustion(float exhaustion) {
        exhaustionLevel = Math.min(exhaustionLevel + exhaustion, 40.0F);
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public float getSaturationLevel() {
        return saturationLevel;
    }
}
