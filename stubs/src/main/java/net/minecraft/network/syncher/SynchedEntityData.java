// Stand-in for Minecraft's SynchedEntityData: an entity's synced values, really stored (no network).
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();
    private final SyncedDataHolder owner;
    private final Map<Integer, Object> values;

    private SynchedEntityData(SyncedDataHolder owner, Map<Integer, Object> values) {
        this.owner = owner;
        this.values = values;
    }

    // Ids follow the superclass's ids, so one class's accessors never collide with its parents'.
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> clazz, EntityDataSerializer<T> serializer) {
        int id = NEXT_ID.computeIfAbsent(clazz, SynchedEntityData::firstId);
        NEXT_ID.put(clazz, id + 1);
        return new EntityDataAccessor<>(id, serializer);
    }

    private static int firstId(Class<?> clazz) {
        for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
            Integer next = NEXT_ID.get(c);
            if (next != null) return next;
        }
        return 0;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        if (!values.containsKey(accessor.id())) throw new IllegalArgumentException("Undefined synced data id " + accessor.id() + " for " + owner);
        return (T) values.get(accessor.id());
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        set(accessor, value, false);
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value, boolean force) {
        if (force || !Objects.equals(get(accessor), value)) {
            values.put(accessor.id(), value);
            owner.onSyncedDataUpdated(accessor);
        }
    }

    public static class Builder {
        private final SyncedDataHolder owner;
        private final Map<Integer, Object> values = new HashMap<>();

        public Builder(SyncedDataHolder owner) {
            this.owner = owner;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            // Minecraft also rejects ids above 254 at this point; this stub accepts any id.
            if (values.containsKey(accessor.id())) throw new IllegalArgumentException("Duplicate synced data id " + accessor.id());
            values.put(accessor.id(), value);
            return this;
        }

        /**
         * Unlike Minecraft, gaps in the ids are not checked here: an id never defined fails only
         * later, when get reads it.
         */
        public SynchedEntityData build() {
            return new SynchedEntityData(owner, values);
        }
    }
}
