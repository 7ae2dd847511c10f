package com.taltavik.riextensions.admanager.promoanims;

import com.taltavik.riextensions.ui.webView.implementations.PromoAdView;

class ClearPromoViewRunnable implements Runnable {

    @Override
    public void run() {
        // Exceptions from dismiss() are caught and printed, so they do not propagate out of run.
        try {
            if (PromoAdView.instance != null) {
                PromoAdView.instance.dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
