/*
 * EventListener that also exposes a text label through getLabel.
 */
package unnamed;

public interface Labeled extends EventListener
{
	String getLabel();	
}
