// Stand-in for Minecraft's BlockState: only whether it is air.
package net.minecraft.world.level.block.state;

public record BlockState(boolean isAir) {
}
