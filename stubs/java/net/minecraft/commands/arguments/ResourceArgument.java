// Stand-in for Minecraft ResourceArgument: a registry id typed as a command argument, looked up in its registry.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public class ResourceArgument<T> implements ArgumentType<Holder.Reference<T>> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final Registry<T> registry;

    private ResourceArgument(CommandBuildContext context, ResourceKey<? extends Registry<T>> registryKey) {
        this.registryKey = registryKey;
        this.registry = context.registries().registryOrThrow(registryKey);
    }

    public static <T> ResourceArgument<T> resource(CommandBuildContext context, ResourceKey<? extends Registry<T>> registryKey) {
        return new ResourceArgument<>(context, registryKey);
    }

    /** Reads a namespaced id: the characters a-z 0-9 _ - . / and one colon. */
    public static ResourceLocation readId(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && "abcdefghijklmnopqrstuvwxyz0123456789_-./:".indexOf(reader.peek()) >= 0) reader.skip();
        String text = reader.getString().substring(start, reader.getCursor());
        ResourceLocation id = ResourceLocation.tryParse(text);
        if (id == null || text.isEmpty()) {
            reader.setCursor(start);
            throw CommandSyntaxException.create("Invalid ID", reader);
        }
        return id;
    }

    public static CompletableFuture<Suggestions> suggestIds(Iterable<ResourceLocation> ids, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (ResourceLocation id : ids) {
            // Typing only the path, such as zomb for minecraft:zombie, passes this check, but this
            // stub's SuggestionsBuilder then drops any text that does not start with what was
            // typed, so nothing is offered. In Minecraft the builder does not filter by prefix, so
            // the full id is suggested.
            if (id.toString().startsWith(typed) || id.getPath().startsWith(typed)) builder.suggest(id.toString());
        }
        return builder.buildFuture();
    }

    @Override
    public Holder.Reference<T> parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        ResourceLocation id = readId(reader);
        return registry.getHolder(id).orElseThrow(() -> {
            reader.setCursor(start);
            return CommandSyntaxException.create("Can't find element '" + id + "' of type '" + registryKey.location() + "'", reader);
        });
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        return suggestIds(registry.keySet(), builder);
    }

    @SuppressWarnings("unchecked")
    public static Holder.Reference<EntityType<?>> getEntityType(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        Holder.Reference<?> ref = context.getArgument(name, Holder.Reference.class);
        if (!ref.key().registry().equals(Registries.ENTITY_TYPE.location())) {
            throw new CommandSyntaxException("Element '" + ref.key().location() + "' is not an entity type");
        }
        return (Holder.Reference<EntityType<?>>) ref;
    }
}
