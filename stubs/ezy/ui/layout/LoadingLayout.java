/* Stand-in for ezy's LoadingLayout: only the members this app calls, written from its callers. */
package ezy.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Wraps one content view and can show, in its place, a loading, an empty or an error view.
 * Exactly one of the four is visible; the content is visible at start.
 */
public class LoadingLayout extends FrameLayout {
    private static final String DEFAULT_ERROR_TEXT = "Loading failed";

    private final ProgressBar loadingView;
    private final TextView emptyView;
    private final LinearLayout errorView;
    private final TextView errorText;
    private final Button retryButton;
    private View.OnClickListener retryListener;
    private boolean stateViewsAdded;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // The attributes reach only FrameLayout here; the library also reads its own XML
        // attributes for the state views' layouts and texts.
        super(context, attrs, defStyleAttr);
        loadingView = new ProgressBar(context);

        emptyView = new TextView(context);
        emptyView.setText("No data");
        emptyView.setGravity(Gravity.CENTER);

        errorView = new LinearLayout(context);
        errorView.setOrientation(LinearLayout.VERTICAL);
        errorView.setGravity(Gravity.CENTER);
        errorText = new TextView(context);
        errorText.setText(DEFAULT_ERROR_TEXT);
        errorText.setGravity(Gravity.CENTER);
        retryButton = new Button(context);
        retryButton.setText("Retry");
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) retryListener.onClick(v);
            }
        });
        errorView.addView(errorText, new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = (int) (12 * context.getResources().getDisplayMetrics().density);
        errorView.addView(retryButton, buttonParams);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureStateViews();
    }

    /** Adds the state views after (over) the content children, once. */
    private void ensureStateViews() {
        if (stateViewsAdded) return;
        stateViewsAdded = true;
        addState(loadingView, LayoutParams.WRAP_CONTENT);
        addState(emptyView, LayoutParams.MATCH_PARENT);
        addState(errorView, LayoutParams.MATCH_PARENT);
    }

    private void addState(View view, int size) {
        view.setVisibility(GONE);
        addView(view, new LayoutParams(size, size, Gravity.CENTER));
    }

    private boolean isStateView(View child) {
        return child == loadingView || child == emptyView || child == errorView;
    }

    private void show(View visible) {
        ensureStateViews();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean on = isStateView(child) ? child == visible : visible == null;
            child.setVisibility(on ? VISIBLE : GONE);
        }
    }

    /** Shows the content. */
    public void showContent() {
        show(null);
    }

    /** Shows the empty view (no data). */
    public void showEmpty() {
        show(emptyView);
    }

    /** Shows the error view, with its text and retry button. */
    public void showError() {
        show(errorView);
    }

    /** Shows the loading view. */
    public void showLoading() {
        show(loadingView);
    }

    /** Sets the error view's text; null restores the default text. */
    public void setErrorText(String errorMessage) {
        errorText.setText(errorMessage == null ? DEFAULT_ERROR_TEXT : errorMessage);
    }

    /** Sets what the error view's retry button does. */
    public void setRetryListener(View.OnClickListener retryListener) {
        this.retryListener = retryListener;
    }
}
