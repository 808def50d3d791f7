// Stand-in for Minecraft CommandBuildContext: the registries that argument types look ids up in.
package net.minecraft.commands;

import net.minecraft.core.RegistryAccess;

public record CommandBuildContext(RegistryAccess registries) {}
