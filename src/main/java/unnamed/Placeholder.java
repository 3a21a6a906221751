/*
 * Has no fields or methods, so an instance can serve only as a marker object.
 */
package unnamed;

public final class Placeholder {
}
