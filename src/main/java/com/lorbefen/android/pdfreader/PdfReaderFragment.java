/*
 * Shows a remote PDF in a fragment, with title and URL taken from the arguments. onViewCreated
 * must run initData before initView, because initView passes pageTitle to the title bar and
 * fileUrl to RemotePDFViewPager, which downloads the file and reports back through the
 * DownloadFile.Listener methods here. On success or failure the placeholder content layout is
 * swapped for the PDF layout; on success a PDFPagerAdapter over the downloaded file fills the
 * pager, whose page listener keeps the "current/total" label up to date. The WebView, its progress
 * bar and its container share a separate progress path driven by ProgressChromeClient.
 */
package com.lorbefen.android.pdfreader;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.ui.widget.QJTitleLayout;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;

public class PdfReaderFragment extends BaseFragment implements DownloadFile.Listener {
    public static final String FILE_URL_PARAM = "file_url";
    public static final String TITLE_PARAM = "page_title";
    private String fileUrl;
    private String pageTitle;

    //加载webview的布局，主要作用是加载进度条，加载完成自动隐藏
    private LinearLayout linearLayout;
    //进度条
    private ProgressBar progressBar;
    //webview 主要是加载html文件
    private WebView webView;
    //下载完成前显示的内容布局
    private RelativeLayout contentLayout;
    //显示pdf布局
    private LinearLayout pdfContentLayout;
    //pdf 浏览控制
    private RemotePDFViewPager pdfViewPager;
    //pdf 浏览控制adapter
    private PDFPagerAdapter pdfPagerAdapter;
    // 页码
    private TextView pageIndexText;

    @Override
    public PVInfo getPageInfo() {
        // No page-view info is supplied for this page.
        return null;
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_file_read;
    }

    /**
     * mActivity may be null once the fragment is detached, so the back button then does nothing.
     */
    private void finishActivity() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    public void initData() {
        Bundle bundle = getArguments();
        // Without arguments, fileUrl and pageTitle stay null for initView.
        if (bundle == null) {
            return;
        }
        fileUrl = bundle.getString(FILE_URL_PARAM);
        pageTitle = bundle.getString(TITLE_PARAM);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initView(View view) {
        linearLayout = view.findViewById(R.id.linear);
        progressBar = view.findViewById(R.id.progressbar);
        progressBar.setMax(100);
        webView = view.findViewById(R.id.webview);
        contentLayout = view.findViewById(R.id.content);
        pdfContentLayout = view.findViewById(R.id.pdfcontent);
        pageIndexText = view.findViewById(R.id.page_index);

        QJTitleLayout top_bar = view.findViewById(R.id.top_bar);
        top_bar.setTitle(pageTitle);
        top_bar.setOnTitleBackClickListener(this::finishActivity);
        // Passing this as the listener means onProgressUpdate, onSuccess and onFailure below
        // receive the download's callbacks.
        pdfViewPager = new RemotePDFViewPager(mActivity, fileUrl, this);
        pdfViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so selecting the third page of five shows "3/5"; the
                // adapter exists here because pages only change after onSuccess has set it.
                pageIndexText.setText((position + 1) + "/" + pdfPagerAdapter.getCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        webView.setWebViewClient(new UrlLoadingClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        // 自适应屏幕
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // 可以缩放
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
    }

    @Override
    public void onFailure(Exception e) {
        // The PDF layout is shown even on failure, so the placeholder does not remain on screen;
        // only the toast reports the error.
        contentLayout.setVisibility(View.GONE);
        pdfContentLayout.setVisibility(View.VISIBLE);
        Toast.makeText(mActivity, "文件预览失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProgressUpdate(int progress, int total) {
        // The download fills the upper half of the 0 to 100 bar: 30 of 60 bytes gives 50 + 0.5 *
        // 50 = 75.
        progressBar.setProgress(50 + (int)(((float) progress / total) * 50));
    }

    @Override
    public void onSuccess(String url, String destinationPath) {
        contentLayout.setVisibility(View.GONE);
        pdfContentLayout.setVisibility(View.VISIBLE);
        // The adapter reads the local downloaded file at destinationPath, not the remote URL.
        pdfPagerAdapter = new PDFPagerAdapter(mActivity, destinationPath);
        pdfViewPager.setAdapter(pdfPagerAdapter);

        pdfContentLayout.addView(pdfViewPager);
        // For a single-page document the page label is not set here.
        if (pdfPagerAdapter.getCount() > 1) {
            pageIndexText.setText("1/" + pdfPagerAdapter.getCount());
        }
    }

    //更新加载进度条
    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The bar's maximum was set to 100 in initView, so getProgress below reads the clamped
            // value.
            progressBar.setProgress(newProgress);
            // The WebView is revealed once loading passes 80 percent, and the whole loading
            // container is hidden at 100.
            if (progressBar.getProgress() > 80) {
                webView.setVisibility(View.VISIBLE);
            }
            if (progressBar.getProgress() >= 100) {
                linearLayout.setVisibility(View.GONE);
            }
        }
    }

    public class UrlLoadingClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps link navigation inside this WebView instead of handing it to
            // another app; the URL is also passed to the SensorsData auto-track helper.
            view.loadUrl(url);
            SensorsDataAutoTrackHelper.loadUrl2(view,url);
            return true;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initView(view);
    }
}
