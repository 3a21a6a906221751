/*
 * Cancellation exception that records which job was cancelled, compares by message, job and cause,
 * and keeps an empty stack trace.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class JobCancellationException
  extends
    CancellationException
{
	public final transient kotlinx.coroutines.Job job;

	public JobCancellationException(String message, Throwable cause, kotlinx.coroutines.Job job)
	{
		super(message);
		this.job = job;
		// A null cause is left unset, so getCause returns null.
		if (cause != null)
			this.initCause(cause);
	}

	@Override
	public final boolean equals(Object other)
	{
		if (other == this)
			return true;
		else
			return other instanceof JobCancellationException &&
			       ErrorReporter2.equalsNullSafe(((JobCancellationException) other).getMessage(), this.getMessage()) &&
			       ErrorReporter2.equalsNullSafe(((JobCancellationException) other).job, this.job) &&
			       ErrorReporter2.equalsNullSafe(((JobCancellationException) other).getCause(), this.getCause());
	}

	@Override
	public final int hashCode()
	{
		// With message hash m, job hash j and cause hash c the result is (m*31+j)*31+c, for
		// example m=1, j=2, c=3 gives 1026; a null cause adds 0.
		int hash = (this.getMessage().hashCode() * 31 + this.job.hashCode()) * 31;
		Throwable cause = this.getCause();
		hash += (cause != null) ? cause.hashCode() : 0;
		return hash;
	}

	@Override
	public final String toString()
	{
		return super.toString() + "; job=" + this.job;
	}

	@Override
	public final Throwable fillInStackTrace()
	{
		// Stores an empty trace instead of capturing frames, so printed traces show none.
		this.setStackTrace(new StackTraceElement[0]);
		return this;
	}
}
