// Stand-in for Minecraft AttributeSupplier: the base attribute values of one entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.core.Holder;

public class AttributeSupplier {
    private final Map<Holder<Attribute>, Double> base = new LinkedHashMap<>();

    /**
     * Adding straight to the supplier happens only in this stub; Minecraft builds suppliers
     * through AttributeSupplier.Builder.
     */
    public AttributeSupplier add(Holder<Attribute> attribute, double value) {
        base.put(attribute, value);
        return this;
    }

    public double getBaseValue(Holder<Attribute> attribute) {
        Double v = base.get(attribute);
        if (v == null) throw new IllegalArgumentException("Can't find attribute " + attribute.value().getDescriptionId());
        return v;
    }

    public void forEach(BiConsumer<Holder<Attribute>, Double> action) {
        base.forEach(action);
    }
}
