// Stand-in for PdfViewPager (es.voghdev.pdfviewpager:library, not served): downloader working, pages plain.
//
// A ViewPager that, when created, downloads the PDF at the URL for real (remote.DownloadFile) into the
// context's cache dir as "pdf_<hash of url>.pdf" and reports to the listener on the main looper:
// onProgressUpdate(bytes, total), then onSuccess(url, destinationPath) or onFailure(e). The app then sets
// an adapter.PDFPagerAdapter built on destinationPath.
package es.voghdev.pdfviewpager.library;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import java.io.File;

import es.voghdev.pdfviewpager.library.remote.DownloadFile;

public class RemotePDFViewPager extends ViewPager {

    public RemotePDFViewPager(Context context, String pdfUrl, DownloadFile.Listener listener) {
        super(context);
        // Hash-named; the library names it after the URL's file.
        String name = "pdf_" + Integer.toHexString(pdfUrl == null ? 0 : pdfUrl.hashCode()) + ".pdf";
        String destination = new File(context.getCacheDir(), name).getAbsolutePath();
        new DownloadFile(listener).download(pdfUrl, destination);
    }
}
