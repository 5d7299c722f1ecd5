/*
 * Holds a fixed table of twenty consecutive integer IDs, exposed through one public static array.
 */
package app.media.util;

public final class AttrIds {

    public static final int[] attributeIds = {2130903801, 2130903802, 2130903803, 2130903804, 2130903805,
            2130903806, 2130903807, 2130903808, 2130903809, 2130903810, 2130903811, 2130903812, 2130903813,
            2130903814, 2130903815, 2130903816, 2130903817, 2130903818, 2130903819, 2130903820};
}
