/*
 * Rethrows the exception held by a kotlin Result failure value and does nothing for any other
 * value.
 */
package unnamed;

public final class FailureKt
{
	public static final void throwIfFailure(Object value) 
	{
		 if (value instanceof kotlin.Result.Failure)
		 {
		   // rethrow never returns, so the outer throw is never reached; it only lets the call
		   // stand as a throw statement.
		   throw FailureKt.<RuntimeException>rethrow(((kotlin.Result.Failure) value).exception);
		 }
	}

	// throws any Throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
