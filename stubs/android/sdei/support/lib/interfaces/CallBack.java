// Stand-in for the sdei support library: receiver of a finished web-service call.
package sdei.support.lib.interfaces;

import retrofit2.Response;

public interface CallBack {
    /** response is null when the call failed; statusCode is then non-200 and message the error text. */
    void onResult(Response response, int taskId, int statusCode, String message);
}
