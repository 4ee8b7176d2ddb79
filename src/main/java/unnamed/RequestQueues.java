package unnamed;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Makes the queue that runs the downloads.
 */
public final class RequestQueues {

    public static RequestQueue newQueue(final Context context) {
        return Volley.newRequestQueue(context);
    }
}
