package components;

import inject.ProviderHandler;
import inject.ValueProvider;

/** A provider whose source arrives later, once; the handler waiting for it is told then. */
public class DeferredProvider {
    /** Stands for the source until it arrives. */
    public static final ValueProvider EMPTY_PROVIDER = () -> {
        // Calling get before the source arrives fails with this exception.
        throw new IllegalStateException("Not provided yet");
    };

    /**
     * Volatile so a source set on one thread is seen by readers on others.
     */
    public volatile ValueProvider delegate = EMPTY_PROVIDER;
    public ProviderHandler pendingHandler;

    public DeferredProvider(ProviderHandler pendingHandler) {
        this.pendingHandler = pendingHandler;
    }
}
