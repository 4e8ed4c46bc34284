// Stand-in for Minecraft 1.20.1 (not the game's code): a world that holds block states and block
// entities, ticks them, keeps a recipe manager and the stacks dropped in it. Positions the host
// marks unloaded read as air with no block entity and do not tick.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create("dimension", new ResourceLocation("minecraft", "overworld"));

    public final boolean f_46443_;
    public final List<ItemStack> droppedStacks = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Set<BlockPos> unloaded = new HashSet<>();
    private final RecipeManager recipeManager = new RecipeManager();
    private final RegistryAccess registryAccess = new RegistryAccess();
    private long gameTime;

    public Level(boolean clientSide) { this.f_46443_ = clientSide; }

    public boolean m_46805_(BlockPos pos) { return !unloaded.contains(pos); }

    public void setLoaded(BlockPos pos, boolean loaded) {
        if (loaded) unloaded.remove(pos);
        else unloaded.add(pos);
    }

    public BlockState m_8055_(BlockPos pos) {
        BlockState state = m_46805_(pos) ? blocks.get(pos) : null;
        return state == null ? Blocks.AIR.m_49966_() : state;
    }

    public BlockEntity m_7702_(BlockPos pos) { return m_46805_(pos) ? blockEntities.get(pos) : null; }

    /**
     * Sets the state, runs the old block's onRemove, then gives an entity block its block entity:
     * a new one, or the one already there with the new state.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        BlockState old = m_8055_(pos);
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        old.m_60734_().m_6810_(old, this, pos, state, false);
        if (state.m_60734_() instanceof EntityBlock entityBlock) {
            BlockEntity existing = blockEntities.get(pos);
            if (existing != null) existing.setBlockState(state);
            else {
                BlockEntity created = entityBlock.m_142194_(pos, state);
                if (created != null) setBlockEntity(created);
            }
        }
        return true;
    }

    public boolean m_7471_(BlockPos pos, boolean moving) {
        return m_7731_(pos, Blocks.AIR.m_49966_(), 3);
    }

    /** Puts a block entity in the level, replacing any at its position, and gives it its level. */
    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntity.m_142339_(this);
        blockEntities.put(blockEntity.m_58899_(), blockEntity);
    }

    public void removeBlockEntity(BlockPos pos) { blockEntities.remove(pos); }

    /** The stand-in has no clients to tell. */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) { }

    public ResourceKey<Level> m_46472_() { return OVERWORLD; }

    public long m_46467_() { return gameTime; }

    public RecipeManager m_7465_() { return recipeManager; }

    public RegistryAccess m_9598_() { return registryAccess; }

    /** One game tick: the time advances, then each loaded block entity runs its block's ticker. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        gameTime++;
        for (BlockEntity be : List.copyOf(blockEntities.values())) {
            BlockPos pos = be.m_58899_();
            if (m_7702_(pos) != be || !(be.m_58900_().m_60734_() instanceof EntityBlock block)) continue;
            BlockEntityTicker ticker = block.m_142354_(this, be.m_58900_(), (BlockEntityType) be.getType());
            if (ticker != null) ticker.m_155252_(this, pos, be.m_58900_(), be);
        }
    }
}
