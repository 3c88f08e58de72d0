/*
 * Stand-in for com.github.barteksc.pdfviewer.PDFView (AndroidPdfViewer), which is not served here.
 * The app only declares a field of this type and never shows it, so it is a plain View.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PDFView extends View {

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }
}
