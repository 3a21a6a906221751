/*
 * Callback that receives a single int value.
 */
package unnamed;

public interface IntValueCallback
{
   void onValue(int value);
}
