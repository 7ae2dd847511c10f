package com.taltavik.riextensions.admanager.promoanims;

import com.taltavik.riextensions.ui.webView.implementations.PromoAdView;

class ClearPromoViewRunnable implements Runnable {

    @Override
    public void run() {
        // Exceptions from r() are caught and printed, so they do not propagate out of run.
        try {
            if (PromoAdView.i != null) {
                PromoAdView.i.r();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
