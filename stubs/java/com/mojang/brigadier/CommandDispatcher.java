// Stand-in for Brigadier CommandDispatcher: registers command trees, parses input, executes and suggests.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private static final char ARGUMENT_SEPARATOR = ' ';

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public CommandDispatcher() {
    }

    /** Adds the command to the root, merging with an existing literal of the same name. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        // This returns the node now in the tree, which is the older literal when names merge; the
        // real register returns the freshly built node.
        if (root.getChild(built.getName()) instanceof LiteralCommandNode<S> inTree) {
            return inTree;
        }
        return built;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Parses the input against the tree; a single leading '/' is skipped. */
    public ParseResults<S> parse(String command, S source) {
        StringReader reader = new StringReader(command);
        // Brigadier's real parse does not skip a leading slash.
        if (reader.canRead() && reader.peek() == '/') {
            reader.skip();
        }
        ParseResults<S> start = new ParseResults<>(source, reader, List.of(), List.of(), List.of(), Map.of());
        return parseNodes(root, start, source);
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, ParseResults<S> path, S source) {
        StringReader reader = path.getReader();
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        ParseResults<S> best = null;
        // Every usable child is tried, and the deepest parse wins. The real dispatcher tries only
        // the matching literal when the next word matches one, so an argument child here can win
        // over a matching literal if it reads further.
        for (CommandNode<S> child : usableChildren(node, source)) {
            StringReader r = new StringReader(reader);
            Object value = null;
            if (child instanceof LiteralCommandNode<S> literal) {
                if (!matchLiteral(literal.getLiteral(), r)) {
                    continue;
                }
            } else if (child instanceof ArgumentCommandNode<S, ?> argument) {
                try {
                    value = argument.getType().parse(r);
                    if (r.canRead() && r.peek() != ARGUMENT_SEPARATOR) {
                        throw CommandSyntaxException.create(
                                "Expected whitespace to end one argument, but found trailing data", r);
                    }
                } catch (CommandSyntaxException e) {
                    errors.put(child, e);
                    continue;
                }
            } else {
                continue;
            }
            ParseResults<S> candidate = path.extend(child, r, value);
            if (r.canRead(2)) {
                StringReader next = new StringReader(r);
                next.skip();
                candidate = parseNodes(child, candidate.stoppedAt(next, Map.of()), source);
            }
            if (best == null || candidate.getReader().getCursor() > best.getReader().getCursor()) {
                best = candidate;
            }
        }
        return best != null ? best : path.stoppedAt(reader, errors);
    }

    /** Children the source may use, literals first, each group in insertion order. */
    private List<CommandNode<S>> usableChildren(CommandNode<S> node, S source) {
        List<CommandNode<S>> literals = new ArrayList<>();
        List<CommandNode<S>> others = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            (child instanceof LiteralCommandNode ? literals : others).add(child);
        }
        literals.addAll(others);
        return literals;
    }

    private static boolean matchLiteral(String literal, StringReader reader) {
        int start = reader.getCursor();
        int end = start + literal.length();
        String input = reader.getString();
        if (!input.startsWith(literal, start)) {
            return false;
        }
        if (end < input.length() && input.charAt(end) != ARGUMENT_SEPARATOR) {
            return false;
        }
        reader.setCursor(end);
        return true;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            // With several errors, this throws the first one. The real execute throws a stored
            // error only when there is exactly one, and otherwise throws an unknown-command or
            // unknown-argument error.
            if (!parse.getExceptions().isEmpty()) {
                throw parse.getExceptions().values().iterator().next();
            }
            String message = parse.nodeCount() == 0 ? "Unknown command" : "Incorrect argument for command";
            throw CommandSyntaxException.create(message, reader);
        }
        if (parse.nodeCount() == 0) {
            throw CommandSyntaxException.create("Unknown command", reader);
        }
        Command<S> command = parse.node(parse.nodeCount() - 1).getCommand();
        if (command == null) {
            throw CommandSyntaxException.create("Unknown or incomplete command", reader);
        }
        return command.run(parse.buildContext(parse.nodeCount()));
    }

    /**
     * Suggests completions for the word after the last space, from the children of the deepest
     * matched node that ends right before that space (or of the root for the first word).
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.getReader().getString();
        int prefix = input.startsWith("/") ? 1 : 0;
        int start = Math.max(prefix, input.lastIndexOf(ARGUMENT_SEPARATOR) + 1);
        CommandNode<S> parent = root;
        int depth = 0;
        if (start > prefix) {
            depth = -1;
            for (int i = parse.nodeCount() - 1; i >= 0; i--) {
                if (parse.endOf(i) == start - 1) {
                    depth = i + 1;
                    break;
                }
            }
            if (depth < 0) {
                return Suggestions.empty();
            }
            parent = parse.node(depth - 1);
        }
        S source = parse.source();
        CommandContext<S> context = parse.buildContext(depth);
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (CommandNode<S> child : usableChildren(parent, source)) {
            SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
            if (child instanceof LiteralCommandNode<S> literal) {
                // Every usable literal goes to the builder without a check against the typed
                // prefix. The real LiteralCommandNode offers a literal only when it starts with
                // the typed text.
                futures.add(builder.suggest(literal.getLiteral()).buildFuture());
            } else if (child instanceof ArgumentCommandNode<S, ?> argument) {
                SuggestionProvider<S> provider = argument.getCustomSuggestions();
                try {
                    futures.add(provider != null
                            ? provider.getSuggestions(context, builder)
                            : argument.getType().listSuggestions(context, builder));
                } catch (CommandSyntaxException e) {
                    // A provider that cannot suggest here simply contributes nothing.
                }
            }
        }
        if (futures.isEmpty()) {
            return Suggestions.empty();
        }
        return CompletableFuture.allOf(futures.toArray(new CompletableFuture<?>[0]))
                .thenApply(done -> {
                    List<Suggestions> all = new ArrayList<>();
                    for (CompletableFuture<Suggestions> f : futures) {
                        all.add(f.join());
                    }
                    return Suggestions.merge(input, all);
                });
    }
}
