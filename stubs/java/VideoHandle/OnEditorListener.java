// Stand-in for EpMedia (VideoHandle.*), which no registry serves: the answer of an editing run.
package VideoHandle;

public interface OnEditorListener {

    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}
