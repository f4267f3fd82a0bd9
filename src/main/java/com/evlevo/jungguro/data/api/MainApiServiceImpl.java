/*
 * Sends HTTP GET requests through a Retrofit service that is rebuilt for each base URL. One path
 * sends a batch of requests and hands the collected bodies to a RequestListener. The other fetches
 * pages one after another, appends the parsed items to a shared list and broadcasts when it stops.
 * All state is static: the single instance, the current service, the context used for the
 * broadcast and a counter read only by logs. The context is kept only from the getInstance call
 * that creates the instance, so that call must come before anything else creates it.
 */
package com.evlevo.jungguro.data.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.Pair;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evlevo.jungguro.BuildConfig;
import com.evlevo.jungguro.MainApplication;
import com.evlevo.jungguro.data.api.model.ListItem;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class MainApiServiceImpl {

  private final String TAG = this.getClass().toString();

  private static MainApiServiceImpl instance;
  private static MainApiService service;
  private static Context context;
  /**
   * getResponse resets this, and it rises on each subscription and each emitted body; only log
   * lines read it.
   */
  private static int count = 0;

  /**
   * The instance is created and _context is kept only on the first call. Later calls return the
   * same instance and ignore their argument. If setService created the instance first, the context
   * stays unset.
   */
  public static MainApiServiceImpl getInstance(Context _context) {
    if (instance == null) {
      instance = new MainApiServiceImpl();
      context = _context;
    }
    return instance;
  }

  /**
   * Builds a new OkHttp client with five-minute connect, read and write timeouts and a Retrofit
   * bound to url, then replaces the static service. Requests already built keep the service they
   * were made from.
   */
  public static MainApiServiceImpl setService(String url) {
    if (instance == null) {
      instance = new MainApiServiceImpl();
    }
    OkHttpClient okHttpClient = new OkHttpClient.Builder()
        .connectTimeout(5, TimeUnit.MINUTES)
        .readTimeout(5, TimeUnit.MINUTES)
        .writeTimeout(5, TimeUnit.MINUTES)
        .build();

    Retrofit retrofit = new Retrofit.Builder()
        .client(okHttpClient)
        .baseUrl(url)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build();

    service = retrofit.create(MainApiService.class);

    return instance;
  }

  /**
   * url, endpoint and param are read by the same index, so endpoint and param need at least as
   * many entries as url. Bodies reach the listener in the order their requests finish, not in
   * index order.
   */
  public void getResponse(String[] url, String[] endpoint, List<Map<String, Object>> param, final RequestListener<List<String>> listener) {
    count = 0;
    final List<String> result = new ArrayList<>();
    List<Observable<Response<ResponseBody>>> requestList = new ArrayList<>();
    for (int i = 0; i < url.length; i++) {
      setService(url[i]);
      Observable<Response<ResponseBody>> request = service.httpGet(endpoint[i], param.get(i));
      String urlString = "";
      // The query string is built only for the log. For a map of a=1 and b=2 it prints ?a=1&b=2&,
      // in the map's iteration order; the request itself takes the map.
      for (Map.Entry<String, Object> entry : param.get(i).entrySet()) {
        urlString += entry.getKey() + "=" + entry.getValue() + "&";
      }
      urlString = "?" + urlString;
      Log.d(TAG, "getResponse url : " + url[i] + endpoint[i] + urlString);
      requestList.add(request);
    }

    Log.d(TAG, "getResponse: requeset count : " + url.length);

    // merge subscribes to every request at once on the io scheduler and delivers callbacks on the
    // main thread. With an empty url array it completes at once, and onSuccess gets an empty list.
    Observable.merge(requestList)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Response<ResponseBody>>() {
          private Disposable disposable;

          @Override
          public void onSubscribe(Disposable d) {
            Log.d(TAG, " onSubscribe : " + d);
            count++;
            disposable = d;
          }

          @Override
          public void onNext(Response<ResponseBody> value) {
            // A non-success status has no body: the merged request ends in onFail, as an error does.
            if (!value.isSuccessful()) {
              // Disposing first stops delivery from the merged requests, so no onComplete follows
              // this manual onError.
              disposable.dispose();
              onError(new HttpException(value));
              return;
            }
            String response = "";
            try {
              // A body that fails to read is added as an empty string, so each successful response
              // still adds one entry.
              response = value.body().string();
            } catch (IOException e) {
              e.printStackTrace();
            }
            result.add(response);

            Log.d(TAG, "onNext count : " + count);
            count++;
          }

          @Override
          public void onError(Throwable e) {
            Log.d(TAG, "onError : " + e.getMessage());
            listener.onFail(e.getMessage());
          }

          @Override
          public void onComplete() {
            Log.d(TAG, "onComplete");
            // Runs only after every request has emitted a successful response; result is the list
            // that onNext filled.
            listener.onSuccess(result);
          }
        });

  }


  /**
   * Requests one page and appends its parsed items to the shared list at itemIndex. It then either
   * calls itself for the next page or broadcasts BR_API_REQUEST_COMPLETE. row is only logged.
   */
  public void getIncrementalResponses(String url, String endpoint, Map<String, Object> param, Integer pageNo, int row, int itemIndex) {
    Log.d(TAG, "==== getIncrementalResponses ==== param : " + param);
    setService(url);
    // The caller's map is changed in place and reused for every later page, so it ends up holding
    // the last pageIndex sent.
    param.put("pageIndex", pageNo);
    Call<ResponseBody> request = service.httpGetRequest(endpoint, param);
    Log.d(TAG, "onResponse: pageNo " + pageNo + " numOfRow : " + row + " itemIndex : " + itemIndex);
    // enqueue runs the request off the calling thread, and on Android Retrofit delivers these
    // callbacks on the main thread.
    request.enqueue(new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

        // A non-success status has no body, and ends the paging as a failure does.
        if (!response.isSuccessful()) {
          onFailure(call, new HttpException(response));
          return;
        }
        String responseString = "";
        try {
          responseString = response.body().string();
          // parseJsonItem returns the parsed items plus a flag; paging goes on only while the flag
          // is false.
          Pair<List<ListItem>, Boolean> result = MainApplication.parseJsonItem(responseString, itemIndex);
          List<ListItem> resultList = result.first;
          List<ListItem> itemList = MainApplication.getItemAll().get(itemIndex);
          Log.d(TAG, "onResponse: itemList size : " + itemList.size() + " resultList size : " + resultList.size());
          int curCount = itemList.size();

          Log.d(TAG, "onResponse: currentCount " + curCount + " next : " + (itemList.size()) + " index : " + itemIndex);
          // A request for page 1 always ends the paging after one page. For example, page 2 with
          // the flag false appends its items and asks for page 3. If page 3 returns true, it
          // appends and broadcasts, and the list then holds both pages' items.
          if (pageNo > 1 && !result.second) {
            itemList.addAll(resultList);
            getIncrementalResponses(url, endpoint, param, pageNo + 1, row, itemIndex);
          } else {
            itemList.addAll(resultList);

            int itemCount = itemList.size();
            Log.d(TAG, "==========================");
            // title_menu must have an entry at itemIndex. itemCount / 10 is integer division, so
            // 25 items log 2.
            Log.d(TAG, "itemIndex count  : " + itemCount + "  call count : " + (itemCount / 10) + " title : " + BuildConfig.title_menu[itemIndex]);
            Log.d(TAG, "==========================");

            // The broadcast carries no extras, so the new items exist only in the shared list.
            Intent intent = new Intent("BR_API_REQUEST_COMPLETE");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
          }

        } catch (IOException e) {
          // A failure to read the body ends the paging here, with no broadcast.
          e.printStackTrace();
        }
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        // Failures and non-success statuses are only logged, so no broadcast is sent and no
        // further page is requested.
        Log.d(TAG, "onFailure");
        Log.d(TAG, String.valueOf(t.getMessage()));

      }
    });


  }

  /**
   * getResponse reports through this: onSuccess gets the collected bodies and onFail gets the
   * error message.
   */
  public interface RequestListener<T> {
    void onSuccess(T data);

    void onFail(String errorMessage);

    void onException(Throwable t);
  }
}
