package unnamed

internal class CatchErrorsCollector<T>(private val downstream: SuspendAction<in T>, private val errorHolder: Holder<Throwable?>) : SuspendAction<T> {
    override suspend fun emit(value: T) {
        try {
            downstream.emit(value)
        } catch (error: Throwable) {
            errorHolder.value = error
            throw error
        }
    }
}
