// Stand-in for Minecraft 1.20.1 (not the game's code): the screen the client builds for each menu type.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    public static <M extends AbstractContainerMenu, U extends AbstractContainerScreen<?>> void m_96206_(
            MenuType<? extends M> type, ScreenConstructor<M, U> constructor) {
        if (SCREENS.putIfAbsent(type, constructor) != null) throw new IllegalStateException("Duplicate attempt to register a screen for " + type);
    }

    /** Null when no screen is registered for the type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static AbstractContainerScreen<?> create(MenuType<?> type, AbstractContainerMenu menu, Inventory inventory, Component title) {
        // The game's create builds the menu and opens the screen itself; this stub only constructs
        // and returns the screen.
        ScreenConstructor constructor = SCREENS.get(type);
        return constructor == null ? null : constructor.m_96214_(menu, inventory, title);
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends AbstractContainerScreen<?>> {
        U m_96214_(T menu, Inventory inventory, Component title);
    }
}
