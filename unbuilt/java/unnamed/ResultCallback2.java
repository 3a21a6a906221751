/*
 * Callback that receives a Segment and an int.
 */
package unnamed;

public interface ResultCallback2 {
    void onResult(Segment<?> segment, int i);
}
