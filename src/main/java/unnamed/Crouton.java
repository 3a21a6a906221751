/*
 * Provides only a toString that returns fixed text listing every field as null.
 */
package unnamed;

public final class Crouton {

	@Override
	public final String toString() {
		return "Crouton{text=null, style=null, customView=null, activity=null, viewGroup=null, croutonView=null, inAnimation=null, outAnimation=null, lifecycleCallback=null}";
	}
}
