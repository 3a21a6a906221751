/*
 * Two-step contract: prepare takes a continuation, and complete receives a result.
 */
package unnamed;

public interface Processor2 {

  Object prepare(Continuation2 continuation);

  void complete(Object arg);
}
