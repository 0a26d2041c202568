// Stand-in for PdfViewPager (es.voghdev.pdfviewpager:library, not served): pages shown by a plain stand-in.
//
// One page per PDF page. The page count comes from android.graphics.pdf.PdfRenderer when it can open the
// file, else from counting "/Type /Page" objects in the file (at least 1). Each page is an ImageView with
// the page rendered by PdfRenderer when that works, otherwise a TextView placeholder "Page i / n".
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Opens one PdfRenderer in the constructor and reuses it for every page that instantiateItem
 * renders. The library adapter has a close() method that releases its renderer; this stub has
 * none, so the renderer and descriptor are closed only in the constructor, when opening fails or
 * reports no pages.
 */
public class PDFPagerAdapter extends PagerAdapter {
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private static final int MAX_SCAN_BYTES = 32 * 1024 * 1024;

    private final Context context;
    private final int pageCount;
    private PdfRenderer renderer;
    private ParcelFileDescriptor descriptor;

    public PDFPagerAdapter(Context context, String pdfPath) {
        this.context = context;
        int count = 0;
        try {
            descriptor = ParcelFileDescriptor.open(new File(pdfPath), ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
            count = renderer.getPageCount();
        } catch (Throwable e) {
            closeRenderer();
        }
        if (count <= 0) {
            closeRenderer();
            count = countPagesInFile(pdfPath);
        }
        this.pageCount = Math.max(1, count);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = null;
        Bitmap bitmap = renderPage(position);
        if (bitmap != null) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setBackgroundColor(Color.WHITE);
            imageView.setImageBitmap(bitmap);
            page = imageView;
        }
        if (page == null) {
            TextView placeholder = new TextView(context);
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setBackgroundColor(Color.WHITE);
            placeholder.setText("Page " + (position + 1) + " / " + pageCount);
            page = placeholder;
        }
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    private Bitmap renderPage(int position) {
        if (renderer == null) {
            return null;
        }
        PdfRenderer.Page page = null;
        try {
            page = renderer.openPage(position);
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int width = Math.max(1, metrics.widthPixels);
            int pageWidth = page.getWidth();
            int pageHeight = page.getHeight();
            if (pageWidth <= 0 || pageHeight <= 0) {
                return null;
            }
            int height = Math.max(1, (int) ((long) width * pageHeight / pageWidth));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        } catch (Throwable e) {
            return null;
        } finally {
            if (page != null) {
                try {
                    page.close();
                } catch (Throwable ignored) {
                    // nothing to do
                }
            }
        }
    }

    private void closeRenderer() {
        try {
            if (renderer != null) {
                renderer.close();
            }
        } catch (Throwable ignored) {
            // nothing to do
        }
        renderer = null;
        try {
            if (descriptor != null) {
                descriptor.close();
            }
        } catch (Throwable ignored) {
            // nothing to do
        }
        descriptor = null;
    }

    private static int countPagesInFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return 0;
        }
        int size = (int) Math.min(file.length(), MAX_SCAN_BYTES);
        byte[] bytes = new byte[size];
        try (InputStream in = new FileInputStream(file)) {
            int offset = 0;
            int read;
            while (offset < size && (read = in.read(bytes, offset, size - offset)) != -1) {
                offset += read;
            }
        } catch (IOException e) {
            return 0;
        }
        Matcher matcher = PAGE_OBJECT.matcher(new String(bytes, Charset.forName("ISO-8859-1")));
        int count = 0;
        while (matcher.find()) {
            count++;
        }
        return count;
    }
}
