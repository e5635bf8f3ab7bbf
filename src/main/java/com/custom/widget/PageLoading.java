/*
 * Placeholder view that shows either a loading indicator or a tip with an image and text. The
 * layout is inflated into the view itself. setShowLoadding shows the loading part. setError and
 * setErrorByType post to a handler and then show the tip or, for a null tip, hide the whole view.
 * Tapping the tip switches back to loading and calls the retry callback once until the next tip is
 * shown.
 */
package com.custom.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.lib.R;
import com.custom.utils.AppContext;
import com.ui.Callback;
import com.ui.SafeHandler;

public class PageLoading extends LinearLayout {

    Context context;

    View contentView;

    LinearLayout loadingLayout;

    LinearLayout tipLayout;

    ImageView tipImage;

    TextView tipText;

    private Callback callback;
    /**
     * Guards the retry callback: cleared when loading shows or a tap is handled, and set again
     * only when a tip is shown.
     */
    boolean clickEnabled = true;

    public PageLoading(Context context) {
        super(context);
        initView(context);
    }

    public PageLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with this as root attaches the layout and returns this view, so contentView is
        // the whole widget.
        contentView = LayoutInflater.from(this.context).inflate(R.layout.activity_pageloading, this);
        if (!isInEditMode()) {
            this.tipText = (TextView) findViewById(R.id.tv_tip);
            this.loadingLayout = (LinearLayout) findViewById(R.id.ll_loadding);
            this.tipLayout = (LinearLayout) findViewById(R.id.ll_tip);
            this.tipImage = (ImageView) findViewById(R.id.img_tip);
        }
    }

    private void showTip(String tip, boolean noNet) {
        clickEnabled = true;
        loadingLayout.setVisibility(View.GONE);
        // A null tip hides the widget instead of showing an empty message.
        if (tip == null) {
            contentView.setVisibility(View.GONE);
        } else {
            tipLayout.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    // The flag makes rapid double taps call the callback only once.
                    if (clickEnabled && callback != null) {
                        clickEnabled = false;
                        setShowLoadding();
                        callback.callback();
                    }
                }
            });
            tipLayout.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
            if (noNet) {
                tipImage.setImageResource(R.drawable.pageloading_no_net);
                // The no-network case ignores the given tip text and uses the string resource, but
                // tip must still be non-null to get here.
                tipText.setText(AppContext.getContext().getString(R.string.reques_no_net));
            } else {
                tipImage.setImageResource(R.drawable.pageloading_no_data);
                tipText.setText(tip);
            }
        }
    }

    public void setError(Handler handler, final String tip) {
        setErrorByType(handler, tip, false);
    }

    public void setErrorByType(Handler handler, final String tip, final boolean noNet) {
        // Posting lets callers report errors from any thread; the handler must not be null.
        if (handler instanceof SafeHandler) {
            ((SafeHandler) handler).postSafely(new Runnable() {
                public void run() {
                    showTip(tip, noNet);
                }
            });
        } else {
            handler.post(new Runnable() {
                public void run() {
                    showTip(tip, noNet);
                }
            });
        }
    }

    public void setLineLoadingClick(Callback callback) {
        this.callback = callback;
    }

    public void setShowLoadding() {
        contentView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        tipLayout.setVisibility(View.GONE);
        clickEnabled = false;
    }
}
