package filter.makerpicapp.com.imagefilterapp;

import android.app.Application;

import com.android.volley.RequestQueue;

/**
 * The application object. It keeps the download request queue, which MainActivity creates on
 * first use.
 */
public class FilterApplication extends Application {
    private static FilterApplication sInstance;
    public RequestQueue requestQueue;

    public static FilterApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }
}
