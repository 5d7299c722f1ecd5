package app.measurement.service;

import app.common.flags.BatchFlags;

public final class BatchIntervalSupplier implements ValueSupplier {
    /**
     * Shared stateless instance; each get() call reads the current batch value again.
     */
    public static final ValueSupplier INSTANCE = new BatchIntervalSupplier();

    @Override
    public final Object get() {
        // Reads the flag so the flag definitions are initialized.
        Flag<Long> flag = FlagDefinitions.longFlag;
        return BatchFlags.instance.supplier.get().value();
    }
}
