package unnamed;

/**
 * Handler of one ffmpeg command. execute runs when the command exited with 0 and onCancel when it
 * failed; onFinish runs after either.
 */
public abstract class BaseTask {

    public abstract void execute();

    public abstract void onCancel();

    public abstract void onFinish();
}
