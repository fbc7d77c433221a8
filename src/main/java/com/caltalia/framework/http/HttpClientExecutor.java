package com.caltalia.framework.http;

import com.caltalia.framework.debug.AppException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OKHTTP scheduler implementation
 */
public class HttpClientExecutor {
    private static final String TAG = "HttpClientExecutor";

    private HttpClientExecutor() {
    }

    /**
     * Execute requests and return data
     *
     * @param requestPackage request package
     * @param resp response package
     */
    public static void request(RequestPackage requestPackage,
                               ResponsePackage resp) {
        // A new client is built for every call, so each request carries this package's own
        // timeouts and shares no connection pool with other calls.
        OkHttpClient client = createHttpClient(requestPackage);
        try {
            // This is a blocking call; it must not run on the main thread.
            Response response = client.newCall(createHttpRequest(requestPackage))
                    .execute();
            // A non-2xx status or any exception leaves resp untouched, so callers cannot tell a
            // failure from an empty reply except by checking for missing data.
            if (response.isSuccessful()) {
                if (resp != null) {
                    // bytes() reads the whole body into memory and closes it.
                    resp.setResponseData(response.body().bytes());
                }
            }
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the file at the package's base URL asynchronously, reporting progress to the listener
     *
     * @param requestPackage request package
     * @param downloadListener progress and error callback, may be null
     * @throws AppException declared for callers
     */
    public static void download(RequestPackage requestPackage,
                                final IDownloadListener downloadListener) throws AppException {
        // Only the timeouts come from the package; the download always uses the base URL as a
        // plain GET, with no custom headers.
        OkHttpClient client = createHttpClient(requestPackage);
        Request request = new Request.Builder().url(requestPackage.getBaseUrl()).build();
        Call call = client.newCall(request);
        // The callbacks run on an OkHttp worker thread, so the listener must move any UI work to
        // the main thread itself.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (downloadListener != null) {
                    downloadListener.onError(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[8192];
                int len = 0;
                // An error status is a failed download, not file data.
                if (!response.isSuccessful()) {
                    response.close();
                    if (downloadListener != null) {
                        downloadListener.onError(new IOException("HTTP " + response.code()));
                    }
                    return;
                }
                try {
                    is = response.body().byteStream();
                    long total = response.body().contentLength();

                    long sum = 0;
                    int progress = 0;
                    // The listener gets the shared buffer, and it is overwritten on the next read,
                    // so it must copy or write out bytes 0 to len before returning.
                    while ((len = is.read(buf)) != -1) {
                        sum += len;
                        // If the length is unknown (-1) or zero, progress stays at 0 for the whole
                        // download.
                        if (total > 0) {
                            // The float division avoids integer truncation before scaling, for
                            // example 4096 of 8192 bytes gives 0.5 * 100 = 50.
                            progress = (int) (((float) sum / total) * 100);
                        }
                        if (downloadListener != null) {
                            downloadListener.onProgressChanged(buf, 0, len, progress);
                        }
                    }
                } catch (IOException e) {
                    // A read error during the stream, such as a dropped connection, fails the
                    // download as well.
                    e.printStackTrace();
                    if (downloadListener != null) {
                        downloadListener.onError(e);
                    }
                } finally {
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /** Builds an OkHttpClient with the package's connect and data timeouts in seconds */
    private static OkHttpClient createHttpClient(RequestPackage req) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(req.getConnTimeOut(), TimeUnit.SECONDS)
                .readTimeout(req.getDataTimeOut(), TimeUnit.SECONDS)
                .writeTimeout(req.getDataTimeOut(), TimeUnit.SECONDS);
        return builder.build();
    }

    /** Builds the GET (request type 1) or POST request with the default and custom headers */
    private static Request createHttpRequest(RequestPackage req) {
        Request.Builder builder = new Request.Builder();
        String url = req.getRequestUrl();
        // Any request type other than 1 is sent as POST, so the package must supply a body for it.
        if (1 == req.getRequestType()) {
            builder = builder.url(url).get();
        } else {
            builder = builder.url(url);
            builder = builder.post(req.getPostRequestBody());
        }
        // header() replaces any earlier value, while addHeader() below appends, so a custom
        // User-Agent or Connection header is added next to these defaults instead of replacing
        // them.
        builder = builder.header("Connection", "Keep-Alive");
        builder = builder.header("User-Agent", getUserAgent());
        // add Custom Request Headers
        Hashtable<String, String> headers = req.getRequestHeaders();
        if (headers != null && headers.size() > 0) {
            for (String key : headers.keySet()) {
                builder.addHeader(key, headers.get(key));
            }
        }
        return builder.build();
    }

    public static String getUserAgent() {
        return "Android";
    }

    public interface IDownloadListener {
        void onProgressChanged(byte[] buf, int start, int length, int percent);

        void onError(Exception e);
    }
}
