/*
 * Mutable holder for one string; the field is public and stays null until assigned.
 */
package unnamed;

public final class StringHolder {
    public String value;
}
