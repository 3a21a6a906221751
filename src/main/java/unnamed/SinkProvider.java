package unnamed;

/**
 * Supplies the lifecycle function that receives output.
 */
public interface SinkProvider {
  LifecycleFunction getSink();
}
