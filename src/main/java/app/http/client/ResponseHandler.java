package app.http.client;

import android.os.Handler;

/** The thread a request's answer is delivered on (the main thread when none is set). */
public class ResponseHandler extends Handler {
}
