// Stand-in for Brigadier ParseResults: the matched node path, parsed values, stop position and errors of a parse.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ParseResults<S> {
    private final S source;
    private final StringReader reader;
    /** Matched nodes from the root down (the root itself is not listed). */
    private final List<CommandNode<S>> nodes;
    /** Cursor just after each matched node's text. */
    private final List<Integer> ends;
    /** Parsed value of each matched node; null for literals. */
    private final List<Object> values;
    private final Map<CommandNode<S>, CommandSyntaxException> exceptions;

    ParseResults(S source, StringReader reader, List<CommandNode<S>> nodes, List<Integer> ends,
            List<Object> values, Map<CommandNode<S>, CommandSyntaxException> exceptions) {
        this.source = source;
        this.reader = reader;
        this.nodes = nodes;
        this.ends = ends;
        this.values = values;
        this.exceptions = Collections.unmodifiableMap(new LinkedHashMap<>(exceptions));
    }

    /** The reader over the whole input, with its cursor where parsing stopped. */
    public StringReader getReader() {
        return reader;
    }

    /** Argument parse errors met at the point where parsing stopped, by node. */
    public Map<CommandNode<S>, CommandSyntaxException> getExceptions() {
        return exceptions;
    }

    S source() {
        return source;
    }

    int nodeCount() {
        return nodes.size();
    }

    CommandNode<S> node(int index) {
        return nodes.get(index);
    }

    int endOf(int index) {
        return ends.get(index);
    }

    /** A copy of this path extended by one matched node. */
    ParseResults<S> extend(CommandNode<S> node, StringReader after, Object value) {
        List<CommandNode<S>> n = new ArrayList<>(nodes);
        List<Integer> e = new ArrayList<>(ends);
        List<Object> v = new ArrayList<>(values);
        n.add(node);
        e.add(after.getCursor());
        v.add(value);
        return new ParseResults<>(source, after, n, e, v, Map.of());
    }

    /** The same path, stopped at {@code at} with the given errors. */
    ParseResults<S> stoppedAt(StringReader at, Map<CommandNode<S>, CommandSyntaxException> errors) {
        return new ParseResults<>(source, at, nodes, ends, values, errors);
    }

    /** A context holding the arguments of the first {@code depth} matched nodes. */
    CommandContext<S> buildContext(int depth) {
        Map<String, Object> arguments = new LinkedHashMap<>();
        for (int i = 0; i < depth; i++) {
            if (nodes.get(i) instanceof ArgumentCommandNode) {
                arguments.put(nodes.get(i).getName(), values.get(i));
            }
        }
        return new CommandContext<>(source, reader.getString(), arguments);
    }
}
