package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * Downloads the bytes of a file. They go to the listener, and a failure goes to the error listener.
 */
public final class DownloadRequest extends Request<byte[]> {
    private final Response.Listener<byte[]> listener;
    public String fileName;

    public DownloadRequest(final String url, final Response.Listener<byte[]> listener, final Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(final NetworkResponse response) {
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(final byte[] response) {
        listener.onResponse(response);
    }
}
