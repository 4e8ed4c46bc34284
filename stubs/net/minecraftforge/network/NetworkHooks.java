// Stand-in for Forge 47 (not Forge's code): opens a menu on the server, then does what the client
// does on the packet: builds its menu from the extra data through the menu type, and the screen
// MenuScreens has for that type. The player keeps both.
package net.minecraftforge.network;

import java.util.function.Consumer;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class NetworkHooks {
    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        openScreen(player, provider, buf -> buf.m_130064_(pos));
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraData) {
        int id = player.nextContainerCounter();
        AbstractContainerMenu menu = provider.m_7208_(id, player.m_150109_(), player);
        if (menu == null) return;
        FriendlyByteBuf buf = new FriendlyByteBuf();
        extraData.accept(buf);
        player.f_36096_ = menu;

        player.clientMenu = menu.m_6772_().create(id, player.m_150109_(), buf);
        player.screen = MenuScreens.create(menu.m_6772_(), player.clientMenu, player.m_150109_(), provider.m_5446_());
    }
}
