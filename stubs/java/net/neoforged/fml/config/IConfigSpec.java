// Stand-in for NeoForge FML IConfigSpec: a config layout the host can fill from a file.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

public interface IConfigSpec {
    /** Takes each value from the data; a missing or refused value reads as its default. */
    void acceptConfig(UnmodifiableConfig data);

    /** Puts every default value and comment into the config, for a new file. */
    void writeDefaults(CommentedConfig config);
}
