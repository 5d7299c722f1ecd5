package app.mask;

// Styleable attribute ids
public final class ResourceIds {
    /**
     * The id is hard-coded rather than read from R, so resource changes won't update it.
     */
    public static final int[] ids = {
            2130903614
    };

}
