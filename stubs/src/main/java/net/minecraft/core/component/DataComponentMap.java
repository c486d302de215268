// Stand-in for the Minecraft 26.1 class of this name: only what the mod calls.
package net.minecraft.core.component;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Equal when the same types hold equal values. */
public final class DataComponentMap implements Iterable<TypedDataComponent<?>> {
    private final Map<DataComponentType<?>, Object> values = new LinkedHashMap<>();

    public DataComponentMap() { }

    public DataComponentMap(DataComponentMap source) { values.putAll(source.values); }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) values.get(type); }

    /**
     * Minecraft's DataComponentMap is read-only, and setting happens on PatchedDataComponentMap;
     * here the map changes in place, and a null value removes the type.
     */
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        return (T) (value == null ? values.remove(type) : values.put(type, value));
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Iterator<TypedDataComponent<?>> iterator() {
        List<TypedDataComponent<?>> entries = new ArrayList<>();
        values.forEach((type, value) -> entries.add(new TypedDataComponent(type, value)));
        return entries.iterator();
    }

    @Override
    public boolean equals(Object other) { return other instanceof DataComponentMap map && map.values.equals(values); }

    @Override
    public int hashCode() { return values.hashCode(); }
}
