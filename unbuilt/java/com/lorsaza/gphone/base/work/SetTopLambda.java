/*
 * Coroutine step that writes a JSON object as text into a MutablePreferences under a string key.
 * invoke uses create to make a fresh instance bound to the given preferences and runs
 * invokeSuspend on it at once. invokeSuspend rethrows a failed result, then passes a key named
 * keyName and json.toString() to p.ァ.
 */
package com.lorsaza.gphone.base.work;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;

import org.json.JSONObject;

import unnamed.BinaryCallable;
import unnamed.Continuation2;
import unnamed.CoroutineLambda;
import unnamed.DebugInfo;
import unnamed.FailureKt;
import unnamed.VoidValue;

@DebugInfo(c = "com.lorsaza.gphone.base.work.blWorkData$Extra$Data$_SetTop$2", f = "blWorkData.kt", l = {}, m = "invokeSuspend")
public final class SetTopLambda extends CoroutineLambda implements BinaryCallable {
    @NonNull
    public final String keyName;
    @NonNull
    public final JSONObject json;

    public SetTopLambda(@NonNull String keyName, @NonNull JSONObject json, Continuation2<? super SetTopLambda> continuation) {
        // Arity 2: the lambda takes the preferences and a continuation.
        super(2, (Continuation2) continuation);
        this.keyName = keyName;
        this.json = json;
    }

    @NonNull
    @Override
    public final Continuation2<VoidValue> create(@Nullable Object object, @NonNull Continuation2<?> continuation) {
        SetTopLambda instance = new SetTopLambda(keyName, json, (Continuation2) continuation);
        // Each call gets its own copy, so one run's preferences are not seen by another.
        instance.preferences = object;
        return (Continuation2<VoidValue>) (Continuation2) instance;
    }

    @Nullable
    @Override
    public final Object invoke(Object mutablePreferences, Object continuation) {
        // A first argument that is not a MutablePreferences fails the cast here.
        return ((SetTopLambda) (Object) create((MutablePreferences) mutablePreferences, (Continuation2) continuation)).invokeSuspend(VoidValue.INSTANCE);
    }

    public Object preferences;

    @Nullable
    @Override
    public final Object invokeSuspend(@NonNull Object result) {
        FailureKt.throwIfFailure(result);
        MutablePreferences p = (MutablePreferences) this.preferences;
        p.ァ(new Preferences.Key<>(keyName), json.toString());
        return VoidValue.INSTANCE;
    }
}
