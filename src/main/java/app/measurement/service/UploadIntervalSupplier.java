package app.measurement.service;

import app.common.flags.UploadFlags;

public final class UploadIntervalSupplier implements ValueSupplier {
    /**
     * Shared stateless instance; each get() call reads the current upload value again.
     */
    public static final ValueSupplier INSTANCE = new UploadIntervalSupplier();

    @Override
    public final Object get() {
        // Reads the flag so the flag definitions are initialized.
        Flag<Long> flag = FlagDefinitions.longFlag;
        return UploadFlags.instance.supplier.get().value();
    }
}
