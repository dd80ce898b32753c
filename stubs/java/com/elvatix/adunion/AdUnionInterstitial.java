// Stand-in for the ad union's interstitial, an ad service that is not rebuilt: it loads
// (onInterstitialLoaded), and show() shows a plain purple placeholder in a dialog once loaded and
// calls onInterstitialLoaded again. A click on it clicks; closing the dialog closes. An empty
// position id is refused through onInterstitialLoadFailed. Callbacks run on the main thread.
package com.elvatix.adunion;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.elvatix.adunion.listener.OnAuInterstitialAdListener;

public class AdUnionInterstitial {

    private final Activity activity;
    private final OnAuInterstitialAdListener listener;
    private boolean loaded = false;
    private boolean showPending = false;

    public AdUnionInterstitial(Activity activity, final String positionId, final OnAuInterstitialAdListener listener) {
        this.activity = activity;
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(positionId)) {
                listener.onInterstitialLoadFailed("empty positionId");
                return;
            }
            loaded = true;
            listener.onInterstitialLoaded();
            if (showPending) {
                show();
            }
        });
    }

    public void show() {
        if (!loaded) {
            showPending = true;
            return;
        }
        showAdDialog(activity, 0xFF7A3DB8, v -> listener.onInterstitialClicked(), d -> listener.onInterstitialClosed());
        listener.onInterstitialLoaded();
    }

    /** A dialog holding one plain placeholder of the given colour. */
    static Dialog showAdDialog(Activity activity, int color, View.OnClickListener onClick, DialogInterface.OnDismissListener onDismiss) {
        View adView = new View(activity);
        adView.setBackgroundColor(color);
        adView.setOnClickListener(onClick);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(adView, new ViewGroup.LayoutParams(600, 400));
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
        return dialog;
    }
}
