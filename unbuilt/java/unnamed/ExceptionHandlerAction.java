/*
 * One-argument function that ignores its input and runs the stored function on the stored value
 * through ChannelResult2.invokeSafely. It resumes the stored continuation with any
 * ExecutorException that call returns, and always returns VoidValue.INSTANCE.
 */
package unnamed;

public final class ExceptionHandlerAction extends LambdaBase implements LifecycleFunction {
	public final LifecycleFunction<Object, VoidValue> function;
	public final Object value;
	public final ExecutionContext cont;

	public ExceptionHandlerAction(LifecycleFunction<Object, VoidValue> function, Object value, ExecutionContext cont) {
		super(1);

		this.function = function;
		this.value = value;
		this.cont = cont;
	}

	@Override
	public final Object invoke(Object input) {
		ExecutorException result = ChannelResult2.invokeSafely(function, value, null);
		if (result != null) {
			ContinuationHelper.resume(cont, result);
		}
		return VoidValue.INSTANCE;
	}
}
