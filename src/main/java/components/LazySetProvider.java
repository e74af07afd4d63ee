package components;

import inject.ValueProvider;
import java.util.HashSet;
import java.util.Set;

/** A set of the values of several providers; until the set is built, providers wait in a queue. */
public class LazySetProvider {
    /**
     * Null until built; volatile so other threads see the finished set.
     */
    public volatile Set<Object> values;
    public final Set<ValueProvider> pendingProviders = new HashSet<>();
}
