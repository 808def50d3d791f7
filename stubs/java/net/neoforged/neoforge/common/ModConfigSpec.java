// Stand-in for NeoForge ModConfigSpec: a TOML config layout of sections and values with ranges and validators.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    public List<ConfigValue<?>> getValues() {
        return values;
    }

    @Override
    public void acceptConfig(UnmodifiableConfig data) {
        for (ConfigValue<?> v : values) v.accept(data.get(v.path));
    }

    @Override
    public void writeDefaults(CommentedConfig config) {
        for (ConfigValue<?> v : values) {
            config.set(v.path, v.getDefault());
            if (v.comment != null) config.setComment(v.path, v.comment);
        }
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        @Nullable private String comment;

        /**
         * A pending comment is not taken as the section's comment here, so it passes to the next
         * value; NeoForge attaches it to the section and clears it.
         */
        public Builder push(String section) {
            currentPath.add(section);
            return this;
        }

        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        private List<String> path(List<String> key) {
            List<String> p = new ArrayList<>(currentPath);
            p.addAll(key);
            return p;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }

        public IntValue defineInRange(String key, int def, int min, int max) {
            String c = (comment == null ? "" : comment + "\n") + "Range: " + min + " ~ " + max;
            return add(new IntValue(path(List.of(key)), def, min, max, c));
        }

        public BooleanValue define(String key, boolean def) {
            return add(new BooleanValue(path(List.of(key)), def, comment));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(List<String> key, Supplier<List<? extends T>> def,
                                                                        Predicate<Object> elementValidator) {
            Predicate<Object> valid = raw -> raw instanceof List<?> l && l.stream().allMatch(elementValidator);
            return add(new ConfigValue<List<? extends T>>(path(key), def, valid, comment) {
                @Override
                @SuppressWarnings("unchecked")
                List<? extends T> convert(Object raw) {
                    return List.copyOf((List<? extends T>) raw);
                }
            });
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        private final Supplier<T> def;
        private final Predicate<Object> validator;
        @Nullable final String comment;
        @Nullable private T value;

        ConfigValue(List<String> path, Supplier<T> def, Predicate<Object> validator, @Nullable String comment) {
            this.path = List.copyOf(path);
            this.def = def;
            this.validator = validator;
            this.comment = comment;
        }

        public List<String> getPath() {
            return path;
        }

        public T getDefault() {
            return def.get();
        }

        /** The loaded value; before the config file is read, the default. */
        @Override
        public T get() {
            return value != null ? value : getDefault();
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return (T) raw;
        }

        void accept(@Nullable Object raw) {
            value = raw != null && validator.test(raw) ? convert(raw) : null;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int def, int min, int max, String comment) {
            super(path, () -> def, raw -> raw instanceof Number n && n.longValue() == n.doubleValue()
                    && n.longValue() >= min && n.longValue() <= max, comment);
        }

        @Override
        Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean def, @Nullable String comment) {
            super(path, () -> def, raw -> raw instanceof Boolean, comment);
        }
    }
}
