/*
 * Holds the paused state of WorkData.Data._GetTop between steps: the cached data, the key, the
 * last result and the step label. On resume, invokeSuspend stores the result, sets the top bit of
 * label and calls _GetTop again with this object as the continuation, passing null for the second
 * argument.
 */
package com.lorsaza.gphone.base.work;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.Continuation2;
import unnamed.ContinuationDelegate;
import unnamed.DebugInfo;

@DebugInfo(c = "com.lorsaza.gphone.base.work.blWorkData$Extra$Data", f = "blWorkData.kt", l = 534, m = "_GetTop")
public final class GetTopContinuation extends ContinuationDelegate {
    public WorkData.Data cachedData;
    public String key;
    public Object result;
    public int label;
    public final WorkData.Data owner;

    public GetTopContinuation(final @NonNull WorkData.Data owner, Continuation2<? super GetTopContinuation> continuation) {
        super((Continuation2) continuation);
        this.owner = owner;
    }

    @Nullable
    @Override
    public final Object invokeSuspend(final @NonNull Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return WorkData.Data._GetTop(owner, null, this);
    }
}
