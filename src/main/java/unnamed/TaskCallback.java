package unnamed;

/**
 * Hooks of a background task: onStart before it runs, onSuccess when it worked, and onFinish last
 * in every case.
 */
public interface TaskCallback {
    void onStart();

    void onFinish();

    void onSuccess();
}
