package app.measurement.service;

import app.common.flags.ConfigFlags;

public final class ConfigLongSupplier implements ValueSupplier {
    /**
     * Shared stateless instance; each get() call reads the current config value again.
     */
    public static final ValueSupplier INSTANCE = new ConfigLongSupplier();

    @Override
    public final Object get() {
        // Reads the flag so the flag definitions are initialized.
        Flag<Long> flag = FlagDefinitions.longFlag;
        return ConfigFlags.instance.get().configValue();
    }
}
