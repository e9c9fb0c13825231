// Stand-in for the sdei support library: runs a Retrofit call and reports it to a CallBack on the main thread.
package sdei.support.lib.communication;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import sdei.support.lib.interfaces.CallBack;

public class GetWebServiceData {
    private Context context;
    private CallBack callBack;
    private int taskId;
    private Call<?> call;

    public GetWebServiceData(CallBack callBack, int taskId, Call<?> call) {
        this.callBack = callBack;
        this.taskId = taskId;
        this.call = call;
    }

    public GetWebServiceData(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    public void getWebServiceData() {
        final Handler main = new Handler(Looper.getMainLooper());
        ((Call<Object>) call).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> c, final Response<Object> response) {
                main.post(() -> callBack.onResult(response, taskId, response.code(), response.message()));
            }

            @Override
            public void onFailure(Call<Object> c, Throwable t) {
                final String text = t.getMessage() != null ? t.getMessage() : t.toString();
                main.post(() -> callBack.onResult(null, taskId, 500, text));
            }
        });
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
