package com.bigkoo.convenientbanner.listener;

/** Stand-in for ConvenientBanner 2.1.x (not served by any registry): a banner page was clicked. */
public interface OnItemClickListener {
    void onItemClick(int position);
}
