// Stand-in for NeoForge FML ModConfig: one registered config of a mod, and its file name.
package net.neoforged.fml.config;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER, STARTUP
    }

    private final Type type;
    private final IConfigSpec spec;
    private final String fileName;

    public ModConfig(Type type, IConfigSpec spec, String modId) {
        this.type = type;
        this.spec = spec;
        this.fileName = modId + "-" + type.name().toLowerCase(java.util.Locale.ROOT) + ".toml";
    }

    public Type getType() {
        return type;
    }

    public IConfigSpec getSpec() {
        return spec;
    }

    public String getFileName() {
        return fileName;
    }
}
