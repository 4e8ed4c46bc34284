// Stand-in for Forge 47 (not Forge's code): a config of int values. Its values fail until the host
// loads the config; the stand-in has no config file, so loading gives each value its default, and
// the host sets other values as Forge does from a world's serverconfig file.
package net.minecraftforge.common;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class ForgeConfigSpec {
    private final List<IntValue> values;

    private ForgeConfigSpec(List<IntValue> values) { this.values = values; }

    public List<IntValue> getValues() { return values; }

    public void load() { values.forEach(v -> v.set(v.defaultValue)); }

    public static class Builder {
        private final Deque<String> path = new ArrayDeque<>();
        private final List<IntValue> values = new ArrayList<>();

        public Builder push(String name) {
            path.addLast(name);
            return this;
        }

        public Builder pop() {
            path.removeLast();
            return this;
        }

        /** The comment goes into the config file, which the stand-in does not write. */
        public Builder comment(String... comment) { return this; }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            path.addLast(name);
            IntValue value = new IntValue(String.join(".", path), defaultValue);
            path.removeLast();
            values.add(value);
            return value;
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(List.copyOf(values)); }
    }

    public static class IntValue {
        public final String path;
        private final int defaultValue;
        private Integer value;

        IntValue(String path, int defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
        }

        public Integer get() {
            if (value == null) throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            return value;
        }

        public void set(Integer value) { this.value = value; }
    }
}
