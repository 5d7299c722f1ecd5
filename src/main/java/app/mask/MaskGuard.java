/*
 * A final class with no fields, constructors or methods of its own.
 */
package app.mask;

public final class MaskGuard {
}
