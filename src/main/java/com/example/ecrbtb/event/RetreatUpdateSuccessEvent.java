/*
 * Stateless message class; receivers tell it apart purely by type, since it stores nothing.
 */
package com.example.ecrbtb.event;

/**
 * 申请退货
 */

public class RetreatUpdateSuccessEvent {
    public RetreatUpdateSuccessEvent() {

    }
}
