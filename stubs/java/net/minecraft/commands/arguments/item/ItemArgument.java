// Stand-in for Minecraft ItemArgument: an item id typed as a command argument ("diamond" or "minecraft:diamond").
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.arguments.ResourceArgument;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemArgument implements ArgumentType<ItemInput> {
    private final Registry<Item> items;

    private ItemArgument(CommandBuildContext context) {
        this.items = context.registries().registryOrThrow(Registries.ITEM);
    }

    public static ItemArgument item(CommandBuildContext context) {
        return new ItemArgument(context);
    }

    /**
     * Only an id is parsed; vanilla ItemArgument also parses item data written after the id, which
     * this stub leaves unread.
     */
    public static ItemInput getItem(CommandContext<?> context, String name) {
        return context.getArgument(name, ItemInput.class);
    }

    @Override
    public ItemInput parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        ResourceLocation id = ResourceArgument.readId(reader);
        if (!items.containsKey(id)) {
            reader.setCursor(start);
            throw CommandSyntaxException.create("Unknown item '" + id + "'", reader);
        }
        return new ItemInput(items.get(id));
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        return ResourceArgument.suggestIds(items.keySet(), builder);
    }
}
