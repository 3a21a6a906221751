/*
 * Shared singleton marker whose text form is "Active".
 */
package unnamed;

public final class ActiveState
  implements
    DispatcherMarker
{
	public static final ActiveState ACTIVE = new ActiveState();

	@Override
	public final String toString()
	{
		return "Active";
	} 
}
