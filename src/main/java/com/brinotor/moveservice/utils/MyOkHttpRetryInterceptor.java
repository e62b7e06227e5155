package com.brinotor.moveservice.utils;

import java.io.IOException;
import java.io.InterruptedIOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs a request up to executionCount times. An attempt fails when it throws an IOException or
 * its response is not 2xx; the next attempt starts retryInterval ms later. After the last attempt
 * its response is returned as it is, or its IOException is thrown.
 */
public class MyOkHttpRetryInterceptor implements Interceptor {
    private final int executionCount;
    private final long retryInterval;

    private MyOkHttpRetryInterceptor(Builder builder) {
        this.executionCount = Math.max(1, builder.executionCount);
        this.retryInterval = Math.max(0L, builder.retryInterval);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        for (int attempt = 1; ; attempt++) {
            boolean last = attempt >= executionCount;
            Response response;
            try {
                response = chain.proceed(request);
            } catch (IOException e) {
                if (last) {
                    throw e;
                }
                waitBeforeRetry();
                continue;
            }
            if (response.isSuccessful() || last) {
                return response;
            }
            // The failed response must be closed before the chain can run again.
            response.close();
            waitBeforeRetry();
        }
    }

    private void waitBeforeRetry() throws IOException {
        if (retryInterval <= 0) {
            return;
        }
        try {
            Thread.sleep(retryInterval);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("retry interrupted");
        }
    }

    public static class Builder {
        private int executionCount = 3;
        private long retryInterval = 1000L;

        public Builder() {
        }

        /** Maximum number of times the request is executed, the first attempt included. */
        public Builder executionCount(int executionCount) {
            this.executionCount = executionCount;
            return this;
        }

        /** Delay in ms between a failed attempt and the next one. */
        public Builder retryInterval(long retryInterval) {
            this.retryInterval = retryInterval;
            return this;
        }

        public MyOkHttpRetryInterceptor build() {
            return new MyOkHttpRetryInterceptor(this);
        }
    }
}
