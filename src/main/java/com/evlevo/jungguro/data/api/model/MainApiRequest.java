/*
 * Fetches a list of URLs with plain OkHttp on a daemon thread and logs each body in list order
 * through an Rx observer. Each fetch runs synchronously while the list of observables is built, so
 * the observer only replays bodies already in memory. A failed fetch is left out instead of ending
 * the chain.
 */
package com.evlevo.jungguro.data.api.model;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class MainApiRequest {

  private String TAG = MainApiRequest.class.getSimpleName();

  private static MainApiRequest instance;

  public static MainApiRequest getInstance() {
    if (instance == null) {
      instance = new MainApiRequest();
    }
    return instance;
  }

  /**
   * Returns at once. The daemon thread does not keep the process alive, so the work stops if the
   * process exits first.
   */
  public void getResult(final List<String> urlList) {
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        List<Observable<String>> requestList = new ArrayList<>();
        for (String url : urlList) {
          Log.d(TAG, "getResult: " + url);
          // httpGet blocks here until the body is read, one URL after another.
          Observable<String> request = httpGet(url);
          if(request != null) {
            requestList.add(request);
          }
        }

        // concat keeps list order, and if no fetch succeeded it just completes.
        Observable.concat(requestList)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<String>() {
              @Override
              public void onSubscribe(Disposable d) {
                Log.d(TAG, "onSubscribe : " + d);

              }

              @Override
              public void onNext(String value) {
                Log.d(TAG, "onNext  : " + value);

              }

              @Override
              public void onError(Throwable e) {
                Log.d(TAG, "onError : " + e.getMessage());

              }

              @Override
              public void onComplete() {
                Log.d(TAG, "onComplete");
              }
            });

      }
    });

    thread.setDaemon(true);
    thread.start();
  }

  private Observable<String> httpGet(String url) {

    try {
      // Each call makes a new client. Any exception, such as a malformed URL or a network error,
      // is logged and becomes null, while a non-success status still returns its body.
      OkHttpClient okHttpClient = new OkHttpClient();
      Request okHttpRequest = new Request.Builder().url(url).build();
      String body = okHttpClient.newCall(okHttpRequest).execute().body().string();
      Log.d(TAG, "httpGet get : " + body);
      return Observable.just(body);
    } catch (Exception e) {
      Log.d(TAG, "get Exception: " + e.toString());
    }
    return null;
  }
}
