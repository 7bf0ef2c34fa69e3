/*
 * WebViewClient that routes navigation by URL scheme. http and https stay in the WebView after
 * cookies are injected for the target URL; sms opens a send-to intent; every other scheme is
 * handed to an outside activity. Cookies are also injected when a page starts, and loads that hit
 * an SSL error are cancelled.
 */
package web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvero.common.utils.LogUtil2;

public class AppWebViewClient extends WebViewClient {

    /**
     * Launches the outside intents and is passed to WebUtils.injectCookie.
     */
    private Context context;

    private String httpScheme = "http";

    private String httpsScheme = "https";

    private String smsScheme = "sms";

    public AppWebViewClient(Context context) {
        this.context = context;
    }

    private boolean handleUri(Uri uri) {
        LogUtil2.debug("AbstractWebClient# ", "handleUri:", uri.toString());

        // Matching ignores case, and a null scheme fails all three checks.
        String scheme = uri.getScheme();

        // Every scheme other than http, https and sms, including a missing one, goes to an
        // ACTION_VIEW intent, sms to ACTION_SENDTO. It is reported as handled even when starting
        // the intent fails, so the WebView never loads it.
        if (!httpScheme.equalsIgnoreCase(scheme) && !httpsScheme.equalsIgnoreCase(scheme) && !smsScheme.equalsIgnoreCase(scheme)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }catch (Exception e){
                LogUtil2.errorWithTag("AbstractWebClient# handleUri: host https intent exception ",e.toString());
            }
            return true;
        }else if (smsScheme.equalsIgnoreCase(scheme)){
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SENDTO);
                intent.setData(uri);
                context.startActivity(intent);
            }catch (Exception e){
                LogUtil2.errorWithTag("AbstractWebClient# handleUri: host sms intent exception ",e.toString());
            }
            return true;
        }

        // false means http or https: the caller injects cookies and lets the WebView load the URL.
        return false;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        // Cookies go in at page start as well as on navigations caught below; injectCookie skips
        // hosts outside the whitelist.
        WebUtils.injectCookie(context, url, webView);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        // 取消WebView加载
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Same routing as the String overload; the WebView calls this request form from API 24.
        if (handleUri(request.getUrl())) {
            return true;
        }
        WebUtils.injectCookie(context, request.getUrl().toString(), view);
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String url) {
        if (handleUri(Uri.parse(url))) {
            return true;
        }
        WebUtils.injectCookie(context, url, webview);
        return super.shouldOverrideUrlLoading(webview, url);
    }
}
