package app.config;

import app.room.expiry.ExpiryDao;

/**
 * Holds shared ExpiryDao instances.
 */
public abstract class AppConfig {

    /**
     * Default ExpiryDao instance.
     */
    public static final ExpiryDao defaults = new ExpiryDao(null, 4, null, null);

    /**
     * Current ExpiryDao instance; can be updated at runtime.
     */
    public static ExpiryDao current;

}
