/*
 * Hosts a WebViewFragment that shows either the game center page or a game, and serves as the
 * ILetoContainer its modules use. onCreate gives the intent's launch values to the fragment. Once
 * the fragment's view exists, an ApiDispatcher is created and attached to its WebView as the
 * page's JavaScript bridge. Lifecycle calls, activity results and permission answers are then
 * passed on to the dispatcher's modules. Events reach the page through dispatcher.callJs.
 * Permission requests wait in a SparseArray under new request codes until the system answers. A
 * bottom-centred ad overlay sits above the page.
 */
package com.vallavan.lib.leto.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vallavan.lib.leto.Leto;
import com.vallavan.lib.leto.api.AbsModule;
import com.vallavan.lib.leto.api.ApiDispatcher;
import com.vallavan.lib.leto.api.ApiPermissionRequest;
import com.vallavan.lib.leto.api.PermissionRequestCallback;
import com.vallavan.lib.leto.config.AppConfig;
import com.vallavan.lib.leto.interfaces.ILetoContainer;
import com.vallavan.lib.leto.trace.LetoTrace;

import java.util.HashSet;
import java.util.Set;

/** The screen that hosts the game center page or a game, and the container of the game's modules. */
public class LetoActivity extends AppCompatActivity implements ILetoContainer {

    private WebViewFragment fragment;
    private FrameLayout adContainer;
    private ApiDispatcher dispatcher;
    /**
     * Names of events whose pushes are not logged; disableLogEvent adds to it and nothing removes
     * from it.
     */
    private final Set<String> quietEvents = new HashSet<>();
    /**
     * Pending permission calls, keyed by request code; each entry is removed when its answer
     * arrives.
     */
    private final SparseArray<ApiPermissionRequest> permissionRequests = new SparseArray<>();
    /**
     * Only ever increases, so the first request uses code 1 and each later one gets a new code.
     */
    private int lastRequestCode;

    /** Opens the game center (pageUrl set) or the game appId. */
    public static void start(Context context, String srcAppId, String appId, String pageUrl, int scene, String clientKey) {
        Intent intent = new Intent(context, LetoActivity.class)
                .putExtra("srcAppId", srcAppId)
                .putExtra("appId", appId)
                .putExtra("pageUrl", pageUrl)
                .putExtra("scene", scene)
                .putExtra("clientKey", clientKey);
        // Starting an activity from a non-Activity context, such as the Application, requires
        // FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new WebViewFragment();
        fragment.srcAppId = getIntent().getStringExtra("srcAppId");
        fragment.appId = getIntent().getStringExtra("appId");
        fragment.pageUrl = getIntent().getStringExtra("pageUrl");
        fragment.scene = getIntent().getIntExtra("scene", 0);
        fragment.clientKey = getIntent().getStringExtra("clientKey");
        fragment.orientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
        // a game offers the game center; the game center titles itself
        fragment.moreGameFlag = fragment.pageUrl == null ? 1 : 0;
        fragment.titleText = fragment.pageUrl == null ? null : "游戏中心";
        // The dispatcher needs the fragment's WebView, which exists only once the fragment's view
        // is created, so the bridge is attached in this callback. onResume and the other handlers
        // read dispatcher, so they depend on this having run first.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, Bundle state) {
                dispatcher = new ApiDispatcher(LetoActivity.this, fragment.webView);
                fragment.webView.addJavascriptInterface(dispatcher, ApiDispatcher.NAME);
            }
        }, false);
        // Goes into android.R.id.content, the activity's root frame; commit() attaches it
        // asynchronously, not at once.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // above the game's page
        adContainer = new FrameLayout(this);
        // An elevation of 1 draws it above the fragment's views in the same frame, and it starts
        // hidden.
        adContainer.setElevation(1);
        adContainer.setVisibility(View.GONE);
        // addContentView puts it into the same content frame as the fragment, bottom-centred and
        // sized to what it holds.
        addContentView(adContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (AbsModule module : dispatcher.getModules()) {
            module.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (AbsModule module : dispatcher.getModules()) {
            module.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super.onDestroy has already run by the time each module hears of the destroy.
        for (AbsModule module : dispatcher.getModules()) {
            module.onDestroy();
        }
    }

    @Override
    public void notifyServiceSubscribeHandler(String event, String data, int webviewId) {
        // The webviewId is not used; the event goes through the answering form with a null
        // callback, so no answer is waited for.
        notifyServiceSubscribeHandler(event, data, (ValueCallback<String>) null);
    }

    @Override
    public void notifyServiceSubscribeHandler(String event, String data, ValueCallback<String> answered) {
        // Overrides the interface default, which answers at once with null; here the page's own
        // reply reaches answered through callJs.
        if (!quietEvents.contains(event)) {
            LetoTrace.d("LetoActivity", event + ": " + data);
        }
        // Each event becomes a call to the page's leto.onEvent with the event name and its data
        // string.
        dispatcher.callJs("leto.onEvent", event, data, answered);
    }

    /** The result goes to the module that started the screen. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (AbsModule module : dispatcher.getModules()) {
            // Every module whose takeRequest accepts the code receives the result; the loop does
            // not stop at the first match.
            if (module.takeRequest(requestCode)) {
                module.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onPermissionRequested(String[] permissions, ApiPermissionRequest request) {
        // The call is stored before the system is asked, so that the answer can find it under the
        // same code.
        permissionRequests.put(++lastRequestCode, request);
        ActivityCompat.requestPermissions(this, permissions, lastRequestCode);
    }

    @Override
    public void onPermissionRequested(String[] permissions, PermissionRequestCallback request) {
        // Copies the callback-style request into an ApiPermissionRequest, so that both kinds share
        // one pending table and one retry path.
        ApiPermissionRequest call = new ApiPermissionRequest();
        call.apiName = request.apiName;
        call.params = request.jsonParams;
        call.callback = request.callback;
        onPermissionRequested(permissions, call);
    }

    /** Granted: the call runs again; refused: it fails. */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ApiPermissionRequest request = permissionRequests.get(requestCode);
        // Codes not in the table, such as ones already answered, are ignored.
        if (request == null) {
            return;
        }
        permissionRequests.remove(requestCode);
        // An empty result array counts as refused; otherwise every permission must be granted, so
        // the results [GRANTED, DENIED] give false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            // Dispatches the original API call again with its params and callback, now that the
            // permissions are held.
            dispatcher.dispatch(request.apiName, request.params, request.callback);
        } else {
            // Answers with status code 1 for that API name and no data.
            request.callback.onResult(AbsModule.packageResultData(request.apiName, 1, null));
        }
    }

    @Override
    public void disableLogEvent(String event) {
        quietEvents.add(event);
    }

    @Override
    public String getFrameworkVersion() {
        return Leto.getVersion();
    }

    @Override
    public AppConfig getAppConfig() {
        return fragment.appConfig;
    }

    @Override
    public ViewGroup getAdContainer() {
        return adContainer;
    }

    @Override
    public Context getLetoContext() {
        return this;
    }

    @Override
    public void pauseContainer() {
        // Pauses the WebView itself and tells the page with onAppHide; resumeContainer does the
        // reverse with onAppShow.
        fragment.webView.onPause();
        notifyServiceSubscribeHandler("onAppHide", "{}", 0);
    }

    @Override
    public void resumeContainer() {
        fragment.webView.onResume();
        notifyServiceSubscribeHandler("onAppShow", "{}", 0);
    }
}
