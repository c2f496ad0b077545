/*
 * Gives an AsyncTask-style lifecycle on RxJava. onPreExecute runs on the calling thread,
 * doInBackground on the io scheduler, and onPostExecute on the Android main thread with the
 * result. Each run stores its subscription in disposable, which the success handler disposes after
 * delivering the result.
 */
package com.valbetro.mvm.net;

import androidx.lifecycle.LifecycleObserver;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.internal.operators.observable.ObservableFromCallable;
import io.reactivex.rxjava3.internal.operators.observable.ObservableSubscribeOn;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Objects;
import java.util.concurrent.Callable;

public abstract class RxAsyncTask<Param, Progress, Result> implements LifecycleObserver {
    Disposable disposable;

    protected void onPreExecute() {}

    /**
     * Must return non-null: fromCallable signals a null result as a NullPointerException error
     * instead of emitting it.
     */
    protected abstract Result doInBackground(Param... params);

    protected void onPostExecute(Result result) {}

    public void execute(final Param... params) {
        executeAsync(params);
    }

    public void executeAsync(final Param... params) {
        onPreExecute();
        // Runs doInBackground asynchronously and passes its result to onPostExecute.
        Callable callable = () -> doInBackground(params);
        Objects.requireNonNull(callable, "callable is null");
        ObservableFromCallable source = new ObservableFromCallable<>(callable);
        Scheduler scheduler = Schedulers.io();
        Objects.requireNonNull(scheduler, "scheduler is null");
        Observable observable = new ObservableSubscribeOn<>(source, scheduler).observeOn(AndroidSchedulers.mainThread());
        // Disposal relies on disposable already being assigned. That holds when executeAsync is
        // called on the main thread, since observeOn delivers on a later pass of the main loop.
        Consumer onNext = result -> {
            onPostExecute((Result) result);
            disposable.dispose();
        };
        // No real error handler is supplied, so an exception from doInBackground goes to
        // RxJavaPlugins.onError and onPostExecute is not called.
        Consumer onError = Functions.ON_ERROR_MISSING;
        Action onComplete = Functions.EMPTY_ACTION;
        Objects.requireNonNull(onNext, "onNext is null");
        Objects.requireNonNull(onError, "onError is null");
        Objects.requireNonNull(onComplete, "onComplete is null");
        LambdaObserver observer = new LambdaObserver<>(onNext, onError, onComplete, Functions.emptyConsumer());
        observable.subscribe(observer);
        // Running the same task again overwrites this field with the new subscription.
        disposable = observer;
    }
}
