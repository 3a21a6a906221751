/*
 * Holds the DEFAULT constant of StyleMode, StyleColor and StyleSize as shared defaults.
 */
package unnamed;

// app defaults
public final class DefaultStyles
{
	public static final StyleMode defaultMode = StyleMode.DEFAULT;
	public static final StyleColor defaultColor = StyleColor.DEFAULT;
	public static final StyleSize defaultSize = StyleSize.DEFAULT;
}
