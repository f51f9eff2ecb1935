package com.zalredor.plant.http;

import com.zalredor.plant.MyApplication;
import com.zalredor.plant.R;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds the single ServerApi. Every Observable it returns already subscribes on the io scheduler
 * and delivers on the main thread, so callers subscribe directly and touch views in the callbacks.
 * The base URL is the string resource server_base_url.
 */
public class RetrofitUtils {

    private static volatile ServerApi sServerApi;

    public static ServerApi getSererApi() {
        if (sServerApi == null) {
            synchronized (RetrofitUtils.class) {
                if (sServerApi == null) {
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(MyApplication.getContext().getString(R.string.server_base_url))
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(new MainThreadCallAdapterFactory())
                            .build();
                    sServerApi = retrofit.create(ServerApi.class);
                }
            }
        }
        return sServerApi;
    }

    /**
     * Wraps the RxJava adapter: the call runs on the io scheduler and its result is observed on the
     * main thread.
     */
    private static class MainThreadCallAdapterFactory extends CallAdapter.Factory {

        private final RxJavaCallAdapterFactory mDelegate = RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io());

        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            final CallAdapter<Object, ?> adapter = (CallAdapter<Object, ?>) mDelegate.get(returnType, annotations, retrofit);
            if (adapter == null) {
                return null;
            }
            return new CallAdapter<Object, Object>() {
                @Override
                public Type responseType() {
                    return adapter.responseType();
                }

                @Override
                public Object adapt(Call<Object> call) {
                    Object result = adapter.adapt(call);
                    if (result instanceof Observable) {
                        return ((Observable<?>) result).observeOn(AndroidSchedulers.mainThread());
                    }
                    return result;
                }
            };
        }
    }
}
