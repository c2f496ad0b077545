package com.valbetro.mvm.net;

import androidx.lifecycle.h_2;

import d.a.a.c.b_2;
import d.a.a.e.d.c_2;
import d.a.a.g.a_2;

import java.util.Objects;
import java.util.concurrent.Callable;

public abstract class RxAsyncTask<Param, Result> implements h_2 {
    b_2 disposable;

    protected void onPreExecute() {}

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
        d.a.a.e.e.a.b_2 source = new d.a.a.e.e.a.b_2<>(callable);
        d.a.a.b.e_2 scheduler = a_2.a();
        Objects.requireNonNull(scheduler, "scheduler is null");
        d.a.a.b.b_2 observable = new d.a.a.e.e.a.d_2<>(source, scheduler).a(d.a.a.a.a.a_2.b());
        d.a.a.d.b_2 onNext = result -> {
            onPostExecute((Result) result);
            disposable.dispose();
        };
        d.a.a.d.b_2 onError = d.a.a.e.b.a_2.d_5;
        d.a.a.d.a_2 onComplete = d.a.a.e.b.a_2.b;
        Objects.requireNonNull(onNext, "onNext is null");
        Objects.requireNonNull(onError, "onError is null");
        Objects.requireNonNull(onComplete, "onComplete is null");
        c_2 observer = new c_2<>(onNext, onError, onComplete, d.a.a.e.b.a_2.a());
        observable.b(observer);
        disposable = observer;
    }
}
