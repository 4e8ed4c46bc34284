/*
 * Builds the server config spec once in a static initializer. The Server constructor defines four
 * integer settings under a "hub" section, and the spec is built afterwards so that it contains
 * them.
 */
package com.talletra.logichest.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    public static final ForgeConfigSpec SERVER_SPEC;
    public static final Server SERVER;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        SERVER = new Server(b);
        SERVER_SPEC = b.build();
    }

    public static class Server {
        public final ForgeConfigSpec.IntValue keyCraftTimeTicks;
        public final ForgeConfigSpec.IntValue maxLinkedSorters;
        public final ForgeConfigSpec.IntValue transfersPerCycle;
        public final ForgeConfigSpec.IntValue hopperCooldownTicks;

        Server(ForgeConfigSpec.Builder b) {
            b.push("hub");
            keyCraftTimeTicks = b.comment("How long it takes the Hub to craft a Link Key (in ticks). 20 ticks = 1 second.")
                .defineInRange("keyCraftTimeTicks", 600, 1, 20000);
            maxLinkedSorters = b.comment("Maximum number of Sorters that can be linked to a single Hub.")
                .defineInRange("maxLinkedSorters", 8, 1, 512);
            transfersPerCycle = b.comment("How many separate sorter transfers the Hub may attempt each cooldown cycle.")
                .defineInRange("transfersPerCycle", 3, 1, 64);
            hopperCooldownTicks = b.comment("Ticks between transfer cycles. Vanilla hopper is 8.")
                .defineInRange("hopperCooldownTicks", 8, 8, 64);
            b.pop();
        }
    }
}
