// Stand-in for Minecraft's CompoundTag: typed values by key, missing keys reading as 0 or empty.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public Set<String> getAllKeys() {
        return values.keySet();
    }

    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }

    public Tag m_128365_(String key, Tag tag) {
        if (tag == null) throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        Object old = values.put(key, tag);
        return old instanceof Tag t ? t : null;
    }

    public void m_128405_(String key, int value) { values.put(key, value); }
    public void m_128350_(String key, float value) { values.put(key, value); }
    public void m_128385_(String key, int[] value) { values.put(key, value); }
    public void putString(String key, String value) { values.put(key, value); }

    public int m_128451_(String key) {
        return values.get(key) instanceof Number n ? n.intValue() : 0;
    }

    public float m_128457_(String key) {
        return values.get(key) instanceof Number n ? n.floatValue() : 0f;
    }

    public int[] m_128465_(String key) {
        return values.get(key) instanceof int[] a ? a : new int[0];
    }

    public String getString(String key) {
        return values.get(key) instanceof String s ? s : "";
    }

    public CompoundTag m_128469_(String key) {
        return values.get(key) instanceof CompoundTag t ? t : new CompoundTag();
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.values.put(k, v instanceof CompoundTag t ? t.copy() : v instanceof int[] a ? a.clone() : v));
        return copy;
    }

    public CompoundTag merge(CompoundTag other) {
        // A nested compound replaces the one under the same key, unlike Minecraft, which merges
        // the two recursively.
        values.putAll(other.copy().values);
        return this;
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }
}
