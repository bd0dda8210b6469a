/*
 * Carries a target SupportFragment from the Fragmentation library, held by reference so the
 * receiver gets that same fragment instance.
 */
package com.example.ecrbtb.event;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 主要用于start fragment
 */

public class StartBrotherEvent {
    public SupportFragment targetFragment;

    public StartBrotherEvent(SupportFragment targetFragment) {
        this.targetFragment = targetFragment;
    }
}
