/*
 * Thread-safe list of class-to-adapter registrations searched in insertion order.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class TypeAdapterRegistry {
    public final List<RegistryEntry<?>> adapters = new ArrayList<>();

    @Nullable
    @SuppressWarnings("unchecked")
    public synchronized <T> ValueAdapter<T> getAdapter(@NonNull final Class<T> clazz) {
        // The first entry whose class is the requested class or one of its supertypes wins. If
        // Number is registered before Integer, a lookup for Integer returns the Number adapter,
        // which is then cast to ValueAdapter<T>.
        for (final RegistryEntry<?> adapterEntry : adapters) {
            if (adapterEntry.accepts(clazz)) {
                return (ValueAdapter<T>) adapterEntry.adapter;
            }
        }
        return null;
    }

    public synchronized <T> void addAdapter(@NonNull final Class<T> clazz, @NonNull final ValueAdapter<T> adapter) {
        // Duplicates are kept rather than replaced, so a later registration for the same class is
        // never returned.
        adapters.add(new RegistryEntry<>(clazz, adapter));
    }

    public static final class RegistryEntry<T> {
        public final Class<T> rawType;
        public final ValueAdapter<T> adapter;

        public RegistryEntry(@NonNull final Class<T> rawType, @NonNull final ValueAdapter<T> adapter) {
            this.rawType = rawType;
            this.adapter = adapter;
        }

        public boolean accepts(@NonNull final Class<?> type) {
            return this.rawType.isAssignableFrom(type);
        }
    }
}
