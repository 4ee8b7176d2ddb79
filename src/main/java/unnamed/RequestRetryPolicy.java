package unnamed;

import com.android.volley.DefaultRetryPolicy;

/**
 * How long a download may take and how often it is tried again.
 */
public final class RequestRetryPolicy extends DefaultRetryPolicy {

    public RequestRetryPolicy(final int timeoutMs, final int maxRetries, final float backoffMultiplier) {
        super(timeoutMs, maxRetries, backoffMultiplier);
    }
}
