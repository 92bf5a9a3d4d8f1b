/*
 * A dialog-like activity that shows a push message's web page over the lock screen. onCreate wakes
 * the screen, dims what is behind, wires the OK and cancel buttons, and loads a fixed page into a
 * WebView with the "url" extra as its viewSeq parameter. OK closes the running MainActivity
 * through its static reference, then starts a new one carrying msg_type and url. Cancel just
 * closes the popup. The static activity field points at the live instance and is cleared only by
 * that same instance.
 */
package net.galtaza.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.galtaza.hwahwa.MainActivity;
import net.galtaza.hwahwa.R;

public class PushPopup extends Activity implements DialogInterface.OnClickListener {

    private Context mContext = null;
    private String title;
    private String message;
    private String url;
    private String img;
    private String msg_type;

    public String push_url = "";
    public String viewSeq = "";
    /**
     * onCreate sets this and onDestroy clears it. The clear happens only while it still points to
     * this instance, so an older popup being destroyed cannot null out a newer one.
     */
    public static Activity activity;

    /**
     * The base ends with '?', so the encoded query string is appended as is.
     */
    public final String pushPopupURL = "http://push.example/mobile/content/push/message_m_view.jsp?";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PushPopup.activity = PushPopup.this;

        // These flags let the popup appear above the keyguard and switch the screen on when it
        // arrives from the service.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // requestWindowFeature must come before setContentView; called afterwards it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A fresh LayoutParams replaces the window attributes; dimAmount 0.7 darkens the content
        // behind to 70%.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.7f;
        getWindow().setAttributes(lpWindow);

        setContentView(R.layout.pushpopup);
        findViewById(R.id.message_btn_ok).setOnClickListener(mWebDialogClickListener);
        findViewById(R.id.message_btn_cancel).setOnClickListener(mWebDialogClickListener);

        /** push 팝업 내용삽입 webview **/
        WebView webView = findViewById(R.id.webPopup);
        // myWebViewClient loads followed links inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new myWebViewClient());

        WebSettings webSet = webView.getSettings();
        webSet.setJavaScriptEnabled(true);
        webSet.setBuiltInZoomControls(false);
        webSet.setLoadsImagesAutomatically(true);
        webSet.setSupportZoom(true);

        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {

            }
        });

        Intent intent = getIntent();
        // finish() only schedules the close, so onCreate keeps running below even when there is no
        // intent.
        if (intent != null) {
            title = intent.getStringExtra("title");
            message = intent.getStringExtra("message");
            url = intent.getStringExtra("url");
            img = intent.getStringExtra("img");
            msg_type = intent.getStringExtra("msg_type");
        } else {
            finish();
        }

        url = getIntent().getStringExtra("url");

        // Example: a url extra of "123" gives "viewSeq=123&site_cate_seq=256". A missing extra
        // becomes the text "null" through encodeParam.
        String param = "viewSeq=" + encodeParam(url) + "&site_cate_seq=256";

        webView.loadUrl(pushPopupURL + param);

    }


    /**
     * String.valueOf turns null into "null" before encoding. UTF-8 is always supported, so the
     * empty-string fallback is not reached in practice.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public void onClick(View v) {

    }

    View.OnClickListener mWebDialogClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.message_btn_ok:
                    try {
                        // Any exception, such as when that static reference is null, is swallowed
                        // so a new MainActivity is still started.
                        MainActivity.mainActivity.finish();
                    } catch (Exception e) {
                    }
                    Intent intent = new Intent(getApplicationContext(),MainActivity.class);
                    // CLEAR_TOP removes activities above an existing MainActivity in the task
                    // before the intent is delivered.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("msg_type", msg_type);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    finish();
                    break;

                case R.id.message_btn_cancel:
                    finish();
                    break;
            }
        }
    };

    /**
     * webView 의 새 url refresh 위한 WebViewClient 오버라이딩
     **/
    class myWebViewClient extends WebViewClient {
        /**
         * Returning true after loading the URL here keeps navigation inside this view.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (PushPopup.activity == PushPopup.this) {
            PushPopup.activity = null;
        }
    }

}
