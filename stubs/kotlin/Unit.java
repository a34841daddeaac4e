/*
 * Stand-in for kotlin.Unit of the Kotlin standard library: only the type is used here.
 */
package kotlin;

public final class Unit {
    private Unit() {
    }
}
