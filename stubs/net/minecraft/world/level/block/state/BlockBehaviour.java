// Stand-in for Minecraft 1.20.1 (not the game's code): what every block does by default, and the
// properties a block is built from.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** A block entity goes with its block when another block takes its place. */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        if (!state.m_60713_(newState.m_60734_())) level.removeBlockEntity(pos);
    }

    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    public static class Properties {
        MapColor mapColor;
        float strength;
        /**
         * Null until set in this stub, where the game starts every block with the stone sound.
         */
        SoundType soundType;
        boolean canOcclude = true;

        public static Properties m_284310_() { return new Properties(); }

        public Properties m_284180_(MapColor mapColor) {
            this.mapColor = mapColor;
            return this;
        }

        /**
         * The game sets both destroy time and explosion resistance from this value; this stub
         * keeps only the one number.
         */
        public Properties m_60978_(float strength) {
            this.strength = strength;
            return this;
        }

        public Properties m_60918_(SoundType soundType) {
            this.soundType = soundType;
            return this;
        }

        public Properties m_60955_() {
            this.canOcclude = false;
            return this;
        }
    }
}
